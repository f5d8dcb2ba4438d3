/*
 * Shows a pull-to-refresh list of stories fetched ten at a time from a remote endpoint, and opens
 * the audio player for a tapped story. The first page comes through getDataS, which rebuilds
 * mDatas and builds a new adapter. Each load-more goes through getDataPage, which caches the raw
 * page in SharedPrefrenceUtils, appends it to mDatas and then starts a RequestS thread. That
 * thread waits half a second and then, on the main thread, passes setData the stories that
 * getSampleData parses again from the cache. Two counters drive paging: pageIndex picks the server
 * page, and mNextRequestPage numbers the RequestS runs.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.adapter.StoryAdapter;
import com.belsafen.bean.StoryBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.lidroid.xutils.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class StoryFragment extends Fragment {
    /**
     * Replaced by a new instance on every successful first-page load, so its listeners are
     * attached again each time.
     */
    private StoryAdapter storyAdapter;

    /**
     * Takes no arguments and sets no state; all data is fetched from onCreateView.
     */
    @SuppressLint("ValidFragment")
    public StoryFragment() {
    }

    /**
     * Every story loaded so far, page one plus each appended page, in display order; item clicks
     * index into it, and it is saved whole before the player opens.
     */
    private List<StoryBean.MsgBean.StorysBean> mDatas;
    private RecyclerView story_recycle;
    /**
     * Holds the most recently parsed response from either request.
     */
    private StoryBean storyBean;
    /**
     * First page number; pull-to-refresh passes 1 directly instead.
     */
    private int page = 1;
    /**
     * Static, so all instances share it and it outlives the fragment; it is the server page that
     * the next load-more asks for.
     */
    private static int pageIndex = 2;
    private SmartRefreshLayout smartRefreshLayout;
    private ClassicsHeader classicsHeader;
    /**
     * Static parse of the cached page, written only by getSampleData.
     */
    private static StoryBean storyBeans;

    /**
     * Static list returned by getSampleData; if the cached text fails to parse before a new list
     * is assigned, the previous list is returned.
     */
    private static List<StoryBean.MsgBean.StorysBean> list;

    private String result;

    /**
     * Sets up the refresh header and starts the first page request; the view is returned before
     * any data arrives, so the list stays empty until the getDataS callback builds the adapter.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        View view = inflater.inflate(R.layout.fragment_story, null);
        story_recycle = view.findViewById(R.id.story_recycle);

        story_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        classicsHeader = view.findViewById(R.id.refreshLayout_header);
        smartRefreshLayout.setRefreshHeader(classicsHeader);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloading page 1 rebuilds mDatas and the adapter through initAdapterS, which
                // also resets pageIndex.
                getDataS(1);
                // Called as soon as the request is sent, so the header closes without waiting for
                // the response.
                smartRefreshLayout.finishRefresh();
            }
        });

        getDataS(page);
        return view;
    }

    /**
     * Builds a fresh adapter over a copy of mDatas and resets pageIndex to 2, because the list now
     * holds page 1 only.
     */
    private void initAdapterS() {
        pageIndex = 2;

        storyAdapter = new StoryAdapter(new ArrayList<>(mDatas));
        storyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Gson gson = new Gson();
                // The whole of mDatas, including pages added by load-more, is stored as JSON under
                // "mDatas" so the player can read the full list that position p refers to.
                String data = gson.toJson(mDatas);
                PreferenceUtil.putString("mDatas", data);
                Intent intent = new Intent();
                intent.setClass(getActivity(), AudioPlayStoryActivity.class);
                intent.putExtra("p", position);
                // The adapter starts from a copy of mDatas, and each load-more appends to mDatas a
                // parse of the same response the adapter later receives, so the clicked position
                // picks the matching story here.
                intent.putExtra("id", "" + mDatas.get(position).getId());
                intent.putExtra("result", "" + result);
                startActivity(intent);
            }
        });
        storyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtils.e("sxsxsxsxsxsxsxsxsxsxsx");
                // getDataPage appends the next page to mDatas and caches the raw response.
                // Once the response arrives, RequestS returns whatever getSampleData parses from that cache.
                getDataPage();
            }
        });
        // Setting a new adapter drops the items and load-more state of the previous one.
        story_recycle.setAdapter(storyAdapter);
    }
    /**
     * Numbers RequestS runs, starting at 2 for the first load-more; only setData advances it, so a
     * failed run is retried with the same number, and initAdapterS does not reset it.
     */
    private int mNextRequestPage = 2;


    /**
     * Posts the page number and a page size of 10; on a non-empty response it replaces mDatas with
     * that page and rebuilds the adapter, while a null or empty response leaves the current list
     * alone.
     */
    private void getDataS(int page) {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page", "" + page);
        requestParams.addBodyParameter("page_num", "" + 10);

        new HttpMessageUtils(getActivity()).getMsgPostLoading("https://www.storyapp.example/api/v2/storys", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                if (result != null && !"".equals(result)) {

                    try {
                        // Building a JSONObject checks that the text is JSON; malformed text
                        // throws JSONException, which is caught below, and the adapter is not
                        // rebuilt.
                        JSONObject object = new JSONObject(result);

                        storyBean = new Gson().fromJson(result, StoryBean.class);
                        // Starting a new list drops any pages appended earlier.
                        mDatas = new ArrayList<>();
                        mDatas.clear();

                        for (int i = 0; i < storyBean.getMsg().getStorys().size(); i++) {
                            mDatas.add(storyBean.getMsg().getStorys().get(i));

                        }
                        initAdapterS();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Requests server page pageIndex; the response reaches the adapter only indirectly, through
     * the cache that getSampleData reads.
     */
    private void getDataPage() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page", "" + pageIndex);
        requestParams.addBodyParameter("page_num", "" + 10);

        new HttpMessageUtils(getActivity()).getMsgPostLoading("https://www.storyapp.example/api/v2/storys", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                if (result != null && !"".equals(result)) {
                    // Advances before parsing, so a page whose body fails to parse is not
                    // requested again: with pageIndex 2, the next load-more asks for page 3 either
                    // way.
                    pageIndex++;

                    try {
                        // The raw page is cached first because getSampleData later parses this
                        // same text for the adapter.
                        SharedPrefrenceUtils.setDataS(result);
                        JSONObject object = new JSONObject(result);

                        storyBean = new Gson().fromJson(result, StoryBean.class);

                        for (int i = 0; i < storyBean.getMsg().getStorys().size(); i++) {
                            mDatas.add(storyBean.getMsg().getStorys().get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure while caching or parsing, the cache is set to an empty
                        // string before RequestS reads it.
                        SharedPrefrenceUtils.setDataS("");
                    }

                }

                // Runs whether or not the response was usable, so every load-more ends with either
                // setData or loadMoreFail on the main thread.
                new RequestS(mNextRequestPage, new RequestCallBackS() {
                    @Override
                    public void successS(List<StoryBean.MsgBean.StorysBean> data) {
                        setData(false, data);
                    }

                    @Override
                    public void fail(Exception e) {
                        storyAdapter.loadMoreFail();
                    }
                }).start();
            }
        });

    }

    /**
     * Advances mNextRequestPage, then adds the page and sets the load-more state from its size; a
     * null list counts as size 0.
     */
    private void setData(boolean isRefresh, List data) {
        mNextRequestPage++;
        final int size;
        if (data == null) {
            size = 0;
        } else {
            size = data.size();
        }

        if (isRefresh) {
            storyAdapter.setNewData(data);
        } else {
            if (size > 0) {
                storyAdapter.addData(data);
                // The cache is cleared only after a non-empty page has been added.
                SharedPrefrenceUtils.setDataS(null);
            }
        }

        LogUtils.e("==========size" + size);

        // Fewer than 10 items, the page size sent to the server, marks the last page: 7 stories
        // call loadMoreEnd and stop further loading, while 10 call loadMoreComplete so scrolling
        // can request again.
        if (size < 10) {
            storyAdapter.loadMoreEnd(isRefresh);
        } else {
            storyAdapter.loadMoreComplete();
        }
    }

    /**
     * Parses the cached raw response with Gson and copies its stories into the static list; it is
     * static so that the static nested RequestS can call it, and any exception is printed and
     * swallowed.
     */
    public static List<StoryBean.MsgBean.StorysBean> getSampleData() {

        LogUtils.e("99999999999======" + SharedPrefrenceUtils.getDataS());
        try {
            storyBeans = new Gson().fromJson(SharedPrefrenceUtils.getDataS(), StoryBean.class);
            list = new ArrayList<>();
            LogUtils.e("10101010101010======" + list);

            list.clear();
            LogUtils.e("11111111111111======" + list);


            for (int i = 0; i < storyBeans.getMsg().getStorys().size(); i++) {

                list.add(storyBeans.getMsg().getStorys().get(i));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Delays a page hand-off by 500 ms on a background thread, then reports success or failure
     * through the callback.
     */
    static class RequestS extends Thread {
        private static final int PAGE_SIZE = 100;
        private RequestCallBackS mCallBack;
        private Handler mHandler;
        private int mPage;
        /**
         * Static, and flipped on each page-1 request.
         */
        private static boolean mFirstPageNoMore;
        /**
         * Static, so it lasts across requests. It starts off, so a request for page 5 reports a
         * failure only after a page-1 request arms it.
         */
        private static boolean mFirstError = false;

        public RequestS(int page, RequestCallBackS callBack) {
            mPage = page;
            mCallBack = callBack;
            // Bound to the main Looper, so the callbacks posted from run() execute on the UI
            // thread, where the adapter may be touched.
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            // Fails only for page 5 while mFirstError is set, and clears it at once, so the next
            // page-5 run succeeds.
            if (mPage == 5 && mFirstError) {
                mFirstError = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.fail(new RuntimeException("fail"));
                    }
                });
            } else {
                if (mPage == 1) {
                    if (mFirstPageNoMore) {
                    }
                    mFirstPageNoMore = !mFirstPageNoMore;
                    if (!mFirstError) {
                        mFirstError = true;
                    }
                } else if (mPage == 4) {

                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getSampleData runs when the post executes, after the delay, so it reads
                        // whatever the cache holds at that moment.
                        mCallBack.successS(getSampleData());
                    }
                });
            }

        }
    }

    /**
     * Implemented by getDataPage; each RequestS run calls exactly one of these, on the main
     * thread.
     */
    interface RequestCallBackS {
        void successS(List<StoryBean.MsgBean.StorysBean> data);

        void fail(Exception e);
    }

}
