/*
 * Edits the user's profile (sex, birthday, career, hobbies, marriage), pre-filling it from intent
 * extras, and posts the form to the profile endpoint when saved. The sex, marriage and birthday
 * rows open popups that are handed the shared handler, and the handler writes the picked labels
 * into the matching views. On save, the displayed Chinese labels are turned back into codes ("1",
 * "2" or ""). A connectivity receiver is registered in onCreate and unregistered in onDestroy. It
 * hides the form behind a no-network panel until hasData is set, which only the refresh button
 * does. A successful save broadcasts "CHANGE" and finishes the screen.
 */
package com.belsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belsafen.view.MyHunYinPop;
import com.belsafen.view.MyPopu;
import com.belsafen.view.MyRiLiPop;
import com.belsafen.view.MyZiLiaoPop;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WanShanziliaoActivity extends AppCompatActivity {

    private TextView tv_title;
    private TextView tv_save;
    private ImageView iv_back;
    private LinearLayout ll_sex;
    private TextView tv_sex;

    private LinearLayout linearLayout;
    private View view;
    private RelativeLayout layNonet;
    private LinearLayout ll_shengri;
    private TextView tvRefresh;
    private RelativeLayout relativeLayout;
    private TextView tv_xingbie;
    private TextView tv_xihao;
    private TextView tv_zhiye;
    private TextView tv_hunyin;
    private TextView tv_shengri;
    //编辑框
    private EditText et_xihao;
    private EditText et_zhiye;
    private TextView tv_merr;
    private TextView et_shengri;
    private LinearLayout relativeLayout_merry;
    /**
     * Holds the last birthday delivered as handler message 3. Save reads et_shengri's text
     * instead, so this field only mirrors the pick.
     */
    private String shengri="";
    @Override
    public void onResume() {
        super.onResume();
        //页面统计（包括Activity和Fragment）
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
        // Pairs with the registerReceiver call in onCreate, so the receiver is not left registered
        // after the activity is gone.
        unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wan_shanziliao);
        //监听网络连接状况的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // onReceive runs on the main thread after onCreate returns, so the views that initView
        // looks up are set by the time the receiver touches them.
        registerReceiver(mConnectivityReceiver, filter);

        initView();
        StatusBarUtil.StatusBarLightMode(WanShanziliaoActivity.this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.ziliao_tv_title);
        tv_save = (TextView) findViewById(R.id.ziliao_tv_save);
        tv_xingbie = (TextView) findViewById(R.id.ziliao_tv_xingbie);
        tv_xihao = (TextView) findViewById(R.id.ziliao_tv_xihao);
        tv_zhiye = (TextView) findViewById(R.id.ziliao_tv_zhiye);
        tv_hunyin = (TextView) findViewById(R.id.ziliao_tv_hunyin);
        tv_shengri = (TextView) findViewById(R.id.ziliao_tv_shengri);
        tv_sex = (TextView) findViewById(R.id.ziliao_et_xingbie);

        linearLayout = (LinearLayout) findViewById(R.id.ziliao_ll_two);

        view = (View) findViewById(R.id.v);
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        ll_shengri = (LinearLayout) findViewById(R.id.ll_shengri);
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_wan_shanziliao);
        relativeLayout_merry = (LinearLayout) findViewById(R.id.ll_hunyin);
        //编辑框
        et_xihao = (EditText) findViewById(R.id.ziliao_et_xihao);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        et_zhiye = (EditText) findViewById(R.id.ziliao_et_zhiye);
        tv_merr = (TextView) findViewById(R.id.ziliao_et_hunyin);
        et_shengri = (TextView) findViewById(R.id.ziliao_et_shengri);

        iv_back = (ImageView) findViewById(R.id.ziliao_iv_back);

        // A new FontViewUtil is built for each view. The title gets its own face, and every other
        // label and input uses the same one.
        new FontViewUtil(this).setFontDefy(tv_title,"華康標宋體");
        new FontViewUtil(this).setFontDefy(tv_xingbie,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_save,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_zhiye,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_hunyin,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_xihao,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_shengri,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_sex,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_zhiye,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_merr,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_xihao,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_shengri,"PingFang Medium");
        // The form starts visible. Only the connectivity receiver hides it, and only while hasData
        // is false.
        linearLayout.setVisibility(View.VISIBLE);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once hasData is true, later disconnects no longer hide the form. The click
                // restores the views without checking the network or reloading anything.
                hasData = true;
                layNonet.setVisibility(View.GONE);
                tv_save.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);

            }
        });
        /*性别*/
        if (getIntent().getStringExtra("sex").equals("1")) {
            tv_sex.setText("男");
        } else if (getIntent().getStringExtra("sex").equals("2")) {
            tv_sex.setText("女");
        } else if (getIntent().getStringExtra("sex").equals("")) {
            tv_sex.setText("请选择性别");
        }
        /*生日*/
        if (getIntent().getStringExtra("shengri").equals("")) {
            et_shengri.setHint("请选择您的生日");
        } else {
            et_shengri.setText(getIntent().getStringExtra("shengri"));
        }
        /* 职业*/
        if (getIntent().getStringExtra("zhiye").equals("")) {
            et_zhiye.setHint("请输入您的职业");
        } else {
            et_zhiye.setText(getIntent().getStringExtra("zhiye"));
        }
        /*喜好*/
        if (getIntent().getStringExtra("xihao").equals("")) {
            et_xihao.setHint("请输入您的喜好");
        } else {
            et_xihao.setText(getIntent().getStringExtra("xihao"));
        }
        /*婚姻状况*/
        if (getIntent().getStringExtra("hunyin").equals("")) {
            tv_merr.setHint("请选择您的婚姻状况");
        } else if (getIntent().getStringExtra("hunyin").equals("1")) {
            tv_merr.setText("已婚");
        } else if (getIntent().getStringExtra("hunyin").equals("2")) {
            tv_merr.setText("未婚");
        }
