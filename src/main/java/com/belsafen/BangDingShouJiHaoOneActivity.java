/*
 * Asks the user to confirm the old phone number with a verification code before binding a new one.
 * onCreate registers two receivers, and onDestroy unregisters them: one closes the screen on a
 * "login" broadcast, the other swaps the form for a no-network panel when connectivity drops. The
 * commit button checks both fields and the phone format, then posts mobile, code and token. An
 * "ok" status opens BangDingShoujiActivity with the entered number, "1" shows a re-login popup,
 * and "2" asks GetTokenUtils for a new token.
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

import com.belsafen.service.LoginRervice;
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

public class BangDingShouJiHaoOneActivity extends AppCompatActivity{

    private ImageView titlelayoutBack;
    private TextView titltlayoutText;
    private TextView titlelayoutGuanli;
    private EditText etPhone;
    private EditText etCode;
    private TextView btnGet;
    private Button btnCommit;

    /**
     * Subclass of LoginRervice that closes this screen after its own handling; onCreate registers
     * it for the "login" action.
     */
    private LoginRervice loginRervice = new LoginRervice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            finish();

        }
    };
    private LinearLayout linearLayout;
    private RelativeLayout layNonet;
    private TextView tvRefresh;
    /**
     * False until the refresh text is tapped; while it is false, each offline broadcast hides the
     * form.
     */
    boolean hasData;
    /**
     * An inner-class instance, so it reads hasData and this activity's views; onCreate registers
     * it.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered unconditionally in onCreate, so both are unregistered
        // here; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        unregisterReceiver(loginRervice);
        unregisterReceiver(mConnectivityReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(loginRervice,new IntentFilter("login"));
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver can be told the current state
        // right after registration, not only on later changes.
        registerReceiver(mConnectivityReceiver, mFilter);
        setContentView(R.layout.activity_bang_ding_shou_ji_hao_one);
        StatusBarUtil.StatusBarLightMode(this);
        titlelayoutBack = (ImageView)findViewById( R.id.titlelayout_back);
        titltlayoutText = (TextView)findViewById( R.id.titltlayout_text);
        titlelayoutGuanli = (TextView)findViewById( R.id.titlelayout_guanli);
        etPhone = (EditText)findViewById( R.id.et_phone);
        etCode = (EditText)findViewById( R.id.et_code);
        btnGet = (TextView)findViewById( R.id.btn_get);
        btnCommit = (Button)findViewById( R.id.btn_commit);
        linearLayout= (LinearLayout) findViewById(R.id.ban_ll);
        layNonet= (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh= (TextView) findViewById(R.id.tv_refresh);
        // The form starts visible; only the connectivity receiver hides it.
        linearLayout.setVisibility(View.VISIBLE);
        // The title and commit button get one named font, and the two inputs and the code button
        // get another, both applied through FontViewUtil.
        new FontViewUtil(this).setFontDefy(titltlayoutText, "華康標宋體");
        new FontViewUtil(this).setFontDefy(btnCommit, "華康標宋體");

        new FontViewUtil(this).setFontDefy(etPhone, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(etCode, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(btnGet, "PingFang Medium");

        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting hasData stops ConnectionChangeReceiver from hiding the form again, even
                // while the network is still down.
                hasData=true;
                layNonet.setVisibility(View.GONE);
                btnCommit.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        });

        // The caller must pass a "phone" extra. An empty string leaves the field blank with a hint
        // asking for the old number; any other value prefills it.
        if (getIntent().getStringExtra("phone").equals("")){
            etPhone.setHint("请输入旧手机号");

        }else {
            etPhone.setText(getIntent().getStringExtra("phone"));
        }

        titltlayoutText.setText("绑定手机号");
        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new GetCodeUtils is created on each tap and given btnGet along with the phone
                // text as typed.
                GetCodeUtils getCodeUtils =new GetCodeUtils(BangDingShouJiHaoOneActivity.this,btnGet);
                getCodeUtils.getCode(etPhone.getText().toString());
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty checks run in order, so an empty phone is reported before an empty
                // code and only one toast appears.
                if (TextUtils.isEmpty(etPhone.getText().toString())){
                    Toast.makeText(BangDingShouJiHaoOneActivity.this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }else if (TextUtils.isEmpty(etCode.getText().toString())){
                    Toast.makeText(BangDingShouJiHaoOneActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                PhoneUtil phoneUtil =new PhoneUtil();
                // The format is checked only after both fields are non-empty; a number that does
                // not match shows the toast in the else branch and sends nothing.
                if (phoneUtil.isPhone(etPhone.getText().toString())){
                    RequestParams requestParams =new RequestParams();
                    requestParams.addBodyParameter("mobile",etPhone.getText().toString());
                    requestParams.addBodyParameter("code",etCode.getText().toString());
                    // The token is read from shared preferences at the moment of the tap.
                    requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                    new HttpMessageUtils(BangDingShouJiHaoOneActivity.this).getMsg(UrlAndApiUtil.OLD, requestParams, new HttpMessageUtils.JsonCallBack() {
                        @Override
                        public void getCallBack(String result) {
                            try {
                                JSONObject jsonObject =new JSONObject(result);
                                // "1" and "2" share this chain, and "ok" is checked separately
                                // below; any other status does nothing visible.
                                if (jsonObject.optString("status").equals("1")){
                                    MyPopu myPopu =new MyPopu(BangDingShouJiHaoOneActivity.this,btnCommit);
                                    myPopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                                }else     if (jsonObject.optString("status").equals("2")){
                                    Log.i("TAG", "--------------token失效------");
                                    GetTokenUtils getTokenUtils = new GetTokenUtils(BangDingShouJiHaoOneActivity.this);
                                    getTokenUtils.getTokne();

                                }

                                // This is a separate if, but "1", "2" and "ok" are distinct
                                // values, so at most one branch runs per reply.
                                if (jsonObject.optString("status").equals("ok")){

                                    // The number as typed is passed on as the "phone" extra; this
                                    // screen stays open beneath the next one.
                                    startActivity(new Intent().setClass(BangDingShouJiHaoOneActivity.this,BangDingShoujiActivity.class).putExtra("phone",etPhone.getText().toString()));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Non-empty text that is not JSON gets a failure toast; an empty
                                // reply also fails to parse but shows nothing.
                                if (!TextUtils.isEmpty(result)) {
                                    Toast.makeText(BangDingShouJiHaoOneActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                    });
                }else {
                    Toast.makeText(BangDingShouJiHaoOneActivity.this,"输入的手机号码不对",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Runs on every connectivity broadcast and only ever hides the form; showing it again is left
     * to the refresh text.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取当前网络
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            // Two offline cases are handled: no active network at all, or an active network that
            // reports not connected; each hides the form unless hasData is set.
            if (activeNetInfo != null) {
                if (!activeNetInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    if(!hasData){
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                        btnCommit.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            }else {
                LogUtils.e("networkInfo = null");
                if(!hasData){
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    btnCommit.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
