/*
 * Lets the user edit an email address and submit it to the server, while a connectivity receiver
 * swaps the form for a no-network panel. onCreate registers the receiver and onDestroy unregisters
 * it, so the two calls must stay paired. Saving checks that the field is non-empty and well
 * formed, posts the uid, a type of "email", the address and the token, then acts on the JSON
 * "status" in the reply. The hasData flag, set by the refresh button, keeps the receiver from
 * hiding the form again.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsafen.utils.FontViewUtil;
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

public class ChangEmailActivity extends AppCompatActivity {

    private TextView tv_title,tv_save;
    private ImageView iv_detele,iv_back;
    private EditText et_name;
    private RelativeLayout layNonet;// 网络加载失败
    private TextView tvRefresh;
    /**
     * Starts false and becomes true only when refresh is tapped; nothing resets it, so after one
     * refresh, lost connectivity no longer hides the form.
     */
    boolean hasData;
    private RelativeLayout relativeLayout;
    /**
     * Built at field initialisation so that onCreate registers, and onDestroy unregisters, the
     * same instance.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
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
        // Unregisters the receiver registered in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mConnectivityReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // onReceive runs on the main thread, so it cannot run before onCreate returns and initView
        // has assigned the views it changes.
        registerReceiver(mConnectivityReceiver, mFilter);
        setContentView(R.layout.activity_chang_email);
        initView();
        StatusBarUtil.StatusBarLightMode(this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.chang_email_tv_title);
        tv_save = (TextView) findViewById(R.id.chang_email_tv_save);
        iv_detele = (ImageView) findViewById(R.id.chang_email_iv_detele);
        iv_back = (ImageView) findViewById(R.id.chang_email_iv_back);
        et_name = (EditText) findViewById(R.id.chang_email_et_name);
        layNonet= (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        relativeLayout = (RelativeLayout) findViewById(R.id.chang_email_ll_two);
        // The form is visible by default; only the receiver hides it, and only while hasData is
        // false.
        relativeLayout.setVisibility(View.VISIBLE);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the form whatever the real connection state is, and pins it visible
                // through later disconnects.
                hasData = true;
                layNonet.setVisibility(View.GONE);
                tv_save.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        });
        // Prefills the field only when the "email" extra is present and non-empty; otherwise it
        // keeps the layout's default text.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("email"))){
            et_name.setText(  getIntent().getStringExtra("email") );
        }
        new FontViewUtil(ChangEmailActivity.this).setFontDefy(tv_title,"華康標宋體");
        new FontViewUtil(ChangEmailActivity.this).setFontDefy(et_name,"PingFang Medium");
        new FontViewUtil(ChangEmailActivity.this).setFontDefy(tv_save,"PingFang Medium");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_name.getText().clear();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an empty field shows one toast, and only non-empty text is
                // passed to PhoneUtil.isEmail for the format check.
                if(TextUtils.isEmpty(et_name.getText().toString())){
                    Toast.makeText(ChangEmailActivity.this,"请输入邮箱",Toast.LENGTH_SHORT).show();
                }else{
                    new PhoneUtil();
                    if(PhoneUtil.isEmail(et_name.getText().toString())){
                        RequestParams requestParams = new RequestParams();
                        // The uid and token come from SharedPrefrenceUtils, and "type" tells the
                        // shared user-info endpoint which field to update.
                        requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                        requestParams.addBodyParameter("type","email");
                        requestParams.addBodyParameter("email",et_name.getText().toString());
                        requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                        new HttpMessageUtils(ChangEmailActivity.this).getMsg(UrlAndApiUtil.CUSERINFO, requestParams, new HttpMessageUtils.JsonCallBack() {
                            @Override
                            public void getCallBack(String string) {
                                try {
                                    JSONObject object = new JSONObject(string);
                                    // A "1" shows the logged-in-elsewhere popup and a "2" requests
                                    // a new token, but neither returns early. Both then also reach
                                    // the else branch below and show the reply's "msg" in a toast.
                                    if (object.optString("status").equals("1")) {
                                        new MyPopu(ChangEmailActivity.this, tv_save).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                                    } else if (object.optString("status").equals("2")) {
                                        Log.i("TAG","--------------token失效------");
                                        new GetTokenUtils(ChangEmailActivity.this).getTokne();
                                    }
                                    if (object.optString("status").equals("ok")) {
                                        Toast.makeText(ChangEmailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                        // The "CHANGE" broadcast is sent before finish so that its
                                        // listeners can refresh the shown email.
                                        Intent intent = new Intent("CHANGE");
                                        sendBroadcast(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(ChangEmailActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ChangEmailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }else{
                        Toast.makeText(ChangEmailActivity.this,"邮箱格式不正确",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Declared as an inner class so that it can read hasData and change the activity's views
     * directly.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network counts as offline, the same as a network that is present but
            // not connected. Both cases hide the form unless hasData is set. Regaining a
            // connection changes nothing, so the form comes back only through the refresh button.
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    if (!hasData) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                        tv_save.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    tv_save.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
