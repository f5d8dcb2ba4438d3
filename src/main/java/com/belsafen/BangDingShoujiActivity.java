/*
 * Lets a signed-in user bind a new phone number once it has passed client-side checks. The layout
 * is loaded in onCreate, a connectivity receiver is registered there and unregistered in
 * onDestroy, and click listeners are wired up. The receiver and the refresh link share the hasData
 * flag to switch between the offline panel and the form. Requesting a code is handed to
 * GetCodeUtils. Submitting checks the inputs, posts them with the stored uid and token to
 * UrlAndApiUtil.CUSERINFO, and then acts on the JSON status that comes back.
 */
package com.belsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.GetCodeUtils;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.PhoneUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class BangDingShoujiActivity extends AppCompatActivity {

    private Button btnCommit;
    private ImageView titlelayoutBack;
    private TextView titlelayoutGuanli,tvRefresh,titltlayoutText,btnGet;
    private EditText etPhone,etCode;
    private RelativeLayout layNonet;
    private LinearLayout linearLayout;
    /**
     * Starts false and is set true only by tapping tvRefresh. Once it is true, offline broadcasts
     * no longer hide the form, so it works as a one-way latch for the rest of the activity's life.
     */
    boolean hasData;		//是否有数据
    /**
     * Pairs with onPause so that Umeng page statistics see every visible period of this screen.
     */
    public void onResume() {
        super.onResume();
        //友盟统计页面
        MobclickAgent.onResume(this);

    }

    /**
     * 友盟统计页面
     */
    public void onPause() {
        super.onPause();
        //友盟统计页面
        MobclickAgent.onPause(this);
    }
    /**
     * Kept in a field so that the same instance registered in onCreate can be passed to
     * unregisterReceiver in onDestroy.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    /**
     * 监听网络变化
     *
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();

            // Two offline cases lead to the same hiding step. One is an active network that
            // reports it is not connected; the other is no active network at all, where
            // getActiveNetworkInfo returns null. A connected network changes nothing.
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");

                    if (!hasData) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                        btnCommit.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                    }
                }

            } else {
                LogUtils.e("networkInfo = null");


                // 网络不可用
// 无网络状态显示提示用户的布局
                if (!hasData) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    btnCommit.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(mConnectivityReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_ding_shouji);
        // The receiver is registered before the views are looked up. This works because onReceive
        // runs on the main thread after onCreate returns, and by then layNonet, btnCommit and
        // linearLayout are assigned.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, intentFilter);
        StatusBarUtil.StatusBarLightMode(this);
        titlelayoutBack =(ImageView)findViewById(R.id.titlelayout_back);
        titltlayoutText=(TextView)findViewById(R.id.titltlayout_text);
        titlelayoutGuanli = (TextView)findViewById(R.id.titlelayout_guanli);
        etPhone = (EditText)findViewById(R.id.et_phone);
        etCode = (EditText)findViewById(R.id.et_code);
        btnGet = (TextView)findViewById(R.id.btn_get);
        btnCommit = (Button)findViewById(R.id.btn_commit);
        linearLayout = (LinearLayout)findViewById(R.id.ba_ll);
        layNonet = (RelativeLayout)findViewById(R.id.lay_nonet);
        tvRefresh = (TextView)findViewById(R.id.tv_refresh);
        // The form starts out visible; only the receiver can hide it.
        linearLayout.setVisibility(View.VISIBLE);
        new FontViewUtil(this).setFontDefy(titltlayoutText,"華康標宋體");
        new FontViewUtil(this).setFontDefy(btnCommit,"華康標宋體");
        new FontViewUtil(this).setFontDefy(etPhone,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(etCode,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(btnGet,"PingFang Medium");
        etPhone.setHint("请输入新手机号");
        titltlayoutText.setText("绑定手机号");
        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is the only path that restores the form after the offline panel was shown. It sets
        // hasData first, so later offline broadcasts leave the form alone. It does not check the
        // network itself.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasData = true;
                layNonet.setVisibility(View.GONE);
                btnCommit.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        });
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw phone text is passed on without the emptiness or format checks used on
                // submit. Any validation is left to GetCodeUtils, which also receives btnGet.
                new GetCodeUtils(BangDingShoujiActivity.this, btnGet).
                        getCode(etPhone.getText().toString());
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: empty phone, empty code, same as the old
                // number, then the PhoneUtil.isPhone format test. The first failure shows its
                // toast and stops, so no request is sent.
                if (TextUtils.isEmpty(etPhone.getText().toString())){
                    Toast.makeText(BangDingShoujiActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }else if (TextUtils.isEmpty(etCode.getText().toString())){
                    Toast.makeText(BangDingShoujiActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }else if (etPhone.getText().toString().equals(getIntent().getStringExtra("phone"))){
                    Toast.makeText(BangDingShoujiActivity.this, "不能和旧手机号一样", Toast.LENGTH_SHORT).show();
                    return;
                }
                new PhoneUtil();
                if (PhoneUtil.isPhone(etPhone.getText().toString())) {
                    // The body carries the uid and token from SharedPrefrenceUtils and type
                    // "phone". It goes to the same CUSERINFO endpoint that the WeChat binding
                    // screen calls with type "wx_code".
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                    params.addBodyParameter("type", "phone");
                    params.addBodyParameter("mobile", etPhone.getText().toString());
                    params.addBodyParameter("code", etCode.getText().toString());
                    params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                    new HttpMessageUtils(BangDingShoujiActivity.this)
                            .getMsg(UrlAndApiUtil.CUSERINFO, params, new HttpMessageUtils.JsonCallBack() {
                        @Override
                        public void getCallBack(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                // Statuses "1" (logout popup) and "2" (token refresh through
                                // GetTokenUtils) leave the screen open and do not resend the
                                // request. Only "ok" counts as success.
                                if (jsonObject.optString("status").equals("1")) {
                                    new MyPopu(BangDingShoujiActivity.this, btnCommit).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                                } else if (jsonObject.optString("status").equals("2")) {
                                    Log.i("TAG", "--------------token失效------");
                                    new GetTokenUtils(BangDingShoujiActivity.this).getTokne();
                                } else if (jsonObject.optString("status").equals("ok")) {
                                    Toast.makeText(BangDingShoujiActivity.this, "绑定手机号成功", Toast.LENGTH_SHORT).show();
                                    // An implicit broadcast with action "CHANGE" is sent before
                                    // finish, so any receiver registered for that action can react
                                    // to the new binding.
                                    Intent intent = new Intent("CHANGE");
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    // Any other status also closes this screen, so the user
                                    // must reopen it to retry.
                                    Toast.makeText(BangDingShoujiActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (JSONException e) {
                                // On unparsable JSON a failure toast is shown and the screen stays open.
                                e.printStackTrace();
                                // An empty result also ends up here, because new JSONObject("")
                                // throws JSONException. This check keeps that case silent, with no
                                // toast.
                                if (!TextUtils.isEmpty(result)) {
                                    Toast.makeText(BangDingShoujiActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }else {
                    Toast.makeText(BangDingShoujiActivity.this, "输入的手机号码不对", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
