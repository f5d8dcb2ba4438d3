/*
 * Shows the account balance and one paged list, built from either yj_list or tx_list in the same
 * reply, chosen by two radio buttons. Every load goes through getJson. The tabs, pull-down, retry
 * text and the "mixi" broadcast set pageIndex to 1 and pass type 1, while pull-up keeps pageIndex
 * and passes type 2. Each reply is rendered with the adapter that matches the current style.
 * hasData records whether any reply has been accepted, and ConnectionChangeReceiver reads it so
 * the no-network layout appears only before the first success. Both receivers are registered in
 * onCreate and unregistered in onDestroy.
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
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belsafen.adapter.TiXianMingXiM_Adapter;
import com.belsafen.adapter.TiXianMingXi_Adapter;
import com.belsafen.bean.TiXianBean;
import com.belsafen.service.TiXianReciver;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyListView;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TixianmingxiActivity extends AppCompatActivity {

    private ImageView titlelayoutBack;
    private TextView titltlayoutText;
    private TextView titlelayoutGuanli;
    private TextView tv_tx;
    private TextView tvMoney;
    private RadioButton rbtnYongjin;
    private RadioButton rbtnTixianmingxi;
    /**
     * Set to true by the first reply whose status is not "fail" and never set back. Once data has
     * been shown, losing the connection no longer brings up the no-network layout.
     */
    boolean hasData;
    /**
     * Next page to request. Every reload path sets it to 1 before calling getJson, and each
     * response whose status is not "fail", "1" or "2" adds 1.
     */
    private int pageIndex = 1;
    private MyListView mainLv;
    private TiXianMingXi_Adapter tiXianMingXi_adapter;
    private TiXianMingXiM_Adapter tiXianMingXiM_adapter;
    private TextView tvShwozhanghu;
    /**
     * Picks what getJson renders: "yongjinmingxi" sends yj_list to tiXianMingXi_adapter, and
     * "tixianmingxi" sends tx_list to tiXianMingXiM_adapter. It is read when the reply arrives,
     * not when the request is sent.
     */
    private String style = "yongjinmingxi";
    //上下拉刷新控件
    private PullToRefreshScrollView mainPullScoll;
    private LinearLayout commission_details;
    private LinearLayout presentation_details;
    private LinearLayout invitation_details;
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    /**
     * Receives the "mixi" broadcast that TixianActivity sends after an "ok" reply, and reloads
     * from page 1 in the current style.
     */
    private TiXianReciver loginRervice = new TiXianReciver() {
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            pageIndex =1;
            getJson(1);
        }
    };
    private RelativeLayout layNonet;
    private ImageView iv;
    private TextView tvRefresh;
    //友盟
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
        // Both receivers were registered in onCreate. Removing them here stops their callbacks
        // from touching this activity's views after it is destroyed.
        this.unregisterReceiver(this.loginRervice);
        this.unregisterReceiver(this.mConnectivityReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);
        registerReceiver(loginRervice, new IntentFilter("mixi"));
        setContentView(R.layout.activity_tixianmingxi);
        StatusBarUtil.StatusBarLightMode(this);
        titlelayoutBack = (ImageView) findViewById(R.id.titlelayout_back);
        titltlayoutText = (TextView) findViewById(R.id.titltlayout_text);
        commission_details = (LinearLayout) findViewById(R.id.commission_details);
        presentation_details = (LinearLayout) findViewById(R.id.presentation_details);
        invitation_details = (LinearLayout) findViewById(R.id.invitation_details);
        // Each of the three detail rows only starts its own activity and leaves the list state
        // here untouched.
        commission_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TixianmingxiActivity.this,CommissionDetailsActivity.class);
                startActivity(intent);
            }
        });

        presentation_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TixianmingxiActivity.this,PresentationDetailsActivity.class);
                startActivity(intent);
            }
        });

        invitation_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TixianmingxiActivity.this,InvitationDetailsActivity.class);
                startActivity(intent);
            }
        });

        titlelayoutGuanli = (TextView) findViewById(R.id.titlelayout_guanli);
        tv_tx = (TextView) findViewById(R.id.tv_tx);
        mainPullScoll = (PullToRefreshScrollView) findViewById(R.id.main_pull_scoll);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        rbtnYongjin = (RadioButton) findViewById(R.id.rbtn_yongjin);
        rbtnTixianmingxi = (RadioButton) findViewById(R.id.rbtn_tixianmingxi);
        mainLv = (MyListView) findViewById(R.id.main_lv);
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titlelayoutGuanli.setVisibility(View.GONE);
                pageIndex = 1;
                getJson(1);
            }
        });
        tvShwozhanghu = (TextView) findViewById(R.id.tv_shwozhanghu);
        mainLv.setFocusable(false);
        tiXianMingXi_adapter = new TiXianMingXi_Adapter(this);
        tiXianMingXiM_adapter = new TiXianMingXiM_Adapter(this);
        // BOTH enables pull-down and pull-up, which map to the two callbacks registered below.
        mainPullScoll.setMode(PullToRefreshBase.Mode.BOTH);

        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlelayoutGuanli.setVisibility(View.GONE);

        titltlayoutText.setText("我的账户");
        titlelayoutGuanli.setText("提现");
        titlelayoutGuanli.setTextColor(Color.parseColor("#875C4E"));
        tv_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(TixianmingxiActivity.this, TixianActivity.class));
            }
        });
        // Checked before the listeners are attached, so no request fires here. The first load
        // comes from the getJson(1) call at the end of onCreate.
        rbtnYongjin.setChecked(true);
        rbtnTixianmingxi.setChecked(false);

        rbtnTixianmingxi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isChecked test ignores uncheck events, so only selecting this tab triggers a
                // load.
                if (isChecked) {
                    Log.i("TAG", "------------点击了----");
                    style = "tixianmingxi";
                    pageIndex = 1;
                    getJson(1);
                }
            }
        });
        rbtnYongjin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    style = "yongjinmingxi";
                    pageIndex=1;
                    getJson(1);

                }
            }
        });
        mainPullScoll.setMode(PullToRefreshBase.Mode.BOTH);

        mainPullScoll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The indicator is cleared at once here and again when the reply arrives in
                // getJson.
                mainPullScoll.onRefreshComplete();
                pageIndex = 1;
                getJson(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up keeps pageIndex, which the last accepted reply already advanced, and
                // passes type 2. Every other caller passes 1.
                mainPullScoll.onRefreshComplete();
                getJson(2);

            }
        });
        // Initial load of page 1 in the default "yongjinmingxi" style.
        getJson(1);
    }
    /**
     * Requests page pageIndex from WODEZHANGHU, with uid, page and token appended to the URL as
     * text and an empty params body. type plays no part in the request; it is only handed to the
     * adapter's upData. Example: with pageIndex 3 and style "tixianmingxi", the URL ends in
     * "&page=3&token=…" and tx_list goes to tiXianMingXiM_adapter with the caller's type.
     */
    public void getJson(final int type) {
        RequestParams params = new RequestParams();
        new HttpMessageUtils(this).getMsgLoading(UrlAndApiUtil.WODEZHANGHU + SharedPrefrenceUtils.getUid() +"&page="+pageIndex+"&token="+SharedPrefrenceUtils.getToken(), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {

                // The pull indicator is cleared for any reply, including an empty one.
                mainPullScoll.onRefreshComplete();
                Log.i("TAG", "------------style----"+style);
                // A null or empty reply changes nothing else: pageIndex, hasData and the list stay
                // as they were.
                if ( result!=null && !"".equals(result)){
                    try {
                        JSONObject reObj = new JSONObject(result);
                        if (reObj.optString("status").equals("1")) {
                            MyPopu m = new MyPopu(TixianmingxiActivity.this, titlelayoutBack);
                            m.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        } else if (reObj.optString("status").equals("2")) {
                            Log.i("TAG", "--------------token失效------");
                            GetTokenUtils getTokenUtils = new GetTokenUtils(TixianmingxiActivity.this);
                            getTokenUtils.getTokne();
                        }
                        // Any status but "fail" counts as loaded, including "1" and "2", though those
                        // two leave pageIndex as it is. Example: the first load asks for page 1 and
                        // leaves pageIndex at 2; a pull-up then asks for page 2 and leaves it at 3.
                        if (!reObj.optString("status").equals("fail")){
                            hasData = true;
                            layNonet.setVisibility(View.GONE);
                            if (!reObj.optString("status").equals("1") && !reObj.optString("status").equals("2")) {
                                pageIndex++;
                            }
                        // Mapping happens after hasData and pageIndex are updated, so a reply that
                        // passes the status check but cannot be mapped still advances the page.
                        // That failure is only logged.
                        try {
                            TiXianBean bean = new Gson().fromJson(result, TiXianBean.class);
                            // An empty money string is shown as "￥0"; any other value is shown as
                            // received.
                            if(bean.getMsg().getMoney().equals("")){
                                tvMoney.setText("￥"+0);
                            }else {
                                tvMoney.setText("￥" + bean.getMsg().getMoney());
                            }
                            // The adapter is set again on every reply, so switching style swaps
                            // adapters on the same list view.
                            if (style.equals("yongjinmingxi")) {
                                // An empty page shows the no-more-data toast but is still passed
                                // to upData with the caller's type.
                                if (bean.getMsg().getYj_list().getData().size()==0){
                                    ToastUtil.shortToast("没有更多数据了");
                                }
                                mainLv.setAdapter(tiXianMingXi_adapter);
                                tiXianMingXi_adapter.upData(bean.getMsg().getYj_list().getData(),type);

                            } else if (style.equals("tixianmingxi")) {
                                if (bean.getMsg().getTx_list().getData().size()==0){
                                    ToastUtil.shortToast("没有更多数据了");
                                }
                                mainLv.setAdapter(tiXianMingXiM_adapter);
                                tiXianMingXiM_adapter.upData(bean.getMsg().getTx_list().getData(),type);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
                        }
                    }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged; the indicator was already
                        // cleared above.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Handles connectivity broadcasts by showing the no-network layout, but only while hasData is
     * false. It never hides that layout.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // A missing active network and one that exists but is not connected are handled the
            // same way.
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    if (!hasData) {
                        layNonet.setVisibility(View.VISIBLE);
                        titlelayoutGuanli.setVisibility(View.GONE);
                    }
                }

            } else {
                // 无网络
                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    titlelayoutGuanli.setVisibility(View.GONE);
                }

            }

        }
    }
}
