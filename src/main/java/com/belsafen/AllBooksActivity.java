/*
 * Shows the full book list with paged loading. getData fetches the first page, and initAdapter
 * builds the adapter with its item-click and load-more listeners. When the list reaches its end,
 * getDataS fetches page pageIndex, stores the raw reply in shared preferences, and starts a
 * RequestS whose result setData appends. The stored reply is how getDataS hands data to
 * getSampleData, so onCreate empties it at start and setData empties it after appending.
 */
package com.belsafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.adapter.AllBooksAdapter;
import com.belsafen.bean.AllBooksBean;
import com.belsafen.loadmore.CustomLoadMoreView;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllBooksActivity extends AppCompatActivity {

    private ImageView return_iv;
    private AllBooksBean allBooksBean;
    private List<AllBooksBean.MsgBean.DataBean> mData;
    /**
     * Static list refilled from each getDataS reply; being static, it outlives a single activity
     * instance.
     */
    private static List<AllBooksBean.MsgBean.DataBean> mDataS;
    private RecyclerView recycler_view;
    private AllBooksAdapter allBooksAdapter;
    /**
     * Next page number to request. It is static, so initAdapter resets it to 2 whenever a first
     * page arrives; the first request carries no page number, so extra pages start at 2.
     */
    private static int pageIndex = 2;
    /**
     * Page number handed to RequestS; it rises by one on every setData call and moves
     * independently of pageIndex.
     */
    private int mNextRequestPage = 2;
    private static AllBooksBean allBooksBeans;
    private static List<AllBooksBean.MsgBean.DataBean> list;
    private static final int PAGE_SIZE = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_all_book);

        return_iv = (ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getData();

        //清空缓存数据
        SharedPrefrenceUtils.setDataS("");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

    }

    private void getData() {


        RequestParams requestParams = new RequestParams();

        new HttpMessageUtils(this).getMsgPostLoading("https://api.bookshelf.example/api/v2/book/all", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("444444444444444++++++++" + result);

                // A null or empty reply leaves mData unset and creates no adapter.
                if (result != null && !"".equals(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        allBooksBean = new Gson().fromJson(result, AllBooksBean.class);

                        // A fresh list each time, copied element by element from the parsed page;
                        // item clicks index into this same list.
                        mData = new ArrayList<>();
                        mData.clear();
                        for (int i = 0; i < allBooksBean.getMsg().getData().size(); i++) {
                            mData.add(allBooksBean.getMsg().getData().get(i));
                        }

                        initAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    private void initAdapter() {
        pageIndex = 2;
        allBooksAdapter = new AllBooksAdapter(mData);
        allBooksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(AllBooksActivity.this, ShuDetailsActivity.class);
                // Extras are built by string concatenation, so a null id or title is passed as the
                // text "null".
                intent.putExtra("id", "" + mData.get(position).getId());
                intent.putExtra("name", "" + mData.get(position).getTitle());
                startActivity(intent);
            }
        });

        // CustomLoadMoreView draws the footer whose state setData later sets to complete or end.
        allBooksAdapter.setLoadMoreView(new CustomLoadMoreView());
        allBooksAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                LogUtils.e("sxsxsxsxsxsxsxsxsxsxsx");
                // getDataS stores the raw page JSON through setDataS and then starts RequestS,
                // whose getSampleData parses what is stored there.
                getDataS();
            }

        });
        recycler_view.setAdapter(allBooksAdapter);

    }

    //解析缓存的网络数据
    public static List<AllBooksBean.MsgBean.DataBean> getSampleData() {
        // Static so it can be called without an activity instance; it parses whatever reply
        // getDataS last stored. If Gson throws on malformed text, the method returns list
        // unchanged: the previous static value, or null before any success.
        LogUtils.e("99999999999======" + SharedPrefrenceUtils.getDataS());
        try {

            //引入gson包，转化json

            allBooksBeans = new Gson().fromJson(SharedPrefrenceUtils.getDataS(), AllBooksBean.class);

            // Recreated before the loop. When the stored text parses to nothing, the getMsg call
            // in the loop throws, is caught, and an empty list is returned.
            list = new ArrayList<>();
            LogUtils.e("10101010101010======" + list);
            list.clear();
            LogUtils.e("11111111111111======" + list);
            for (int i = 0; i < allBooksBeans.getMsg().getData().size(); i++) {
                //将一个集合添加到另一个集合里面
                list.add(allBooksBeans.getMsg().getData().get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    //解析网络数据

    private void getDataS() {
        // Requests page pageIndex and, whatever the reply, then starts RequestS, whose callbacks
        // end this load through setData or loadMoreFail.
        LogUtils.e("=================page" + pageIndex);

        RequestParams requestParams = new RequestParams();

        new HttpMessageUtils(this).getMsgPostLoading("https://api.bookshelf.example/api/v2/book/all?page=" + pageIndex, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.e("MainActivity", "GGGGGGGGGGGGGGGGGGGG" + result);

                if (result != null && !"".equals(result)) {
                    // Advanced before parsing, so a non-empty but malformed reply still moves
                    // paging on to the next page.
                    pageIndex++;
                    try {
                        Log.e("MainActivity", "44444444444");
                        // Stored before parsing so RequestS can read it; if parsing below fails,
                        // the catch wipes it so the bad reply is not read.
                        SharedPrefrenceUtils.setDataS(result);

                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("MainActivity", "555555555");


                        Log.e("MainActivity", "6666666666");

                        allBooksBeans = new Gson().fromJson(result, AllBooksBean.class);

                        mDataS = new ArrayList<>();
                        mDataS.clear();

                        for (int i = 0; i < allBooksBeans.getMsg().getData().size(); i++) {
                            mDataS.add(allBooksBeans.getMsg().getData().get(i));
                        }
                        LogUtils.e("----------------" + String.valueOf(mDataS));

                    } catch (Exception e) {
                        e.printStackTrace();
                        //断网对缓存数据的处理
                        SharedPrefrenceUtils.setDataS("");
                    }
                } else {
                    Log.e("MainActivity", "33333333333");
                }
                // Receives mNextRequestPage, not pageIndex; the two counters advance on different
                // events.
                new RequestS(mNextRequestPage, new RequestCallBackS() {
                    @Override
                    public void successS(List<AllBooksBean.MsgBean.DataBean> data) {

                        LogUtils.e("===============" + SharedPrefrenceUtils.getDataS());

                        // false marks this as an appended page rather than a refresh.
                        setData(false, data);
                    }

                    @Override
                    public void fail(Exception e) {
                        allBooksAdapter.loadMoreFail();
                    }


                }).start();
            }
        });
    }


    //接口封装的
    private void setData(boolean isRefresh, List data) {
        // Counts every delivered page, including empty ones.
        mNextRequestPage++;
        // A null list is treated as size 0.
        final int size = data == null ? 0 : data.size();
        LogUtils.e("==========size" + size);
        LogUtils.e("7777777777777777777777777" + isRefresh);

        if (isRefresh) {
            allBooksAdapter.setNewData(data);
        } else {
            // An empty page adds nothing and leaves the stored reply in place.
            if (size > 0) {

                allBooksAdapter.addData(data);
                //避免缓存冲用
                SharedPrefrenceUtils.setDataS(null);
            }
        }
        LogUtils.e("==========size" + size);
        // Example: a page of 7 items calls loadMoreEnd(false) and stops paging; a page of 10 or
        // more calls loadMoreComplete, so the next scroll to the end requests again.
        if (size < 10) {
            //第一页如果不够一页就不显示没有更多数据布局
            allBooksAdapter.loadMoreEnd(isRefresh);
        } else {
            allBooksAdapter.loadMoreComplete();

        }
    }
}
