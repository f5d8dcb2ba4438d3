/*
 * Shows a paged list of comments for a book or music item, chosen by the "style" extra, in a
 * pull-to-refresh list with section header rows. getJson builds the request URL from the intent's
 * "id", the stored uid and token, and pageIndex; its callback parses the response with Gson into
 * string maps and passes them to MyPinLunAdapter.setData together with the load type. Type 1
 * rebuilds the whole list from headers, hot and new comments, while type 2 passes only the next
 * page's new comments. pageIndex is the shared cursor: the refresh text, pull-down and the handler
 * reset it to 1 before a type 1 load, and each parsed response advances it. A connectivity
 * receiver, registered in onCreate and unregistered in onDestroy, shows the no-network layout only
 * while no page has parsed yet.
 */
package com.belsafen;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.belsafen.adapter.MyPinLunAdapter;
import com.belsafen.bean.PinLunLieBiaoBean;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPinLunPop;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PinLunLieBiaoActivity extends ListActivity {

    /**
     * Rows for a type 1 load: header maps holding only a "type" key, each followed by comment maps
     * keyed id, content, zan, judgeZan, name, avatar and created_at.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Replaced by a fresh list on each type 2 load; holds only that page's comment rows, with no
     * header maps.
     */
    private List<Map<String, String>> list1 = new ArrayList<>();
    private PullToRefreshPinnedSectionListView mpPullToRefreshPinnedSectionListView;

    private MyPinLunAdapter adapter;
    private ImageView iv_back;
    private ImageView pinlunliebiaoIvXiaoxi, pinlunliebiaoIvLiulanjilu;
    private RelativeLayout layNonet;
    private TextView tvRefresh;
    /**
     * Scratch reference reused while building rows; each row gets a new HashMap first, so maps
     * already added to a list are never overwritten.
     */
    private Map<String, String> map1;
    private RelativeLayout relativeLayout_pinlun;
    private TextView tv_pinglun, tv_title;
    private ImageView iv;
    private LinearLayout linearLayout;
    /**
     * Next page to request: starts at 1, is set back to 1 before each type 1 load, and rises by
     * one after each response that parses.
     */
    private int pageIndex = 1;
    private ImageView iv_lishi, iv_pinlun, iv_xiaoxi;
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library sees this activity's
        // foreground time.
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
        // Undoes the registerReceiver call in onCreate; the two must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        unregisterReceiver(mConnectivityReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lun_lie_biao);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);
        StatusBarUtil.StatusBarLightMode(this);
        pinlunliebiaoIvXiaoxi= (ImageView) findViewById(R.id.pinlunliebiao_iv_xiaoxi);
        pinlunliebiaoIvLiulanjilu= (ImageView) findViewById(R.id.pinlunliebiao_iv_liulanjilu);
        iv = (ImageView) findViewById(R.id.pinlun_iv_mei);
        tv_pinglun = (TextView) findViewById(R.id.pinlunliebiao_tv_pinlub);
        tv_title = (TextView) findViewById(R.id.pinlunliebiao_tv_title);
        iv_back = (ImageView) findViewById(R.id.pinlunliebiao_iv_back);
        relativeLayout_pinlun = (RelativeLayout) findViewById(R.id.pnlun_rl_rl);
        linearLayout = (LinearLayout) findViewById(R.id.activity_pin_lun_lie_biao);
        // Looks up the same view id as pinlunliebiaoIvLiulanjilu; the click listener below is set
        // on that other field.
        iv_lishi = (ImageView) findViewById(R.id.pinlunliebiao_iv_liulanjilu);
        iv_pinlun = (ImageView) findViewById(R.id.pinlunliebiao_iv_pinlun);
        // Same view id as pinlunliebiaoIvXiaoxi.
        iv_xiaoxi = (ImageView) findViewById(R.id.pinlunliebiao_iv_xiaoxi);
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as pull-down: cursor back to 1 and rows cleared before the first page
                // is requested.
                pageIndex = 1;
                list.clear();
                getJson(1);
            }
        });
        mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.list);
        // BOTH enables pull-down and pull-up gestures, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        mpPullToRefreshPinnedSectionListView.setMode(PullToRefreshBase.Mode.BOTH);

        tv_title.setText(getIntent().getStringExtra("name"));
        // The adapter receives the "style" extra and the root layout, so it is built for the same
        // book or music mode as the requests.
        adapter = new MyPinLunAdapter(this, getIntent().getStringExtra("style"), linearLayout);
        mpPullToRefreshPinnedSectionListView.setAdapter(adapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relativeLayout_pinlun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A user without a stored uid is sent to LoginActivity; otherwise MyPinLunPop
                // receives this activity's handler, and any message it sends reloads the first
                // page.
                boolean equals = SharedPrefrenceUtils.getUid().equals("");
                if ((SharedPrefrenceUtils.getUid() == null ) | equals) {
                    startActivity(new Intent().setClass(PinLunLieBiaoActivity.this, LoginActivity.class));

                }else {
                    new MyPinLunPop(PinLunLieBiaoActivity.this, linearLayout,handler).initPopuWindow1(getIntent().getStringExtra("id"), getIntent().getStringExtra("style"));
                }
            }
        });
        // First load; pageIndex is still 1 here, so page=1 is requested.
        getJson( 1);

        pinlunliebiaoIvXiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消息
                if (!StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(PinLunLieBiaoActivity.this, TongzhiliebiaoActivity.class));
                }else {
                    startActivity(new Intent(PinLunLieBiaoActivity.this,LoginActivity.class));
                }

            }
        });
        pinlunliebiaoIvLiulanjilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放
                if("1".equals(SharedPrefrenceUtils.getIs_vip())){
                    startActivity(new Intent(PinLunLieBiaoActivity.this,BofangliebiaoActivity.class));

                }else {
                    ToastUtil.shortToast("您还不是VIP");
                }

            }
        });
        mpPullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                                                      @Override
                                                                      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                                          Log.e("--------", "下拉");
                                                                          pageIndex = 1;
                                                                          list.clear();
                                                                          getJson(1);
                                                                      }

                                                                      @Override
                                                                      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                                          // Leaves pageIndex alone and relies on the value
                                                                          // already advanced by the last parsed response.
                                                                          getJson(2);
                                                                      }

                                                                  });

    }
    /**
     * Read by ConnectionChangeReceiver to decide whether the no-network layout may be shown.
     */
    boolean hasData;
    /**
     * type 1 rebuilds the full list with headers and hot comments, type 2 loads only the next page
     * of new comments; any other value still advances pageIndex but updates nothing.
     */
    public void getJson(final int type) {
        String url="";
        RequestParams requestParams = new RequestParams();
        // When "style" is neither "book" nor "music", url stays empty and the request string is
        // only the token parameter.
        if (getIntent().getStringExtra("style").equals("book")){
            url=UrlAndApiUtil.SHUPINLUNLIEBIAO+getIntent().getStringExtra("id")+"&uid="+SharedPrefrenceUtils.getUid()+"&page="+pageIndex;
        }else if (getIntent().getStringExtra("style").equals("music")){
            url=UrlAndApiUtil.MUSIC_COMMENT+getIntent().getStringExtra("id")+"&uid="+SharedPrefrenceUtils.getUid()+"&page="+pageIndex;
        }
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(this);
        // The token is appended last, after the page parameter, for both styles.
        httpMessageUtils.getMsgLoading(url +"&token="+SharedPrefrenceUtils.getToken(), requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status "1" opens a MyPopu dialog anchored on iv_back, and status "2" asks
                    // GetTokenUtils for a new token; neither case returns, so parsing below still
                    // runs.
                    if (jsonObject.optString("status").equals("1")){
                        new  MyPopu(PinLunLieBiaoActivity.this, iv_back).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");

                    }else if ( jsonObject.optString("status").equals("2")){
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(PinLunLieBiaoActivity.this).getTokne();


                    }
                    // Stops the refresh spinner for every response that is valid JSON, whatever
                    // its status; the JSONException handler does the same.
                    mpPullToRefreshPinnedSectionListView.onRefreshComplete();
                    // Only the status "fail" skips parsing; every other status, including "1" and
                    // "2", goes on to Gson.
                    if (!jsonObject.optString("status").equals("fail")){

                        try {
                            layNonet.setVisibility(View.GONE);
                            // Any exception from Gson or from the getters used below is caught by
                            // the inner catch and only logged, so the adapter is not updated for
                            // that response.
                            PinLunLieBiaoBean pinLunLieBiaoBean = new Gson().fromJson(result, PinLunLieBiaoBean.class);
                            LogUtils.e("page"+pageIndex+"--"+pinLunLieBiaoBean.getMsg().getData().toString());
                            // Set once a page has parsed and never reset, so the no-network
                            // layout can only appear before the first data.
                            hasData = true;
                            // Example: the first load requests page=1 and leaves pageIndex at 2,
                            // so the next pull-up requests page=2 and leaves 3.
                            pageIndex++;
                            if (type == 1) {
                                // Cleared here as well because the handler and the first load call
                                // getJson(1) without clearing the list themselves.
                                list.clear();

                                // A map holding only "type" acts as a section header row, placed
                                // before the hot comments.
                                map1 = new HashMap<>();
                                map1.put("type", "热评");
                                list.add(map1);
                                // Each value is turned into a String with + "", so a null field
                                // becomes the text "null" and a boolean becomes "true" or "false".
                                for (int i = 0; i < pinLunLieBiaoBean.getMsg().getHotComment().size(); i++) {
                                    map1 = new HashMap<>();
                                    map1.put("id", pinLunLieBiaoBean.getMsg().getHotComment().get(i).getId() + "");
                                    map1.put("content", pinLunLieBiaoBean.getMsg().getHotComment().get(i).getContent() + "");
                                    map1.put("zan", pinLunLieBiaoBean.getMsg().getHotComment().get(i).getZan() + "");
                                    map1.put("judgeZan", pinLunLieBiaoBean.getMsg().getHotComment().get(i).isJudgeZan() + "");
                                    map1.put("name", pinLunLieBiaoBean.getMsg().getHotComment().get(i).getComment_user_info().getNickname() + "");
                                    map1.put("avatar", pinLunLieBiaoBean.getMsg().getHotComment().get(i).getComment_user_info().getAvatar() + "");
                                    map1.put("created_at", pinLunLieBiaoBean.getMsg().getHotComment().get(i).getCreated_at() + "");
                                    list.add(map1);
                                }
                                map1 = new HashMap<>();
                                // Second header row, placed between the hot comments and the new
                                // comments.
                                map1.put("type", "最新评论");

                                list.add(map1);
                                for (int i = 0; i < pinLunLieBiaoBean.getMsg().getData().size(); i++) {
                                    map1 = new HashMap<>();
                                    map1.put("id", pinLunLieBiaoBean.getMsg().getData().get(i).getId() + "");
                                    map1.put("content", pinLunLieBiaoBean.getMsg().getData().get(i).getContent() + "");
                                    map1.put("zan", pinLunLieBiaoBean.getMsg().getData().get(i).getZan() + "");
                                    map1.put("judgeZan", pinLunLieBiaoBean.getMsg().getData().get(i).isJudgeZan() + "");
                                    map1.put("name", pinLunLieBiaoBean.getMsg().getData().get(i).getComment_user_info().getNickname() + "");
                                    map1.put("avatar", pinLunLieBiaoBean.getMsg().getData().get(i).getComment_user_info().getAvatar() + "");
                                    map1.put("created_at", pinLunLieBiaoBean.getMsg().getData().get(i).getCreated_at() + "");
                                    list.add(map1);
                                }

                                Log.i("TAG", "---------------评论列表1------" + list.size());
                                // only the two section headers: nothing to show
                                if (list.size() <= 2) {
                                    // With no hot and no new comments the list holds just the two
                                    // headers, size 2, so the placeholder image shows and the list
                                    // hides; here setData is skipped and the adapter keeps its
                                    // earlier rows. One comment of either kind makes size 3 and
                                    // shows the list.
                                    iv.setVisibility(View.VISIBLE);
                                    mpPullToRefreshPinnedSectionListView.setVisibility(View.GONE);


                                } else {
                                    iv.setVisibility(View.GONE);
                                    mpPullToRefreshPinnedSectionListView.setVisibility(View.VISIBLE);

                                    adapter.setData(list, type);
                                }

                            } else if (type == 2) {
                                // Pull-up pages add no header rows and ignore hot comments; only
                                // the page's new comments are sent, with type 2, to setData.
                                list1 = new ArrayList<>();
                                for (int i = 0; i < pinLunLieBiaoBean.getMsg().getData().size(); i++) {
                                    map1 = new HashMap<>();
                                    map1.put("id", pinLunLieBiaoBean.getMsg().getData().get(i).getId() + "");
                                    map1.put("content", pinLunLieBiaoBean.getMsg().getData().get(i).getContent() + "");
                                    map1.put("zan", pinLunLieBiaoBean.getMsg().getData().get(i).getZan() + "");
                                    map1.put("judgeZan", pinLunLieBiaoBean.getMsg().getData().get(i).isJudgeZan() + "");
                                    map1.put("name", pinLunLieBiaoBean.getMsg().getData().get(i).getComment_user_info().getNickname() + "");
                                    map1.put("avatar", pinLunLieBiaoBean.getMsg().getData().get(i).getComment_user_info().getAvatar() + "");
                                    map1.put("created_at", pinLunLieBiaoBean.getMsg().getData().get(i).getCreated_at() + "");
                                    list1.add(map1);
                                }
                                Log.i("TAG", "---------------评论列表------" + list.size());
                                adapter.setData(list1, type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常"+e.getMessage());
                        }

                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON only stops the spinner; rows, pageIndex
                    // and the no-network layout are left as they were.
                    mpPullToRefreshPinnedSectionListView.onRefreshComplete();
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the activity;
     * any message, whatever its what value, resets pageIndex and reloads page 1.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pageIndex=1;
            getJson( 1);
        }
    };
    /**
     * Finishes the activity on any intent it is given.
     */
    private BroadcastReceiver urlbroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * The instance registered in onCreate and unregistered in onDestroy.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Asks ConnectivityManager for the active network at the moment the broadcast arrives.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Both "no active network" and "active but not connected" lead to the same check; the
            // layout is shown only while hasData is false, and this receiver never hides it, since
            // getJson hides it when a non-fail response arrives.
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    if (!hasData){
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                LogUtils.e("networkInfo = null");
                if (!hasData){
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
