/*
 * Shows a scrollable list for one category, whose id is parsed from the "id" extra, under a banner
 * header whose title bar fades from transparent to white as the list scrolls up. getJson fetches
 * the first page without a page number. Its callback fills mData and calls initAdapter, which
 * builds the adapter, header, click handlers, load-more and scroll listener. Each load-more
 * request goes through getDataS. It fetches the next page, stores the raw reply in
 * SharedPrefrenceUtils and caches it in static fields, then starts a RequestGeList whose callback
 * passes rows to setData or marks the load as failed. Paging relies on mNextRequestPage, which
 * starts at 2 and is advanced only by setData.
 */
package com.belsafen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.adapter.GeListAdapter;
import com.belsafen.bean.PingGeHuiMOREBean;
import com.belsafen.loadmore.CustomLoadMoreView;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows and paging counters live partly in static fields. pageIndex, mDatas, list and
 * pingGeHuiMOREBeanS are therefore shared by every instance and outlive a finished activity, while
 * mData and mNextRequestPage are per instance.
 */
public class GeListActivity extends AppCompatActivity {
    private RecyclerView recycler_view;
    private GeListAdapter geListAdapter;
    private PingGeHuiMOREBean pingGeHuiMOREBean;
    private List<PingGeHuiMOREBean.MsgBean.DataBean> mData;
    private LinearLayout feeding_ll;
    private ImageView return_iv;
    private int id;
    private View headView;
    private ImageView title_img;
    private int mHeight;
    private TextView tab_name;
    private TextView xian;
    private static PingGeHuiMOREBean pingGeHuiMOREBeanS;
    private static List<PingGeHuiMOREBean.MsgBean.DataBean> mDatas;
    private static List<PingGeHuiMOREBean.MsgBean.DataBean> list;
    private static int pageIndex = 2;
    private int mNextRequestPage = 2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the content draw under the system bars. The header image can then
        // sit behind feeding_ll, whose background the scroll listener fades in.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.classics_main);
        tab_name =findViewById(R.id.tab_name);
        xian =findViewById(R.id.xian);
        return_iv =findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String name = getIntent().getStringExtra("id");
        // The "id" extra must be a decimal integer string; anything else, or a missing extra,
        // makes parseInt throw here and onCreate fails.
        id = Integer.parseInt(name);
        LogUtils.e("opopopopopo==="+id);
        // The request is started before the RecyclerView is looked up. This works only because the
        // callback runs later, after onCreate has set recycler_view and feeding_ll, which
        // initAdapter and addHeadView use.
        getJson(id);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        feeding_ll = (LinearLayout) findViewById(R.id.feeding_ll);
    }
    /**
     * Builds the banner header and measures it once. It needs pingGeHuiMOREBean from getJson and
     * geListAdapter from initAdapter, so it must run after both are set.
     */
    private void addHeadView() {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the header
        // correct layout params without adding it there. The adapter adds it to the list.
        headView = getLayoutInflater().inflate(R.layout.feeding_head, (ViewGroup) recycler_view.getParent(), false);
        title_img = headView.findViewById(R.id.title_img);
        new GlideLoadUtil().loadBanner(pingGeHuiMOREBean.getMsg().getCate().getLogo(),title_img);
        ViewTreeObserver vto = title_img.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so mHeight is computed once, from
                // the first layout pass.
                title_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // mHeight is the scroll distance over which the title bar fades. For example, a
                // 600 px image under a 150 px bar gives 450. It stays 0 until this runs.
                mHeight = title_img.getHeight() - feeding_ll.getHeight();
                Log.e("sssssssssss"+mHeight,"ssssssssss"+mHeight);
            }
        });
        geListAdapter.addHeaderView(headView);
    }
    /**
     * Resets the shared static pageIndex to 2 and wires every adapter callback. It is called only
     * from getJson's callback, after mData holds the first page.
     */
    private void initAdapter() {
        pageIndex = 2;
        geListAdapter = new GeListAdapter(mData);
        addHeadView();
        geListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        geListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(GeListActivity.this, GeDetialActivity.class);
                // Both extras are passed as strings, matching how this activity reads its own "id"
                // extra.
                intent.putExtra("id", "" + mData.get(position).getId());
                intent.putExtra("name", "" + mData.get(position).getTitle());
                startActivity(intent);
            }
        });
        geListAdapter.setLoadMoreView(new CustomLoadMoreView());
        geListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // getDataS fetches page pageIndex into the cache, then starts RequestGeList, which
                // reads it back. Rows are added to the list only through its callback.
                pageIndex = mNextRequestPage;
                // On the first load-more, pageIndex becomes 2 and page 2 is requested. The
                // response bumps pageIndex to 3, and setData later moves mNextRequestPage to 3.
                // The next load-more then overwrites pageIndex with 3 again.
                getDataS(id);
                LogUtils.e("111111111111111111");
            }
        });
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] location = new int[2];
                headView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // top is how far the header's top edge has moved above the screen origin, so a
                // positive value means the list has scrolled up.
                int top = -y;
