/*
 * Login screen that signs in with phone and password or starts WeChat authorization, and tracks
 * connectivity to block WeChat sign-in while offline. Password login checks the inputs and posts
 * them through HttpMessageUtils. A reply with status "ok" stores uid, token, VIP flag, phone and
 * password in preferences, broadcasts "login" and finishes. If the screen was opened with a "link"
 * extra, a successful login opens that page with the uid appended, and registration receives the
 * same link and title. Both receivers are registered in onCreate and must be unregistered in
 * onDestroy.
 */
package com.belsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.belsafen.agreement.OnAgreementClickListener;
import com.belsafen.agreement.UrAgreementTextView;
import com.belsafen.service.LoginRervice;
import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.ThirdLoginUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_wanjimima;
    private TextView tv_weixin;
    private TextView tv_yixiafangshi;
    private TextView tv_zhuce;
    private ImageView iv_detele;
    private ImageView iv_weixin;
    private EditText et_phone;
    private EditText et_pwd;
    private Button btn_login;
    /**
     * Empty until the first connectivity broadcast, then "无网" (offline) or "有网" (online). Only the
     * offline value blocks WeChat login, so an empty value lets it proceed.
     */
    private String type = "";
    private LinearLayout linearLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered exactly once here, matching the registrations in onCreate;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(loginRervice);
        unregisterReceiver(mConnectivityReceiver);
    }

    /**
     * Turns the active network state into the type field: no active network, or one that is not
     * connected, counts as offline.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    // Offline is recorded only while hasData is false; a connected network always
                    // sets the online value.
                    if (!hasData) {
                        LogUtils.e("hasData");
                        type = "无网";
                    }
                } else {
                    type = "有网";
                }
            } else {
                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    type = "无网";
                }
            }
        }
    }

    boolean hasData;

    @Override
    public void onResume() {
        super.onResume();
        //统计时长 -- 放到OnResume()当中
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        //统计时长 -- 放到onPause()当中
        MobclickAgent.onPause(this);
    }

    /**
     * Any "login" broadcast closes this screen, including the one getJson sends after a successful
     * password login.
     */
    private LoginRervice loginRervice = new LoginRervice() {
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            finish();
        }
    };
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    private UrAgreementTextView urAgreementTextView;
    private String noticaUrl = "";
    private String noticatitle = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set up, so a broadcast can update type or finish the
        // screen while it is still initialising.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);
        registerReceiver(loginRervice, new IntentFilter("login"));
        setContentView(R.layout.activity_login);
        try {
            // getStringExtra returns null when an extra is absent, so these fields become null
            // rather than keeping their empty defaults.
            noticaUrl = getIntent().getStringExtra("link");
            noticatitle = getIntent().getStringExtra("title");
        } catch (Exception e) {

        }
        LogUtils.e("noticaUrl" + noticaUrl);
        initView();
        StatusBarUtil.StatusBarLightMode(LoginActivity.this);
        urAgreementTextView = (UrAgreementTextView) findViewById(R.id.tv_agreement);
        urAgreementTextView.setAgreementClickListener(new OnAgreementClickListener() {
            @Override
            public void clickListener(String tag, String clickText, boolean isCheck) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                // Only these two exact bracketed titles open a page, in an external viewer through
                // ACTION_VIEW; a tap on any other text does nothing.
                if (clickText.equals("《火锅知识烩服务协议》")) {
                    Uri content_url = Uri.parse("https://www.app-site.example/protocol.html");
                    intent.setData(content_url);
                    startActivity(intent);
                } else if (clickText.equals("《火锅知识烩隐私政策》")) {
                    Uri content_url = Uri.parse("https://www.app-site.example/agreement.html");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        tv_wanjimima = (TextView) findViewById(R.id.login_tv_wanjimima);
        tv_weixin = (TextView) findViewById(R.id.login_tv_weixin);
        tv_yixiafangshi = (TextView) findViewById(R.id.login_tv_yixiafangshi);
        tv_zhuce = (TextView) findViewById(R.id.login_tv_zhuce);
        iv_detele = (ImageView) findViewById(R.id.login_iv_delete);
        iv_weixin = (ImageView) findViewById(R.id.login_iv_weixin);
        et_phone = (EditText) findViewById(R.id.login_et_phone);
        et_pwd = (EditText) findViewById(R.id.login_et_pwd);
        btn_login = (Button) findViewById(R.id.login_btn_login);
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        // ShareSDK is initialised here, before ShareSDK.getPlatform is called below.
        ShareSDK.initSDK(LoginActivity.this);
        new FontViewUtil(this).setFontDefy(tv_wanjimima, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_zhuce, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_yixiafangshi, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_weixin, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(btn_login, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_phone, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_pwd, "PingFang Medium");
        et_pwd.setTextColor(Color.parseColor("#000000"));
        et_phone.setTextColor(Color.parseColor("#000000"));
        /**未处于微信登录状态时，先清空微信授权**/
        if (SharedPrefrenceUtils.getWeiXin().equals("login") || SharedPrefrenceUtils.getWeiXinLogin().equals("login")) {
        } else {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            if (wechat.isAuthValid()) {
                wechat.removeAccount(true);
            }
        }
        btn_login.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        tv_wanjimima.setOnClickListener(this);
        tv_zhuce.setOnClickListener(this);
        iv_detele.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                // Both inputs are trimmed, so input made only of spaces counts as empty.
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(LoginActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password must be 6 to 12 ASCII letters or digits: "abc123" passes, while
                // "abc12" (too short) and "abc_123" (underscore) show the format toast.
                if (pwd.matches("^[a-zA-Z0-9]{6,12}$")) {
                    getJson(phone, pwd);
                } else {
                    Toast.makeText(LoginActivity.this, "请输入6-12位的数字或字母", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_tv_wanjimima:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, GetPasswordActivity.class);
                // Passes the phone field untrimmed so the recovery screen can prefill it.
                intent.putExtra("phone",et_phone.getText().toString());
                startActivity(intent);
                break;
            case R.id.login_tv_zhuce:
                Intent intent6 = new Intent();
                intent6.putExtra("style", "zhuce");
                intent6.putExtra("uid", "");
                intent6.setClass(LoginActivity.this, RegisterActivity.class);
                // Link and title are forwarded only when a link was received, so registration can
                // continue to the same page.
                if (!StringUtils.isEmpty(noticaUrl)) {
                    intent6.putExtra("link", noticaUrl);
                    intent6.putExtra("title", noticatitle);
                }
                startActivity(intent6);
                break;
            case R.id.login_iv_weixin:
                // Only an explicit offline state blocks this; before any connectivity broadcast
                // has arrived, authorization is attempted.
                if (type.equals("无网")) {
                    Toast.makeText(LoginActivity.this, "亲，没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    ThirdLoginUtils thirdLoginUtils = new ThirdLoginUtils(LoginActivity.this);
                    Wechat wechat = new Wechat(LoginActivity.this);
                    thirdLoginUtils.authorize(wechat);

                }
                break;
            case R.id.login_iv_delete:
                LoginActivity.this.finish();
                break;
        }
    }

    /**
     * Posts the phone and password to the login API; the callback handles both the success reply
     * and the server's error reply.
     */
    public void getJson(String phone, String pwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("pwd", pwd);
        new HttpMessageUtils(LoginActivity.this).getMsg(UrlAndApiUtil.LOGIN, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    Log.i("TAG", "-----------登录账号信息---------" + status);
                    // On success the reply must contain a "msg" object; if it is missing,
                    // getJSONObject throws and the failure toast is shown.
                    if (status.equals("ok")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("msg");
                        String uid = jsonObject1.optString("uid");
                        String token = jsonObject1.optString("token");
                        String is_vip = jsonObject1.optString("is_vip");
                        Log.i("TAG", "-----------登录账号信息is_vip---------" + is_vip);
                        SharedPrefrenceUtils.setIs_vip(is_vip);
                        SharedPrefrenceUtils.setToken(token);
                        SharedPrefrenceUtils.setUid(uid);
                        // Phone and password are read from the fields again, so they are stored
                        // without the trimming that was applied before the request.
                        SharedPrefrenceUtils.setPhone(et_phone.getText().toString());
                        SharedPrefrenceUtils.setPwd(et_pwd.getText().toString());
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        // This broadcast also reaches this screen's own loginRervice, which
                        // finishes it; the code below still runs and opens the link page first.
                        Intent intent = new Intent("login");
                        LoginActivity.this.sendBroadcast(intent);
                        if (!StringUtils.isEmpty(noticaUrl)) {
                            // The uid is added with "&", which assumes the link already has a
                            // query string: for a link ending in "?a=1" and uid 42, the result
                            // ends in "?a=1&uid=42".
                            startActivity(new Intent(LoginActivity.this, WebViewActivity.class).putExtra("link", noticaUrl+"&uid="+SharedPrefrenceUtils.getUid()).putExtra("title", noticatitle));
                        }
                        LoginActivity.this.finish();
                    } else {
                        // Any status other than "ok" shows the server's msg text and leaves the
                        // screen open for another try.
                        Toast.makeText(LoginActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a success reply without a msg object, shows a generic
                    // retry message instead.
                    Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
