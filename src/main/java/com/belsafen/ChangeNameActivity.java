/*
 * Lets the user edit a display name, prefilled from the launching intent's "name" extra, and posts
 * it with the stored uid and token to the user-info endpoint. A connectivity receiver is
 * registered in onCreate and unregistered in onDestroy. While hasData is false, it swaps the form
 * for a no-network layout. The refresh button sets hasData and restores the form, after which
 * losing the network no longer hides it. On an "ok" status the activity broadcasts a "CHANGE"
 * intent and finishes; statuses "1" and "2" open a re-login popup or request a new token.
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
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_save;
    private ImageView iv_detele;
    private TextView tv_title;
    private EditText et_name;
    /**
     * An inner class, so it reads hasData and the layout fields of this activity directly;
     * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    private RelativeLayout layNonet;
    /**
     * Starts false and is only ever set true by the refresh button; once true, the receiver stops
     * hiding the form for the rest of this activity's life.
     */
    boolean hasData;
    private TextView tvRefresh;
    private RelativeLayout relativeLayout;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause paired on every visible period, so
        // both overrides must call it.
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
        // Balances the registerReceiver call in onCreate; a receiver left registered keeps this
        // activity referenced after it is gone.
        unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Broadcasts to this receiver run on the main thread, which is busy in onCreate, so
        // initView has assigned the views the receiver touches before any callback runs.
        registerReceiver(mConnectivityReceiver, mFilter);
        initView();
        StatusBarUtil.StatusBarLightMode(this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.changname_tv_title);
        tv_save = (TextView) findViewById(R.id.changname_tv_save);
        iv_detele = (ImageView) findViewById(R.id.changneme_iv_detele);
        iv_back = (ImageView) findViewById(R.id.changname_iv_back);
        et_name = (EditText) findViewById(R.id.changname_et_name);
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        relativeLayout = (RelativeLayout) findViewById(R.id.changname_ll_two);

        // An empty extra leaves the field at its layout default; only a non-empty name is
        // prefilled.
        if (!getIntent().getStringExtra("name").equals("")) {
            et_name.setText(getIntent().getStringExtra("name"));

        }
        // The form starts visible; the receiver is what may hide it.
        relativeLayout.setVisibility(View.VISIBLE);

        new FontViewUtil(this).setFontDefy(tv_title, "華康標宋體");
        new FontViewUtil(this).setFontDefy(et_name, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_save, "PingFang Medium");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_name.getText().clear();
            }
        });
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh does not recheck the network; it only restores the views and sets
                // hasData so later connectivity broadcasts leave the form alone.
                hasData = true;
                layNonet.setVisibility(View.GONE);
                tv_save.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; whitespace-only text passes and is sent as the
                // nickname.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(ChangeNameActivity.this, "请输入您的名称", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                    requestParams.addBodyParameter("type", "name");
                    requestParams.addBodyParameter("nickname", et_name.getText().toString());
                    requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                    // Body carries uid, type "name", the new nickname and the saved token; the
                    // callback reacts only to the response's status and msg fields.
                    new HttpMessageUtils(ChangeNameActivity.this).getMsg(UrlAndApiUtil.CUSERINFO, requestParams, new HttpMessageUtils.JsonCallBack() {
                        @Override
                        public void getCallBack(String result) {
                            try {

                                JSONObject object = new JSONObject(result);
                                // The "1" and "2" checks do not return, so for those statuses the
                                // status test below still runs and, not being "ok", also toasts
                                // the server's msg.
                                if (object.optString("status").equals("1")) {
                                    final MyPopu pop = new MyPopu(ChangeNameActivity.this, tv_save);
                                    pop.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                                } else if (object.optString("status").equals("2")) {
                                    Log.i("TAG", "--------------token失效------");
                                    new GetTokenUtils(ChangeNameActivity.this).getTokne();
                                }

                                if (object.optString("status").equals("ok")) {
                                    Toast.makeText(ChangeNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    // Announces the change to any receiver registered for the
                                    // "CHANGE" action before this screen closes.
                                    Intent intent = new Intent("CHANGE");
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    Toast.makeText(ChangeNameActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                // A malformed body is logged and the user is told the save failed.
                                e.printStackTrace();
                                Toast.makeText(ChangeNameActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
            // The form is hidden both when there is no active network and when the active one
            // reports not connected; a connected broadcast changes nothing, so only the refresh
            // button brings the form back.
            if (netWorkInfo != null) {
                if (!netWorkInfo.isConnected()) {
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
