/*
 * Shows the user's collected items requested with type music in a pull-to-refresh list, ten per
 * request. Opening the view and each pull call getDataS, which posts page 1, parses the reply into
 * myCollectionStoryBean and rebuilds the adapter from a copy of mDatas. At the end of the list,
 * getDataPage runs only if the last parsed page had exactly ten items. It saves the raw reply with
 * SharedPrefrenceUtils.setDataS and, once parsing succeeds, starts a RequestS thread. That thread
 * waits, then on the main thread parses the saved string through getSampleData and passes the
 * items to setData, which appends them and clears the store.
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
import com.belsafen.adapter.MyCollectionStoryAdapter;
import com.belsafen.bean.MyCollectionStoryBean;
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
public class My_collection_StoryFragment extends Fragment {

    private RecyclerView recycle_view;
    private MyCollectionStoryAdapter myCollectionStoryAdapter;
    private MyCollectionStoryBean myCollectionStoryBean;
    /**
     * Page-1 items plus every later page getDataPage parsed. The adapter copies this list when it
     * is created, so items added afterwards are not what the list displays.
     */
    private List<MyCollectionStoryBean.MsgBean.DataBean> mDatas;
    private SmartRefreshLayout smartRefreshLayout;
    private ClassicsHeader classicsHeader;
    /**
     * Page for the first load only. A pull always requests page 1.
     */
    private int page=1;
    /**
     * Passed to RequestS as its page. It begins at 2, grows only in setData and is not reset by a
     * pull.
     */
    private int mNextRequestPage = 2;
    private LinearLayout null_tv;
    /**
     * Static, so all instances share it. initAdapterS puts it back to 2 and each parsed
     * getDataPage reply raises it, so it names the next server page.
     */
    private static int pageIndex=2;
    private String result;

    /**
     * Static holders filled by getSampleData. list is kept between calls.
     */
    private static MyCollectionStoryBean myCollectionStoryBeans;
    private static List<MyCollectionStoryBean.MsgBean.DataBean> list;


    @SuppressLint("ValidFragment")
    public My_collection_StoryFragment() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View view=inflater.inflate(R.layout.fragment_my_collection_story,null);
        smartRefreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        classicsHeader=(ClassicsHeader)view.findViewById(R.id.refreshLayout_header);
        null_tv = (LinearLayout)view.findViewById(R.id.picture_ll);
        recycle_view=(RecyclerView) view.findViewById(R.id.my_collection_story_recycler_view);
        recycle_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout.setRefreshHeader(classicsHeader);
        // A pull reloads page 1, rebuilding the adapter and resetting pageIndex in initAdapterS.
        // finishRefresh is called as soon as the request starts, not when its reply arrives.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataS(1);
                smartRefreshLayout.finishRefresh();

            }
        });
        // Initial load of page 1.
        getDataS(page);

       return view;
    }

    /**
     * 适配器设置
     */
    private void initAdapterS() {
        // After any page-1 reload, the next load-more request must ask for page 2 again.
        pageIndex=2;
        myCollectionStoryAdapter = new MyCollectionStoryAdapter(new ArrayList<>(mDatas));
            myCollectionStoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    LogUtils.e("sxsxsxsxsxsxsxsxsxsxsx");
                    // Only a full page of ten suggests more. A page of, say, 3 ends paging with no
                    // request. The bean checked is the last page parsed, which getDataPage
                    // replaces.
                    if(myCollectionStoryBean.getMsg().getData().size()==10){
                        getDataPage();
                    } else {
                        myCollectionStoryAdapter.loadMoreEnd(false);
                    }
                }
            });
            // The new adapter replaces the old one along with its items and load-more state.
            recycle_view.setAdapter(myCollectionStoryAdapter);
        }

    /**
     * Requests one page with type music. On a non-empty reply it replaces mDatas and the adapter,
     * so the first load and a pull share it.
     */
    private void getDataS(int page2) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid",SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token",SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("page",""+page2);
        requestParams.addBodyParameter("page_num","10");
        requestParams.addBodyParameter("type","music");

        HttpMessageUtils message = new HttpMessageUtils(getActivity());
        message.getMsgPostLoading(UrlAndApiUtil.MY_COLLECTION, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String resultss) {
                // Null or empty replies leave the current list untouched.
                if(resultss!=null && !"".equals(resultss)){
                    try {
                        JSONObject jsonObject = new JSONObject(resultss);
                        myCollectionStoryBean = new Gson().fromJson(resultss, MyCollectionStoryBean.class);

                        // A new list each time, so earlier pages are discarded.
                        mDatas=new ArrayList<>();
                        mDatas.clear();
                        for (int i = 0; i <myCollectionStoryBean.getMsg().getData().size(); i++) {
                            mDatas.add(myCollectionStoryBean.getMsg().getData().get(i));
                        }
                        initAdapterS();
                        // The placeholder is shown for an empty page or when parsing throws.
                        // A null or empty reply leaves both views as they were.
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
     * Asks for page pageIndex. Unlike getDataS it never touches the adapter's list directly; that
     * list is fed through the saved reply and RequestS.
     */
    private void getDataPage() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid",SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token",SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("page",""+pageIndex);
        requestParams.addBodyParameter("page_num","10");
        requestParams.addBodyParameter("type","music");

        HttpMessageUtils message = new HttpMessageUtils(getActivity());
        message.getMsgPostLoading(UrlAndApiUtil.MY_COLLECTION, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String str) {
                if(str!=null && !"".equals(str)){
                    try {

                        // Saved before parsing, so it remains if parsing fails. The catch then
                        // replaces it with an empty string.
                        SharedPrefrenceUtils.setDataS(str);
                        JSONObject jsonObject = new JSONObject(str);
                        MyCollectionStoryBean bean = new Gson().fromJson(str, MyCollectionStoryBean.class);
                        for (int i = 0; i <bean.getMsg().getData().size(); i++) {
                            mDatas.add(bean.getMsg().getData().get(i));
                        }
                        // The next end-of-list check uses this page's size. For example, 10 items
                        // allow another request and 9 end paging.
                        myCollectionStoryBean = bean;
                        // Incremented only once the reply has been parsed.
                        pageIndex++;
                        // The data passed to successS comes from the string stored above, read
                        // by getSampleData when the posted callback runs about 500 ms later. This
                        // thread fetches nothing itself.
                        new RequestS(mNextRequestPage, new RequestCallBackS() {
                            @Override
                            public void successS(List<MyCollectionStoryBean.MsgBean.DataBean> data) {
                                setData(false, data);
                            }

                            @Override
                            public void fail(Exception e) {
                                // Called only from the one-time page-5 branch in RequestS.
                                myCollectionStoryAdapter.loadMoreFail();
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse failure nothing reaches setData. The store is emptied and the
                        // adapter shows its failure view.
                        SharedPrefrenceUtils.setDataS("");
                        myCollectionStoryAdapter.loadMoreFail();
                    }
                } else {
                    // A null or empty reply also counts as a failed load, so no thread is started.
                    myCollectionStoryAdapter.loadMoreFail();
                }

            }
        });
    }

    /**
     * 设置数据
     * @param isRefresh
     * @param data
     */
    private void setData(boolean isRefresh, List data) {
        // Incremented only on success, since fail() skips setData. From 2, pages 2, 3 and 4 take
        // it to 5. The page-5 load succeeds or fails like any other page.
        mNextRequestPage++;
        // Null data counts as zero items.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            myCollectionStoryAdapter.setNewData(data);
        } else {
            // With no items nothing is added, and the store keeps its string.
            if (size > 0) {
                myCollectionStoryAdapter.addData(data);

                // Clearing the store after display means a later read with no new reply parses
                // null into an empty list.
                SharedPrefrenceUtils.setDataS(null);
            }
        }
        LogUtils.e("=========="+"size"+size);
        // A short page, such as 8 items, ends paging. Ten allows another load.
        if (size <10) {
            myCollectionStoryAdapter.loadMoreEnd(isRefresh);
        } else {
            myCollectionStoryAdapter.loadMoreComplete();
        }
    }

    /**
     * 请求回调
     */
    interface RequestCallBackS {
        /**
         * Both methods run on the main thread, through the RequestS handler.
         */
        void successS(List<MyCollectionStoryBean.MsgBean.DataBean> data);
        void fail(Exception e);
    }

    static class RequestS extends Thread {
        private static final int PAGE_SIZE = 100;
        /**
         * Because this is static, the simulated page-5 failure stays off across all RequestS
         * threads unless a page-1 request sets the flag.
         */
        private static boolean mFirstError = false;
        private static boolean mFirstPageNoMore = false;
        private int mPage;
        private Handler mHandler;
        private RequestCallBackS mCallBack;

        public RequestS(int page, RequestCallBackS callBack) {
            mPage = page;
            mCallBack = callBack;
            // Main-looper handler, so callbacks may update the adapter and views.
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            try {
                // Delays delivery by about 500 ms. An interrupt ends the wait early and is
                // ignored.
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }

            // Once a page-1 request has armed the flag, the first later page-5 request fails and
            // clears it, so a repeat page-5 request succeeds.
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
                    // getSampleData reads the store when this runs on the main thread, not when
                    // the thread began.
                    mCallBack.successS(getSampleData());
                }
            });

        }
    }
    /**
     * Parses the saved reply into the static list. A null saved value makes Gson return null, so
     * the loop throws inside the try and an empty list comes back. If parsing itself throws, the
     * previous list is returned, which is null before any success.
     */
    public static List<MyCollectionStoryBean.MsgBean.DataBean> getSampleData() {
        LogUtils.e("99999999999======" + SharedPrefrenceUtils.getDataS());
        try {
            myCollectionStoryBeans = new Gson().fromJson(SharedPrefrenceUtils.getDataS(), MyCollectionStoryBean.class);

            list = new ArrayList<>();
            LogUtils.e("10101010101010======" + list);
            list.clear();
            LogUtils.e("11111111111111======" + list);
            for (int i = 0; i < myCollectionStoryBeans.getMsg().getData().size(); i++) {
                list.add(myCollectionStoryBeans.getMsg().getData().get(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return list;
    }
}
