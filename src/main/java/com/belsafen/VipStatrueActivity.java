/*
 * Shows the user's membership status and lets them pick a one- or two-year plan and start a
 * payment from it. onCreate registers two receivers: one for the "pay" broadcast, which re-queries
 * the status, and one for connectivity changes, which reveals the no-network layout until a first
 * status response has been shown. getJson posts uid and token, reacts to session status codes,
 * then fills the page from ISVIPBean, while getJsonS loads the two plan titles into the radio
 * buttons. The chosen plan is kept through SharedPrefrenceUtils.setVip_years and read back when
 * the join button builds its confirmation dialog; both receivers are unregistered in onDestroy.
 */
package com.belsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsafen.bean.HuaDonBean;
import com.belsafen.bean.ISVIPBean;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.utils.WeiXinPay;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class VipStatrueActivity extends AppCompatActivity {

    private ImageView titlelayoutBack;
    private TextView titltlayoutText;
    private TextView titlelayoutGuanli;
    private TextView tvUsername;
    private TextView tv;
    private TextView tvStature;
    private TextView tvHuiyuan;
    private TextView tvVip;
    private TextView tvMoney;
    private TextView tvWeixin;
    private TextView tvCommit;
    private TextView tvQuanyi;
    private TextView tvQuanyicontent;
    private RadioGroup rg;
    private RadioButton rb1;
    private RadioButton rb2;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;
    private RelativeLayout layNonet;
    /**
     * sjs and sj are concatenated into the confirmation message, so the join handler sets exactly
     * one of them and clears the other; both start empty.
     */
    private String sjs = "";
    private String sj = "";
    private TextView tv_jiaruhuiyan;
    private TextView tv_huiyanshijian;
    private TextView tv_tuigyj;
    private CircleImageView modify_avatar_iv;

    private TextView ivVip;
    private TextView tvRefresh;


    //    检测网络
    //判断是否网络状态
    /**
     * 设置网络的广播条件 实现广播判断当前联网状态 设置接受广播监听函数 利用onReceive函数，当接受到网络
     * 连接状态改变时，判断当前网络状态，进行一定的处理
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    /**
     * Reacts to CONNECTIVITY_ACTION broadcasts by checking the active network and showing layNonet
     * only while nothing has been loaded yet.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network at all, which is
            // handled in the else branch the same way as a network that exists but is not
            // connected.
            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // 网络无连接
                if (!mNetworkInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    // Once hasData is true the no-network layout is never shown again, so a page
                    // that already holds status data stays visible when the connection drops.
                    if (!hasData) {
                        LogUtils.e("hasData");
                        // 显示加载错误的状态
                        layNonet.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // 网络无连接
                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    // 显示加载错误的状态
                    layNonet.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so each must be unregistered here; the pair
        // has to stay matched or the activity's receivers outlive it.
        unregisterReceiver(payRecivice);
        unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in pairs so the analytics agent can time
        // each visible session of this page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Set true by getJson after the first response whose status is not "fail"; nothing resets it,
     * so it only ever moves from false to true.
     */
    boolean hasData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_statrue);
        // The pay receiver listens for the custom "pay" action and refreshes the membership status
        // when it arrives.
        registerReceiver(payRecivice, new IntentFilter("pay"));//需要在oncreate这个方法里来注册广播接收器
