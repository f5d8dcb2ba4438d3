/*
 * Shows the user's favorites in a pull-to-refresh list that is loaded page by page through
 * pageIndex. getJson requests the page held in pageIndex and passes its type on to the adapter's
 * upData. Type 1 comes from the first load, pull-down and the refresh button, each of which first
 * sets pageIndex to 1. Type 2 comes from pull-up. After a response that is not "fail" and whose
 * status is neither "1" nor "2", pageIndex goes up by one, so the next pull-up asks for the
 * following page. A connectivity receiver hides the list behind a no-network panel until a page
 * has parsed.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belsafen.adapter.WodeShoucang_Adapter;
import com.belsafen.bean.ShouCangBean;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.ListViewNullUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeShoucangActivity extends AppCompatActivity {
    private ImageView titlelayoutBack;
    private TextView titltlayoutText;
    private TextView titlelayoutGuanli;

    private RelativeLayout layNonet;
    private PullToRefreshListView mainLv;
    private LinearLayout linearLayout;
    private int pageIndex = 1;
    private WodeShoucang_Adapter wodeShoucang_adapter;
    private TextView tvRefresh;
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    /**
     * Passed to the adapter and handles no message types itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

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
        // Matches the registration at the start of onCreate.
        unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听网络连接状况的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered before the views are looked up, but onReceive runs on the main thread after
        // onCreate returns, by which time the views are set.
        registerReceiver(mConnectivityReceiver, filter);
        setContentView(R.layout.activity_wode_shoucang);
        titlelayoutBack = (ImageView) findViewById(R.id.titlelayout_back);
        titltlayoutText = (TextView) findViewById(R.id.titltlayout_text);
        titlelayoutGuanli = (TextView) findViewById(R.id.titlelayout_guanli);
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        mainLv = (PullToRefreshListView) findViewById(R.id.main_lv);
        linearLayout = (LinearLayout) findViewById(R.id.activity_tongzhiliebiao);
        new ListViewNullUtils(this).PullListViewDemo(mainLv);
        wodeShoucang_adapter = new WodeShoucang_Adapter(this, handler, linearLayout);

        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the page before the request, because getJson reads pageIndex rather than
                // a page argument.
                pageIndex = 1;
                getJson(1);
            }
        });
        mainLv.setAdapter(wodeShoucang_adapter);
        getJson(1);
        titltlayoutText.setText("我的收藏");
        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // BOTH turns on pull-down (reset to page 1) and pull-up (load the next page).
        mainLv.setMode(PullToRefreshBase.Mode.BOTH);
        mainLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getJson(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps pageIndex as it is, since the last successful load already advanced it to
                // the next page.
                getJson(2);
            }

        });

    }

    /**
     * Set by the first page that parses. After that, losing the connection no longer hides the
     * list.
     */
    boolean  hasData;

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
                        mainLv.setVisibility(View.GONE);

                    }
                }
            } else {
                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    mainLv.setVisibility(View.GONE);
                    layNonet.setVisibility(View.VISIBLE);


                }
            }
        }

    }

    /**
     * Builds the URL as SHOUCANG + uid + "&page=" + pageIndex + "&token=" + token. For example,
     * pageIndex 3 requests page=3. The type argument is only forwarded to upData.
     */
    public void getJson(final int type) {
        RequestParams params = new RequestParams();
        new HttpMessageUtils(WodeShoucangActivity.this).getMsgLoading(UrlAndApiUtil.SHOUCANG + SharedPrefrenceUtils.getUid()+"&page="+pageIndex+"&token="+ SharedPrefrenceUtils.getToken (), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // Runs first on every callback, so the pull indicator stops even for empty or
                // failed responses.
                mainLv.onRefreshComplete();
                if (result != null && !"".equals(result)) {
                    try {
                        // Any non-empty response hides the no-network panel before its status is
                        // checked.
                        layNonet.setVisibility(View.GONE);
                        JSONObject basicBean = new JSONObject(result);
                        if (basicBean.optString("status").equals("1")){
                            new MyPopu(WodeShoucangActivity.this,titlelayoutBack).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                        }else if (basicBean.optString("status").equals("2")){
                            Log.i("TAG","--------------token失效------");
                            new GetTokenUtils(WodeShoucangActivity.this).getTokne();
                        }
                        // Statuses "1" and "2" also enter this block. The list is shown and
                        // parsed, but the page does not advance.
                        if (!basicBean.optString("status").equals("fail")){
                            mainLv.setVisibility(View.VISIBLE);
                            Log.i("TAG", "-------------------收藏列表" + result);
                            // For example, the first load requests page=1 and advances pageIndex
                            // to 2. A pull-up then requests page=2 and advances it to 3.
                            if (!basicBean.optString("status").equals("1") && !basicBean.optString("status").equals("2")) {
                                pageIndex++;
                            }
                            try {
                                ShouCangBean shouCangBean=new Gson().fromJson(result,ShouCangBean.class);
                                // An empty page shows a toast but is still handed to upData with
                                // the same type.
                                if (shouCangBean.getMsg().getData().size() == 0){
                                    ToastUtil.shortToast("没有更多数据了");
                                }
                                wodeShoucang_adapter.upData(shouCangBean.getMsg().getData(),type);
                                // Set only after the parse and upData succeed. An exception is
                                // caught and logged and leaves hasData unchanged, even though
                                // pageIndex has already advanced.
                                hasData = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("Gson数据异常" + e.getMessage());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