// 拿到Top由0开始增加，则是往上滑
                if (top > 0) {
                    if (top <= 0) {
                        feeding_ll.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        tab_name.setVisibility(View.INVISIBLE);
                        xian.setVisibility(View.INVISIBLE);
                    } else if (top > 0 && top < mHeight) {
                        // 按滑动距离渐变标题栏背景透明度
                        float scale = (float) top / mHeight;
                        float alpha = (255 * scale);
                        feeding_ll.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    } else {
                        feeding_ll.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        tab_name.setVisibility(View.VISIBLE);
                        tab_name.setText(getIntent().getStringExtra("name"));
                        xian.setVisibility(View.VISIBLE);
                    }
                    // y 值由终点0由大逐渐减小时，往下滑动
                } else {
//通过滑动监听拿到第一个item的Position，由0开始
                    if (top <= 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Position 0 is the header added in addHeadView. While it is the first
                        // visible item the bar stays transparent; once it has scrolled off, the
                        // bar is fully shown.
                        int position = layoutManager.findFirstVisibleItemPosition();
//position为0，就表示为第一个item，
                        if (position == 0) {
                            tab_name.setVisibility(View.INVISIBLE);
                            xian.setVisibility(View.INVISIBLE);
                            feeding_ll.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        } else {
                            // 若是不为0，显示TitleBar
                            tab_name.setVisibility(View.VISIBLE);
                            tab_name.setText(getIntent().getStringExtra("name"));
                            xian.setVisibility(View.VISIBLE);
                            feeding_ll.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        }
                    }
                }
            }
        });
        recycler_view.setAdapter(geListAdapter);
    }
    /**
     * b true replaces the whole list; false appends a page. Each call advances mNextRequestPage
     * whether or not rows arrived, so an empty page still moves the next request forward.
     */
    private void setData(boolean b, List data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        LogUtils.e("sssssssssssssszzzzzzzzzzz" + size);
        if (b) {
            geListAdapter.setNewData(data);
        } else {
            if (size > 0) {
                geListAdapter.addData(data);
                // Once a page's rows are in the adapter, the cached raw reply is cleared.
                SharedPrefrenceUtils.setDataS(null);
            }
        }
        // A page with fewer than 100 rows, including an empty or null one, is treated as the last
        // page and ends load-more. A full 100-row page re-enables it for the next request.
        if (size < 100) {
            Log.e("MainActivity", "33333333333");
            geListAdapter.loadMoreEnd(b);
        } else {
            Log.e("MainActivity", "33333333333");
            geListAdapter.loadMoreComplete();
        }
    }
    public void getJson(int mId) {
        RequestParams data = new RequestParams();
        new HttpMessageUtils(GeListActivity.this).getMsgLoading(UrlAndApiUtil.PGHMORE+mId, data, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("11111111111111111111"+result);
                // A null or empty reply leaves the screen without an adapter, so neither the
                // header nor load-more is set up.
                if (result != null && !"".equals(result)) {
                    try {
                        // 校验返回内容是否为合法JSON
                        JSONObject object = new JSONObject(result);
                        pingGeHuiMOREBean = new Gson().fromJson(result, PingGeHuiMOREBean.class);
                        mData = new ArrayList<>();
                        mData.clear();
                        // mData is a fresh list copied row by row from the parsed page and then
                        // handed to the adapter as its data.
                        for (int i = 0; i < pingGeHuiMOREBean.getMsg().getData().size(); i++) {
                            mData.add(pingGeHuiMOREBean.getMsg().getData().get(i));
                        }
                        initAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Returns the rows of the page cached by getDataS. If Gson yields null for a missing or empty
     * cache, the loop throws after list was recreated, and an empty list is returned. If parsing
     * itself throws, list keeps whatever the previous call left in it.
     */
    public static List<PingGeHuiMOREBean.MsgBean.DataBean> getSampleData() {
        try {
            pingGeHuiMOREBeanS = new Gson().fromJson(SharedPrefrenceUtils.getDataS(), PingGeHuiMOREBean.class);
            list = new ArrayList<>();
            LogUtils.e("10101010101010======" + list);
            list.clear();
            LogUtils.e("11111111111111======" + list);
            for (int i = 0; i < pingGeHuiMOREBeanS.getMsg().getData().size(); i++) {
                list.add(pingGeHuiMOREBeanS.getMsg().getData().get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Requests page pageIndex of category mId by adding a page query parameter to the same URL
     * getJson used.
     */
    private void getDataS(int mId) {
        LogUtils.e("444444444444444===" + pageIndex+"======id"+mId);
        RequestParams data = new RequestParams();
        new HttpMessageUtils(GeListActivity.this).getMsgPostLoading(UrlAndApiUtil.PGHMORE + mId+"&page="+pageIndex , data, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.e("MainActivity", "GGGGGGGGGGGGGGGGGGGG" + result);
                if (result != null && !"".equals(result)) {
                    pageIndex++;
                    try {
                        Log.e("=============", "-------------");
                        // The raw reply is stored before parsing. If parsing then fails, the catch
                        // overwrites it with an empty string.
                        SharedPrefrenceUtils.setDataS(result);
                        JSONObject object = new JSONObject(result);
                        pingGeHuiMOREBeanS = new Gson().fromJson(result, PingGeHuiMOREBean.class);
                        mDatas = new ArrayList<>();
                        mDatas.clear();
                        for (int i = 0; i < pingGeHuiMOREBeanS.getMsg().getData().size(); i++) {
                            mDatas.add(pingGeHuiMOREBeanS.getMsg().getData().get(i));
                        }
                        LogUtils.e("====================" + mDatas);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SharedPrefrenceUtils.setDataS("");
                    }
                }
                // Started on every callback, including an empty reply. It receives
                // mNextRequestPage, which still equals the page just requested, because setData
                // has not yet incremented it.
                new RequestGeList(mNextRequestPage, new RequestCallBackGeList() {
                    @Override
                    public void sucCesGeList(List<PingGeHuiMOREBean.MsgBean.DataBean> data) {
                        setData(false, data);
                    }
                    @Override
                    public void fail(Exception e) {
                        // On failure the adapter shows its load-more failure state.
                        // mNextRequestPage is not advanced, so the next load-more asks for the
                        // same page again.
                        geListAdapter.loadMoreFail();
                    }
                }).start();
            }
        });
    }
}
