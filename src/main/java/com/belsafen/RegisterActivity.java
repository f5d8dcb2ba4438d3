/*
 * Registers an account with a phone number, a verification code and a password. In bind mode,
 * where the style extra equals weixin, it instead attaches a phone number to the account named by
 * the uid extra. initView sets the title, button text and back-arrow visibility for the mode, and
 * onClick checks the fields and calls getJson. getJson posts them and, on status ok, stores the
 * returned uid, token and is_vip, broadcasts login, may open the link from the intent, and
 * finishes. A connectivity receiver, registered in onCreate and unregistered in onDestroy, swaps
 * the form for a no-network layout until the refresh text is tapped.
 */
package com.belsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.GetCodeUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText et_cpassword;
    private EditText et_password;
    private EditText et_phone;
    private EditText et_yanzhengma;
    private TextView tv_yanzhengma;
    private TextView tv_title;
    private TextView tv_zuce;
    private TextView tv_huiyuan;
    private Button btn;
    private ImageView iv_back;
    //无网络时显示的布局
    private RelativeLayout layNonet;
    //刷新
    private TextView tvRefresh;

    private LinearLayout ll;
    private LinearLayout linearLayout;
    /**
     * Starts false, and only the refresh tap sets it true. From then on the receiver never shows
     * the no-network layout again.
     */
    boolean hasData;

    /**
     * A non-static inner class, so onReceive can read hasData and switch layNonet and ll of the
     * enclosing activity.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active. Both that case and a
            // network that is not connected hide the form, but only while hasData is false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");

                    // A connected network changes nothing here, so the no-network layout stays up
                    // until refresh is tapped.
                    if (!hasData) {
                        LogUtils.e("hasData");

                        layNonet.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.GONE);
                    }
                }
            } else {
                LogUtils.e("networkInfo = null");

                if (!hasData) {
                    LogUtils.e("hasData");

                    ll.setVisibility(View.GONE);
                    layNonet.setVisibility(View.VISIBLE);

                }

            }

        }


    }
    /**
     * Created with the activity. onCreate registers this instance and onDestroy unregisters the
     * same one, so the two calls must stay paired.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    /**
     * The link and title to open after a successful reply. getStringExtra returns null for a
     * missing key, so after onCreate both can be null rather than empty.
     */
    private String noticaUrl="";
    private String noticatitle="";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered before the views exist. onReceive runs on the main thread, so it cannot reach
        // layNonet or ll before initView below has assigned them.
        registerReceiver(mConnectivityReceiver, mFilter);
        setContentView(R.layout.activity_register);

        initView();

        try{
            noticaUrl = getIntent().getStringExtra("link");
            // Any exception while reading the extras is ignored, and the fields keep whatever was
            // assigned before it.
            noticatitle = getIntent().getStringExtra("title");}catch (Exception e){

        }

        LogUtils.e("noticaUrl"+noticaUrl);
        StatusBarUtil.StatusBarLightMode(this);

    }

    /**
     * 初始化
     */
    private void initView() {
        // Initialized here because ShareSDK.getPlatform is called further down in this method.
        ShareSDK.initSDK(this);
        et_cpassword = (EditText) findViewById(R.id.register_et_cpassword);
        et_password = (EditText) findViewById(R.id.register_et_passwored);
        et_phone = (EditText) findViewById(R.id.register_et_phone);
        ll= (LinearLayout) findViewById(R.id.r_ll);
        et_yanzhengma = (EditText) findViewById(R.id.register_et_yanzhengma);
        tv_yanzhengma = (TextView) findViewById(R.id.register_tv_yanzhengma);
        tv_title = (TextView) findViewById(R.id.register_tv_title);
        tv_zuce = (TextView) findViewById(R.id.register_tv_zhuce);
        tv_huiyuan = (TextView) findViewById(R.id.register_tv_huiyuan);
        linearLayout = (LinearLayout) findViewById(R.id.rg_ll);
        btn = (Button) findViewById(R.id.register_btn_register);
        iv_back = (ImageView) findViewById(R.id.register_iv_back);
        new FontViewUtil(this).setFontDefy(et_cpassword,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_password,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_phone,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_yanzhengma,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_yanzhengma,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(btn,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_title,"華康標宋體");
        new FontViewUtil(this).setFontDefy(tv_zuce,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_huiyuan,"PingFang Medium");

        layNonet= (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh= (TextView) findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the form and sets hasData, so later connectivity broadcasts no longer
                // hide it.
                hasData=true;
                layNonet.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
            }
        });

        // Requires a non-null style extra, because equals is called on it; the same holds in
        // onClick, getJson and onKeyDown.
        if(getIntent().getStringExtra("style").equals("weixin")){
            tv_title.setText("绑定手机号");
            iv_back.setVisibility(View.GONE);
            Platform qzone=ShareSDK.getPlatform(Wechat.NAME);
            // In bind mode, any still-valid Wechat authorization is removed from the platform
            // before the phone is bound.
            if (qzone.isAuthValid()) {
                qzone.removeAccount(true);
            }
            btn.setText("绑定手机号");
        }else{
            tv_title.setText("注册");
            iv_back.setVisibility(View.VISIBLE);
            btn.setText("注册");
        }
        et_yanzhengma.setTextColor(Color.parseColor("#000000"));
        et_phone.setTextColor(Color.parseColor("#000000"));
        et_cpassword.setTextColor(Color.parseColor("#000000"));
        et_password.setTextColor(Color.parseColor("#000000"));
        iv_back.setOnClickListener(this);
        tv_yanzhengma.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_iv_back:
                finish();//关闭当前页面
                break;

            case R.id.register_tv_yanzhengma:
                Log.i("TAG","------获取验证码------");
                // GetCodeUtils gets tv_yanzhengma along with the phone text. The phone is passed
                // as typed, without the empty check that the register branch makes.
                GetCodeUtils getCodeUtils = new GetCodeUtils(RegisterActivity.this, tv_yanzhengma);
                getCodeUtils.getCode(et_phone.getText().toString());
                break;

            case R.id.register_btn_register:
                // All four fields are read at tap time. The confirmation field matters only
                // outside bind mode, where it must equal the password.
                String phone = et_phone.getText().toString();
                String pwd = et_password.getText().toString();
                String pwd1 = et_cpassword.getText().toString();
                String code = et_yanzhengma.getText().toString();
                // An empty phone or code stops the request. Outside bind mode (which sends the fixed pwd),
                // so do an empty password and two passwords that differ.
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(RegisterActivity.this,"电话号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code)){
                    Toast.makeText(RegisterActivity.this,"验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!getIntent().getStringExtra("style").equals("weixin")) {
                    if (TextUtils.isEmpty(pwd)){
                        Toast.makeText(RegisterActivity.this,"密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!pwd.equals(pwd1)){
                        Toast.makeText(RegisterActivity.this,"两次输入的密码不一样", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                //代码走到这里说明校验不为空了，就可以联网注册了
                getJson(code, pwd,phone);
                break;
            // The agreement row opens the member service agreement in WebViewActivity with a fixed
            // link and title.
            case R.id.rg_ll:
                startActivity(new Intent().setClass(this,WebViewActivity.class)
                .putExtra("link","http://app-host.example/witHotPot/memberAgreement.html")
                .putExtra("title","会员服务协议"));
                break;

        }
    }

    /**
     * 网络请求
     *
     * code  验证码
     * pwd   密码
     * phone 手机号
     */
    public void getJson(String code, String pwd, String phone) {
        RequestParams params = new RequestParams();
        Log.i("TAG","--------------code-------"+ code);
        Log.i("TAG","-----------pwd-------");
        Log.i("TAG","-----------code-------"+ code);
        Log.i("TAG","-----------phone-------"+ phone);
        // In bind mode the request carries the uid from the intent and the fixed pwd value, so the
        // typed password and its confirmation are not sent. Otherwise the typed pwd goes out with
        // the phone and code.
        if(getIntent().getStringExtra("style").equals("weixin")){
            params.addBodyParameter("uid",getIntent().getStringExtra("uid"));

            params.addBodyParameter("phone",phone);
            params.addBodyParameter("pwd","123456");
            params.addBodyParameter("code",code);
        }else{
            params.addBodyParameter("phone",phone);
            params.addBodyParameter("pwd",pwd);
            params.addBodyParameter("code",code);
        }
        HttpMessageUtils httpMessageUtils=new HttpMessageUtils(this);
        httpMessageUtils.getMsg(UrlAndApiUtil.REGISTTER, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status ok counts as success; any other status shows the server's msg
                    // text as a toast.
                    if(jsonObject.optString("status").equals("ok")){
                        //保存登录信息
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        String uid = msg.optString("uid");
                        String token = msg.optString("token");
                        String is_vip = msg.optString("is_vip");
                        SharedPrefrenceUtils.setIs_vip(is_vip);

                        SharedPrefrenceUtils.setToken(token);
                        SharedPrefrenceUtils.setUid(uid);
                        // The phone is read from the field when the reply arrives, not from the
                        // phone argument, so an edit made during the request is what gets stored.
                        SharedPrefrenceUtils.setPhone(et_phone.getText().toString());
                        // The stored pwd is the fixed value in both modes, whatever was typed.
                        SharedPrefrenceUtils.setPwd("123456");
                        if(getIntent().getStringExtra("style").equals("weixin")){
                            // The weixin login flag is recorded only in bind mode.
                            SharedPrefrenceUtils.setWeiXin("login");
                        }
                        Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                        // Sends the login action so that receivers registered for it can react to
                        // the new session.
                        sendBroadcast(new Intent("login"));

                        if (!StringUtils.isEmpty(noticaUrl)){
                            // The uid is joined with &, so noticaUrl must already carry a query
                            // string. For example, page?id=3 with uid 42 becomes page?id=3&uid=42.
                            startActivity(new Intent(RegisterActivity.this, WebViewActivity.class)
                                    .putExtra("link", noticaUrl + "&uid=" + SharedPrefrenceUtils.getUid())
                                    .putExtra("title",noticatitle));
                        }

                        finish();
                    }else{
                        Toast.makeText(RegisterActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!TextUtils.isEmpty(result)) {
                        Toast.makeText(RegisterActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In bind mode the back key is consumed and the back arrow is hidden, so the screen closes
        // only through the finish after a successful reply.
        if(getIntent().getStringExtra("style").equals("weixin")){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }




}