//        检测网络的广播
//        注册网络广播监听 CONNECTIVITY_ACTION为网络状态的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);


        StatusBarUtil.StatusBarLightMode(this);
        // The callback writes into rb1 and rb2, which are only looked up a few lines below, so
        // they must be assigned before this callback runs.
        getJsonS();
        rg = (RadioGroup) findViewById(R.id.rg);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        // The check happens before the listener is attached, so the listener does not fire for it;
        // the one-year value is therefore stored explicitly on the next line.
        rg.check(rb1.getId());
        SharedPrefrenceUtils.setVip_years(1);
        // Maps the checked button to the plan length in years, 1 for rb1 and 2 for rb2, and stores
        // it for the join dialog to read.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb1.getId()) {
                    SharedPrefrenceUtils.setVip_years(1);
                } else if (checkedId == rb2.getId()) {
                    SharedPrefrenceUtils.setVip_years(2);

                }

            }
        });
        titlelayoutBack = (ImageView) findViewById(R.id.titlelayout_back);
        titltlayoutText = (TextView) findViewById(R.id.titltlayout_text);
        titlelayoutGuanli = (TextView) findViewById(R.id.titlelayout_guanli);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tv = (TextView) findViewById(R.id.tv);
        ivVip = (TextView) findViewById(R.id.iv_vip);

        tv_one = (TextView) findViewById(R.id.tv_quanyicontent_one);
        tv_two = (TextView) findViewById(R.id.tv_quanyicontent_two);
        tv_three = (TextView) findViewById(R.id.tv_quanyicontent_three);
        tv_four = (TextView) findViewById(R.id.tv_quanyicontent_four);

        tvStature = (TextView) findViewById(R.id.tv_stature);
        tvHuiyuan = (TextView) findViewById(R.id.tv_huiyuan);
        tvVip = (TextView) findViewById(R.id.tv_vip);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvWeixin = (TextView) findViewById(R.id.tv_weixin);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvQuanyi = (TextView) findViewById(R.id.tv_quanyi);
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tv_jiaruhuiyan = (TextView) findViewById(R.id.tv_jiaruhuiyan);
        tv_huiyanshijian = (TextView) findViewById(R.id.tv_huiyanshijian);
        tv_tuigyj = (TextView) findViewById(R.id.tv_tuigyj);

        modify_avatar_iv = (CircleImageView) findViewById(R.id.modify_avatar_iv);
        // Loads the avatar saved in preferences into the circular image view.
        new GlideLoadUtil().loadCicleLogo(this, SharedPrefrenceUtils.getImg(), modify_avatar_iv);


        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        // Lets the user retry the status request, for instance after the no-network layout
        // appeared.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getJson();
            }
        });

        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titltlayoutText.setText("会员状态");
        // Initial status request; it is issued after every view it fills has been looked up above.
        getJson();
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WeiXinPay(VipStatrueActivity.this).getPayDemo();

            }
        });
        tv_jiaruhuiyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picks the dialog wording from the stored plan length: 1 gives "您将订阅365天的会员的内容…",
                // 2 gives "您将订阅730天的会员的内容…". Any other value leaves sj and sjs as they were.
                if (SharedPrefrenceUtils.getVip_years() == 1) {
                    sj = "365天的会员";
                    sjs = "";
                } else if (SharedPrefrenceUtils.getVip_years() == 2) {
                    sj = "";
                    sjs = "730天的会员";


                }


                // Payment starts only after the positive button; the negative button closes the
                // dialog and does nothing else.
                new AlertDialog.Builder(VipStatrueActivity.this)
                        .setTitle("提示")
                        .setMessage("您将订阅" + sj + sjs + "的内容，订阅后不支持退订，转让，请再次确认")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new WeiXinPay(VipStatrueActivity.this).getPayDemo();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })
                        .create()
                        .show();

            }
        });


    }


    /**
     * Subclass of PayRecivice that keeps its base behaviour via super and then reloads the status,
     * so a completed payment is reflected on screen.
     */
    private PayRecivice payRecivice = new PayRecivice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG", "---------------接受广播了----");
            getJson();
        }
    };


    //判断是否是会员
    public void getJson() {
        // The status endpoint identifies the user by the uid and token stored in preferences.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.ISVIP, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String json) {


                Log.i("TAG", "---------------H会员状态------" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    Log.i("TAG", "---------------H会员状态------" + json);
                    // Status "1" opens a popup asking the user to log in again, and status "2"
                    // requests a new token; neither returns, so both still fall through to the
                    // parsing below.
                    if (jsonObject.optString("status").equals("1")) {
                        new MyPopu(VipStatrueActivity.this, titlelayoutBack).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                    } else if (jsonObject.optString("status").equals("2")) {
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(VipStatrueActivity.this).getTokne();
                    }



                // Only a status of "fail" skips filling the page; any other status marks data as
                // loaded and hides the no-network layout.
                if (jsonObject.optString("status").equals("fail")){

                }else {
                    hasData=true;
                    layNonet.setVisibility(View.GONE);
                    try {
                        Gson gson = new Gson();

                        ISVIPBean isvipBean = gson.fromJson(json, ISVIPBean.class);
                        // is_vip 0 shows the join wording and hides the validity period, while 1
                        // shows the renew wording and the range from start_time to end_time; other
                        // values leave these views unchanged.
                        if (isvipBean.getMsg().getIs_vip() == 0) {

                            ivVip.setVisibility(View.GONE);
                            tvCommit.setText("提交");
                            tv_jiaruhuiyan.setText("加入会员");
                            tv_huiyanshijian.setVisibility(View.GONE);
                            tvStature.setText("立即购买可为当前账号开通会员");

                        } else if (isvipBean.getMsg().getIs_vip() == 1) {
                            ivVip.setVisibility(View.VISIBLE);

                            tvCommit.setText("续费");
                            tv_jiaruhuiyan.setText("续费");
                            tv_huiyanshijian.setVisibility(View.VISIBLE);
                            tv_huiyanshijian.setText("有效期：" + isvipBean.getMsg().getStart_time() + "至" + isvipBean.getMsg().getEnd_time());
                            tv_tuigyj.setText("【推广佣金】一级会员佣金为35%,二级会员佣金为20%！");

                            tvStature.setText("有效期：" + isvipBean.getMsg().getStart_time() + "至" + isvipBean.getMsg().getEnd_time());
                        }
                        // The vip flag is stored as a string, so 1 becomes "1".
                        SharedPrefrenceUtils.setIs_vip(isvipBean.getMsg().getIs_vip() + "");
                        tvUsername.setText(isvipBean.getMsg().getNickname());
                        tv.setText(isvipBean.getMsg().getRank_name());


                        // Each of the four benefit views shows the title and content of one info
                        // entry, separated by a newline; fewer than four entries throws here and
                        // is logged by the catch below.
                        tv_one.setText(isvipBean.getMsg().getInfo().get(0).getTitle() + "\n" + isvipBean.getMsg().getInfo().get(0).getContent());
                        tv_two.setText(isvipBean.getMsg().getInfo().get(1).getTitle() + "\n" + isvipBean.getMsg().getInfo().get(1).getContent());

                        tv_three.setText(isvipBean.getMsg().getInfo().get(2).getTitle() + "\n" + isvipBean.getMsg().getInfo().get(2).getContent());
                        tv_four.setText(isvipBean.getMsg().getInfo().get(3).getTitle() + "\n" + isvipBean.getMsg().getInfo().get(3).getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any Gson or bean access failure, such as a null msg, only logs the
                        // message, leaving the views with whatever they showed before.
                        LogUtils.e("Gson数据异常" + e.getMessage());
                    }




                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });
    }


    //获取会员套餐的标题
    public void getJsonS() {
        RequestParams params = new RequestParams();
        new HttpMessageUtils(this).getMsgLoading(UrlAndApiUtil.HUODON, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String json) {
                LogUtils.e("11111111111111111111" + json);
                // An empty or null body leaves the radio buttons with their layout text.
                if (json == null || "".equals(json)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    Gson gson = new Gson();
                    HuaDonBean huaDonBean = gson.fromJson(json, HuaDonBean.class);
                    // The first two plan entries supply the titles of rb1 and rb2, matching the 1-
                    // and 2-year values stored by the radio listener.
                    rb1.setText(huaDonBean.getMsg().getList().get(0).getTitle());
                    rb2.setText(huaDonBean.getMsg().getList().get(1).getTitle());


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        });

    }


    public static String getCurrentTime(int i) {
        return null;
    }
}
