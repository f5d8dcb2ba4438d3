/*
 * Shows the user's collected items of type book in a pull-to-refresh list, ten per request.
 * onCreateView and each pull call getDataS, which posts page 1, parses the reply into
 * myCollectionBean and rebuilds the adapter from a copy of mDatas. Scrolling to the end calls
 * getDataPage only when the last parsed page held exactly ten items. getDataPage stores the raw
 * reply through SharedPrefrenceUtils.setDataS and starts a RequestS thread. After a pause, that
 * thread reads the stored string back on the main thread through getSampleData and hands the items
 * to setData, which appends them to the adapter and clears the store.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.adapter.MyCollectionAdapter;
import com.belsafen.bean.MyCollectionBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class My_collection_BookFragment extends Fragment {

    private RecyclerView recycle_view;
    private MyCollectionAdapter myCollectionAdapter;
    private MyCollectionBean myCollectionBean;
    /**
     * Holds the items of the last page-1 reply plus every page getDataPage has parsed since. The
     * adapter is built from a copy, so later additions here do not reach the list shown.
     */
    private List<MyCollectionBean.MsgBean.DataBean> mDatas;
    private SmartRefreshLayout smartRefreshLayout;
    private ClassicsHeader classicsHeader;
    /**
     * Page sent by the first load in onCreateView. Pulls always send 1.
     */
    private int page=1;
    /**
     * Page number handed to RequestS. It starts at 2, only setData raises it, and a refresh never
     * resets it.
     */
    private int mNextRequestPage = 2;
    private LinearLayout null_tv;
    /**
     * Static, so every instance of this fragment shares it. initAdapterS resets it to 2 and
     * getDataPage raises it after each parsed reply, so it is the next server page to ask for.
     */
    private static int pageIndex=2;
    private String result;


    /**
     * Static results of getSampleData. list survives between calls, so a parse that throws before
     * list is reassigned returns the previous list.
     */
    private static MyCollectionBean myCollectionBeans;
    private static List<MyCollectionBean.MsgBean.DataBean> list;



    @SuppressLint("ValidFragment")
    public My_collection_BookFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View view=inflater.inflate(R.layout.fragment_my_collection_book,null);

        smartRefreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        classicsHeader=(ClassicsHeader)view.findViewById(R.id.refreshLayout_header);
        null_tv = (LinearLayout)view.findViewById(R.id.picture_ll);
        smartRefreshLayout.setRefreshHeader(classicsHeader);
        // Each pull reloads page 1, which replaces the adapter and resets pageIndex through
        // initAdapterS. finishRefresh runs as soon as the request starts, not after its reply.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataS(1);
                smartRefreshLayout.finishRefresh();
            }
        });

        recycle_view=(RecyclerView) view.findViewById(R.id.my_collection_book_recycler_view);
        recycle_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        // page is 1 here, so the first screen always shows page 1.
        getDataS(page);




        return view;
    }

    /**
     * 适配器设置
     */
    private void initAdapterS() {
        // Resetting here keeps the next load-more request at page 2 after every page-1 reload,
        // since the adapter and its list are rebuilt from scratch.
        pageIndex=2;
        myCollectionAdapter = new MyCollectionAdapter(new ArrayList<>(mDatas));

        myCollectionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A full page of ten means more may exist. A short page, such as 7 items, ends
                // paging at once without a request. myCollectionBean is the last parsed page, so
                // after getDataPage it reflects that page's size.
                if(myCollectionBean.getMsg().getData().size()==10){
                    getDataPage();
                } else {
                    myCollectionAdapter.loadMoreEnd(false);
                }
            }
        });
        // Setting a new adapter drops the old one, its items and its load-more state.
        recycle_view.setAdapter(myCollectionAdapter);
    }

    private void loadMoreFromStore() {
        // Items appended here come from the string getDataPage stored. This runs once that string
        // is stored, getSampleData reads it when the posted callback runs, about 500 ms later, and
        // this thread makes no request of its own.
        new RequestS(mNextRequestPage, new RequestCallBackS() {
            @Override
            public void successS(List<MyCollectionBean.MsgBean.DataBean> data) {
                setData(false, data);
            }

            @Override
            public void fail(Exception e) {
                // fail arrives only from the page-5 branch in RequestS. The adapter then shows its
                // load-more failure view.
                myCollectionAdapter.loadMoreFail();
            }
        }).start();
    }

    /**
     * Loads one page of type book, ten per page. On a non-empty reply it replaces mDatas and the
     * adapter entirely, so it serves both the first load and a pull.
     */
    private void getDataS(int page1) {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid",SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token",SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("page",""+page1);
        requestParams.addBodyParameter("page_num","10");
        requestParams.addBodyParameter("type","book");

        HttpMessageUtils message = new HttpMessageUtils(getActivity());
        message.getMsgPostLoading(UrlAndApiUtil.MY_COLLECTION, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String resultss) {
                // A null or empty reply is ignored, leaving the current list and adapter in place.
                if(resultss!=null && !"".equals(resultss)){
                    try {
                        JSONObject jsonObject = new JSONObject(resultss);
                        myCollectionBean = new Gson().fromJson(resultss, MyCollectionBean.class);

                        // A fresh list each time, so items from earlier pages are dropped.
                        mDatas=new ArrayList<>();
                        mDatas.clear();
                        for (int i = 0; i <myCollectionBean.getMsg().getData().size(); i++) {
                            mDatas.add(myCollectionBean.getMsg().getData().get(i));
                        }
                        initAdapterS();
                        // The placeholder is shown when the page has no items or parsing throws,
                        // and hidden otherwise. A null or empty reply changes neither.
                        null_tv.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                        null_tv.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }
    /**
     * Fetches page pageIndex and stores the raw reply string. The RequestS path later reads that
     * string back to feed the adapter.
     */
    private void getDataPage() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid",SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token",SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("page",""+pageIndex);
        requestParams.addBodyParameter("page_num","10");
        requestParams.addBodyParameter("type","book");

        HttpMessageUtils message = new HttpMessageUtils(getActivity());
        message.getMsgPostLoading(UrlAndApiUtil.MY_COLLECTION, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String str) {
                if(str!=null && !"".equals(str)){
                    try {
                        // Stored before parsing, so the string is kept even if parsing then
                        // throws. The catch overwrites it with an empty string.
                        SharedPrefrenceUtils.setDataS(str);
                        JSONObject jsonObject = new JSONObject(str);
                        MyCollectionBean bean = new Gson().fromJson(str, MyCollectionBean.class);
                        // Items go into mDatas only. The adapter receives them later through
                        // setData, from the stored copy.
                        for (int i = 0; i <bean.getMsg().getData().size(); i++) {
                            mDatas.add(bean.getMsg().getData().get(i));
                        }
                        // Replacing the bean lets the next onLoadMoreRequested check this page's
                        // size. For example, a page of 4 items ends paging on the next scroll.
                        myCollectionBean = bean;
                        // This advances only once the reply has been parsed.
                        pageIndex++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning here skips loadMoreFromStore, so a bad reply shows the
                        // load-more failure and no items are appended.
                        SharedPrefrenceUtils.setDataS("");
                        myCollectionAdapter.loadMoreFail();
                        return;
                    }
                }
                // Reached after a parsed reply and also after a null or empty one. In the latter
                // case getSampleData reads whatever the store already holds.
                loadMoreFromStore();

            }
        });
    }

    /**
     * 设置数据
     * @param isRefresh
     * @param data
     */
    private void setData(boolean isRefresh, List data) {
        // Only successful loads advance this, because fail() never calls setData. Starting at 2,
        // loads for pages 2, 3 and 4 bring it to 5.
        mNextRequestPage++;
        // A null list counts as zero items.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {

            myCollectionAdapter.setNewData(data);
        } else {
            // An empty page adds nothing and leaves the stored string as it is.
            if (size > 0) {
                myCollectionAdapter.addData(data);
                // Clears the stored reply once its items are shown. A later read without a new
                // reply then parses null and yields an empty list.
                SharedPrefrenceUtils.setDataS(null);
            }
        }

        LogUtils.e("=========="+"size"+size);
        // Fewer than ten items, for example 6, marks the end of paging. Exactly ten lets the
        // adapter ask again.
        if (size <10) {
            myCollectionAdapter.loadMoreEnd(isRefresh);
        } else {
            myCollectionAdapter.loadMoreComplete();
        }
    }

    /**
     * 请求回调
     */
    interface RequestCallBackS {
        /**
         * Both methods are called on the main thread, through the RequestS handler.
         */
        void successS(List<MyCollectionBean.MsgBean.DataBean> data);
        void fail(Exception e);
    }

    static class RequestS extends Thread {
        private static final int PAGE_SIZE = 100;
        /**
         * This is static and starts false, so no simulated page-5 failure happens across RequestS
         * threads unless a page-1 request sets it.
         */
        private static boolean mFirstError = false;
        private static boolean mFirstPageNoMore = false;
        private int mPage;
        private Handler mHandler;
        private RequestCallBackS mCallBack;

        public RequestS(int page, RequestCallBackS callBack) {
            mPage = page;
            mCallBack = callBack;
            // Bound to the main looper so callbacks can touch the adapter and views.
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            try {
                // Delays delivery by about 500 ms. An interrupt just cuts the wait short.
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }

            // Once a page-1 request has set the flag, the first page-5 request reports failure and
            // clears it, so a second page-5 request succeeds.
            if (mPage == 5 && mFirstError == true) {
                mFirstError = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.fail(new RuntimeException("fail"));
                    }
                });
                return;
            }

            if (mPage == 1 ) {

                mFirstPageNoMore = !mFirstPageNoMore;
                if (!mFirstError) {
                    mFirstError = true;
                }
            } else if (mPage == 4 ) {

            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // getSampleData runs here on the main thread, reading the store at delivery
                    // time rather than when the thread started.
                    mCallBack.successS(getSampleData());
                }
            });

        }
    }
    /**
     * Parses the stored reply into the static list. If the stored value is null, Gson gives null,
     * the loop throws inside the try and an empty list is returned. If parsing itself throws, list
     * keeps its previous value, which is null before any success.
     */
    public static List<MyCollectionBean.MsgBean.DataBean> getSampleData() {
        LogUtils.e("99999999999======" + SharedPrefrenceUtils.getDataS());
        try {
            myCollectionBeans = new Gson().fromJson(SharedPrefrenceUtils.getDataS(), MyCollectionBean.class);

            list = new ArrayList<>();
            LogUtils.e("10101010101010======" + list);
            list.clear();
            LogUtils.e("11111111111111======" + list);
            for (int i = 0; i < myCollectionBeans.getMsg().getData().size(); i++) {
                list.add(myCollectionBeans.getMsg().getData().get(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return list;
    }


}