//返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//性别
        ll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets this activity, the root layout to anchor on and the shared
                // handler. The handler's what == 1 branch is the one that writes into tv_sex.
                new MyZiLiaoPop(WanShanziliaoActivity.this, relativeLayout, handler).initPopuWindow1();
            }
        });
//婚姻
        relativeLayout_merry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyHunYinPop(WanShanziliaoActivity.this, relativeLayout, handler).initPopuWindow1();
            }
        });
//生日
        ll_shengri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The birthday picker receives only the handler. Its what == 3 branch stores the
                // string in shengri and shows it in et_shengri.
                new MyRiLiPop(handler).showLocationSelect(WanShanziliaoActivity.this,true,v);
            }
        });
/**
 * 保存
 * */
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body carries the stored uid and token, type "info", and then each field.
                // Fields that were picked from a popup are mapped from their displayed label back
                // to a code. For example, tv_sex "女" sends sex "2", and tv_merr "已婚" sends
                // marriage "1".
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("uid",SharedPrefrenceUtils.getUid());
                requestParams.addBodyParameter("token",SharedPrefrenceUtils.getToken());
                requestParams.addBodyParameter("type", "info");
                // Sex is read back from the label text, so the string the handler writes must
                // match one of these three exactly. Any other text adds no sex parameter at all.
                if (tv_sex.getText().toString().equals("请选择性别")) {
                    requestParams.addBodyParameter("sex","");
                } else if (tv_sex.getText().toString().equals("男")) {
                    requestParams.addBodyParameter("sex","1");
                } else if (tv_sex.getText().toString().equals("女")) {
                    requestParams.addBodyParameter("sex","2");
                }
                // The birthday is sent as et_shengri's text (empty while only the hint shows), not from the
                // shengri field.
                requestParams.addBodyParameter("birthday",et_shengri.getText().toString());
                // Career and hobbies are free text and are sent as typed. An input that shows only
                // its hint sends "".
                requestParams.addBodyParameter("career",et_zhiye.getText().toString());
                // When the marriage extra was empty, the text is empty rather than the prompt
                // string. An empty text matches none of these branches, so no marriage parameter
                // is added.
                if (tv_merr.getText().toString().equals("请选择您的婚姻状况")) {
                    requestParams.addBodyParameter("marriage","");
                } else if (tv_merr.getText().toString().equals("未婚")) {
                    requestParams.addBodyParameter("marriage","2");
                } else if (tv_merr.getText().toString().equals("已婚")) {
                    requestParams.addBodyParameter("marriage","1");
                }
                // Hobbies go under the key intrest.
                requestParams.addBodyParameter("intrest",et_xihao.getText().toString());

                new HttpMessageUtils(WanShanziliaoActivity.this).getMsg(UrlAndApiUtil.CUSERINFO, requestParams, new HttpMessageUtils.JsonCallBack() {
                    @Override
                    public void getCallBack(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Status "1" prompts a re-login and "2" requests a new token. Neither
                            // counts as a successful save.
                            if (object.optString("status").equals("1")){
                                new MyPopu(WanShanziliaoActivity.this,tv_save).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                            }else if (object.optString("status").equals("2")){
                                Log.i("TAG","--------------token失效------");
                                new GetTokenUtils(WanShanziliaoActivity.this).getTokne();
                            }else if (!object.optString("status").equals("fail")){
                                // Any other status except "fail" shows success, sends the broadcast
                                // and closes the screen; "fail" shows the server's msg instead.
                                Toast.makeText(WanShanziliaoActivity.this,"完善资料成功",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("CHANGE");
                                sendBroadcast(intent);
                                finish();
                            }else {
                                Toast.makeText(WanShanziliaoActivity.this,object.optString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(WanShanziliaoActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives picker results on the main thread. what 1 carries the sex label, 2 the marriage
     * label and 3 the birthday string. obj must be a String, or the cast throws. Any other what is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String sex = (String) msg.obj;
                tv_sex.setText(sex);
            } else if (msg.what == 2) {
                tv_merr.setText((String) msg.obj);
            }else if (msg.what ==3){
                shengri = (String) msg.obj;
                et_shengri.setText(shengri);
            }
        };
    };

    /**
     * Read by the receiver to decide whether to hide the form. In this class only the refresh
     * click sets it.
     */
    boolean  hasData;
    /**
     * On each connectivity change, shows the no-network panel and hides the save button and form
     * when there is no active network, or it is not connected, and hasData is false. Getting a
     * connection back never shows them again. Only the refresh button does that.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {

                    LogUtils.e("isConnected");
                    if (!hasData) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                        tv_save.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    tv_save.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Created with the activity, before onCreate registers it, so the same instance is later
     * unregistered in onDestroy.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
}
