/*
 * Fetches the user's message list from the server and shows it in a pull-to-refresh list,
 * switching to a no-network layout when the connection drops before any list has loaded. onCreate
 * binds the views, registers two broadcast receivers and makes the first request through getJson.
 * The retry text and the custom broadcast both call getJson again. getJson's callback reacts to
 * the two account statuses, then parses the body with Gson into the adapter and sets hasData,
 * which the connectivity receiver reads to decide whether to hide the list. Both receivers are
 * unregistered in onDestroy, which must stay paired with the registrations in onCreate.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belsafen.adapter.TongZhiLieBiao_Adapter;
import com.belsafen.bean.TongZhiLieBiaoBean;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.ListViewNullUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TongzhiliebiaoActivity extends AppCompatActivity {
    private ImageView titlelayoutBack;
    private TextView titltlayoutText;
    private TextView titlelayoutGuanli;
    private PullToRefreshListView mainLv;
    private TongZhiLieBiao_Adapter adapter;
    ArrayList<TongZhiLieBiaoBean> list = new ArrayList<>();
    private RelativeLayout layNonet;
    private TextView tvRefresh;
    boolean hasData;

    /**
     * Session start for the analytics agent; onPause below ends it, so the two calls must stay
     * paired.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongzhiliebiao);
        // Any broadcast with this action reloads the list, so another screen can force this one to
        // refresh.
        registerReceiver(broadcastReceiver, new IntentFilter("com.belsafen.WebViewActivity.instance"));
        IntentFilter filter = new IntentFilter();
        // Connectivity broadcasts drive the offline layout, but only a lost connection is acted
        // on; the receiver never hides that layout again.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // 注册广播
        registerReceiver(mConnectivityReceiver, filter);
        StatusBarUtil.StatusBarLightMode(this);
        titlelayoutBack = findViewById(R.id.titlelayout_back);
        titltlayoutText = findViewById(R.id.titltlayout_text);
        titlelayoutGuanli = findViewById(R.id.titlelayout_guanli);
        mainLv = (PullToRefreshListView) findViewById(R.id.main_lv);
        new ListViewNullUtils(this).PullListViewDemo(mainLv);
        adapter = new TongZhiLieBiao_Adapter(this);
        mainLv.setAdapter(adapter);
        titltlayoutText.setText("通知列表");
        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //断网
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the whole request; a successful parse hides the offline layout and
                // makes the list visible again.
                getJson();
            }
        });
        getJson();
        // With pulling disabled, the listener below only closes a refresh indicator at once and
        // loads nothing.
        mainLv.setMode(PullToRefreshBase.Mode.DISABLED);
        mainLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mainLv.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mainLv.onRefreshComplete();
            }
        });

    }

    private void getJson() {
        HttpMessageUtils messageUtils = new HttpMessageUtils(this);
        RequestParams params = new RequestParams();
        // The uid is joined straight after the endpoint constant and the token is added as a query
        // parameter, while the params object stays empty. Both values are read at call time, so a
        // renewed token is used on the next request.
        messageUtils.getGetMsg(UrlAndApiUtil.MSG_LISTS + SharedPrefrenceUtils.getUid() + "&token=" + SharedPrefrenceUtils.getToken(), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any body that parses as JSON makes the list visible before the status is
                    // checked, undoing the GONE set by the connectivity receiver.
                    mainLv.setVisibility(View.VISIBLE);
                    // Status "1" opens a dialog, anchored on the back button, that asks the user
                    // to log in again. Status "2" starts a token renewal.
                    if (jsonObject.optString("status").equals("1")) {
                        MyPopu myPopu = new MyPopu(TongzhiliebiaoActivity.this, titlelayoutBack);
                        myPopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");

                    } else if (jsonObject.optString("status").equals("2")) {
                        Log.i("TAG", "--------------token失效------");
                        GetTokenUtils getTokenUtils = new GetTokenUtils(TongzhiliebiaoActivity.this);
                        getTokenUtils.getTokne();
                    }
                    // Statuses "1" and "2" are not "fail", so those bodies still go on to be
                    // parsed as a list; only "fail" skips parsing.
                    if (!(jsonObject.optString("status").equals("fail"))) {
                        Log.i("TAG", "=========来网了2============" + result);
                        try {
                            // INVISIBLE rather than GONE means the offline layout keeps its space
                            // in the parent.
                            layNonet.setVisibility(View.INVISIBLE);
                            Gson gson = new Gson();
                            // A body without the expected shape either throws here or yields a
                            // null msg. In both cases the adapter keeps its previous data.
                            TongZhiLieBiaoBean bean = gson.fromJson(result, TongZhiLieBiaoBean.class);
                            // This is set only once a message list has been parsed. It is never
                            // reset, so once data has loaded the no-network layout is not shown again.
                            if (bean.getMsg() != null) {
                                adapter.setData(bean.getMsg());
                                hasData = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getJson();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops broadcasts from reaching the views of a destroyed activity.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(mConnectivityReceiver);
    }

    /**
     * The field initializer runs before onCreate, so the receiver exists when onCreate registers
     * it.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means no connection at all and is handled like a disconnected
            // one. For example, in airplane mode with hasData false, the list is hidden and the
            // offline layout shown.
            if (networkInfo != null) {
                // Connected states fall through with no action, so the offline layout stays until
                // a fetch succeeds.
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    if (!hasData) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                        mainLv.setVisibility(View.GONE);
                    }
                }
            } else {
                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    mainLv.setVisibility(View.GONE);
                }
            }
        }

    }


}
