/*
 * Shows one category's books in a paged list. onCreateView reads the category id and, when it is
 * not 0, getDataS fetches page 1 and builds the adapter through initAdapterS. Each load-more
 * request runs getDataPage, which posts for page pageIndex, stores the raw reply through
 * SharedPrefrenceUtils and then starts a RequestS thread. After a delay, that thread hands
 * getSampleData's parse of the stored reply to setData on the main thread, which appends the rows
 * and then either ends or reopens loading. The stored reply is the state these steps share, so
 * getDataPage must store it before RequestS reads it.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.DetailsActivity;
import com.belsafen.R;
import com.belsafen.adapter.BookListAdapter;
import com.belsafen.bean.BookListBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment takes its category through a constructor, which also keeps it as an argument, so
 * a fragment the system recreates with the no-argument constructor reads it back.
 */
@SuppressLint("ValidFragment")
public class RelationshipFragment extends Fragment {

    /**
     * Set only in initAdapterS, once page 1 has arrived; setData and the load-more failure path
     * run only after that.
     */
    private BookListAdapter bookListAdapter;
    private RecyclerView whole_recycle;
    /**
     * Category id sent as cate_ids; 0 means no id was given.
     */
    private int id = 0;
    /**
     * Books fetched so far: getDataS replaces the list and getDataPage appends to it, while the
     * adapter works on its own copy.
     */
    private List<BookListBean.MsgBean.DataBean> mDatas;
    private BookListBean bookListBean;
    /**
     * Never reassigned, so onCreateView always asks getDataS for page 1.
     */
    private int page = 1;

    @SuppressLint("ValidFragment")
    public RelationshipFragment(){

    }

    @SuppressLint("ValidFragment")
    public RelationshipFragment(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments take precedence over the field; with none, id keeps its field value, which is
        // 0 after the no-argument constructor.
        if (getArguments() != null) {
            id = getArguments().getInt("id");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View view = inflater.inflate(R.layout.fragment_whole, null);
        whole_recycle = (RecyclerView) view.findViewById(R.id.whole_recycle);
        whole_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With id 0 no request is made, so no adapter is ever created and the list stays empty.
        if (id != 0) {
            getDataS(page);
        }
        return view;
    }


    private void initAdapterS() {
        // Page 1 came from getDataS, so paging through getDataPage restarts at page 2.
        pageIndex = 2;
        // The adapter gets a separate copy, so later appends to mDatas don't change its rows; only
        // addData in setData does.
        bookListAdapter = new BookListAdapter(new ArrayList<>(mDatas));
        bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DetailsActivity.class);
                // Reads the adapter's own list, which includes rows appended by later pages, so
                // taps on those rows resolve as well.
                BookListBean.MsgBean.DataBean item = (BookListBean.MsgBean.DataBean) adapter.getData().get(position);
                // Both extras are sent as strings built by concatenation, so a null title arrives
                // as the text "null".
                intent.putExtra("id", "" + item.getId());
                intent.putExtra("name", "" + item.getTitle());
                startActivity(intent);
            }
        });
        bookListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // getDataPage stores the real response, then starts RequestS, which reads it back
                // after 500 ms.
                getDataPage();
            }

        });
        whole_recycle.setAdapter(bookListAdapter);
    }

    /**
     * Page number handed to RequestS; it starts at 2 and grows by one on every setData call. After
     * three load-more rounds it is 5.
     */
    private int mNextRequestPage = 2;

    /**
     * Adds one page of rows and decides whether loading may go on. Ten books are requested per
     * page, so a shorter page is taken as the last: 7 rows lead to loadMoreEnd, while 10 rows lead
     * to loadMoreComplete and the next scroll loads again. A null list counts as 0 rows and also
     * ends loading.
     */
    private void setData(boolean isRefresh, List data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            bookListAdapter.setNewData(data);
        } else {
            if (size > 0) {
                bookListAdapter.addData(data);
                // Once its rows are in the adapter, the stored reply is set to null.
                SharedPrefrenceUtils.setDataS(null);
            }
        }
        LogUtils.e("==========size" + size);
        if (size < 10) {
            // isRefresh is passed straight through; on the load-more path it is false.
            bookListAdapter.loadMoreEnd(isRefresh);
        } else {
            bookListAdapter.loadMoreComplete();
        }
    }


    /**
     * Posts for one page of the category and, if the reply parses, rebuilds mDatas and the
     * adapter. If the reply is null or empty, fails to parse or has no msg or data, no adapter is
     * built; exceptions are only printed.
     */
    private void getDataS(final int page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate_ids", "" + id);
        // Asks for ten books per page, the same count setData uses to recognise the last page.
        params.addBodyParameter("page_num", "10");
        params.addBodyParameter("page", "" + page);
        final HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        String url = "https://www.books-api.example/api/v4/book/by_cate";
        httpMessageUtils.getMsgPostLoading(url, params, new HttpMessageUtils.JsonCallBack() {

            @Override
            public void getCallBack(String callBack) {
                if (callBack == null || "".equals(callBack)) {

                } else {
                    try {
                        // Checks that the text is a JSON object before Gson maps it.
                        JSONObject json = new JSONObject(callBack);
                        bookListBean = new Gson().fromJson(callBack, BookListBean.class);
                        mDatas = new ArrayList<>();
                        mDatas.clear();
                        for (int i = 0; i < bookListBean.getMsg().getData().size(); i++) {
                            mDatas.add(bookListBean.getMsg().getData().get(i));
                        }
                        // The adapter, and with it paging, is created only after mDatas is filled,
                        // so no more is loaded before page 1 has arrived.
                        initAdapterS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }


    /**
     * Fetches the next page and then starts RequestS, even after an empty reply, so setData or
     * loadMoreFail always settles the adapter's loading state.
     */
    private void getDataPage() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate_ids", "" + id);
        params.addBodyParameter("page_num", "10");
        params.addBodyParameter("page", "" + pageIndex);
        final HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        String url = "https://www.books-api.example/api/v4/book/by_cate";
        httpMessageUtils.getMsgPostLoading(url, params, new HttpMessageUtils.JsonCallBack() {

            @Override
            public void getCallBack(String callBack) {
                Log.e("MainActivity", "GGGGGGGGGGGGGGGGGGGG" + callBack);
                if (callBack == null || "".equals(callBack)) {
                    Log.e("MainActivity", "33333333333");
                } else {

                    // The page number advances for any non-empty reply, before parsing, so a reply
                    // that fails to parse is not requested again.
                    pageIndex++;
                    try {
                        // Stored before parsing so that getSampleData can read the raw text; if
                        // parsing then throws, an empty string replaces it.
                        SharedPrefrenceUtils.setDataS(callBack);
                        JSONObject json = new JSONObject(callBack);
                        bookListBean = new Gson().fromJson(callBack, BookListBean.class);
                        for (int i = 0; i < bookListBean.getMsg().getData().size(); i++) {
                            mDatas.add(bookListBean.getMsg().getData().get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SharedPrefrenceUtils.setDataS("");
                    }
                }
                // Started only after the reply is handled, because RequestS reads the stored text;
                // it receives mNextRequestPage, a counter separate from pageIndex.
                new RequestS(mNextRequestPage, new RequestCallBackS() {
                    @Override
                    public void successS(List<BookListBean.MsgBean.DataBean> data) {
                        LogUtils.e("===============" + SharedPrefrenceUtils.getDataS());
                        setData(false, data);
                    }

                    @Override
                    public void fail(Exception e) {
                        bookListAdapter.loadMoreFail();
                    }
                }).start();

            }
        });

    }

    /**
     * Page sent by getDataPage; initAdapterS resets it to 2 and each non-empty reply raises it by
     * one.
     */
    private int pageIndex = 2;//页数
    /**
     * Static, so all instances of this fragment share the last parsed list and bean.
     */
    private static List<BookListBean.MsgBean.DataBean> list;
    private static BookListBean bookListBeans;

    /**
     * Parses the stored reply into a new list. For null or empty text Gson returns null, the loop
     * throws inside the try, and the new empty list is returned. If Gson itself throws, list keeps
     * what an earlier call left, which is null before any call has succeeded.
     */
    public static List<BookListBean.MsgBean.DataBean> getSampleData() {
        LogUtils.e("99999999999======" + SharedPrefrenceUtils.getDataS());
        try {
            bookListBeans = new Gson().fromJson(SharedPrefrenceUtils.getDataS(), BookListBean.class);
            list = new ArrayList<>();
            LogUtils.e("10101010101010======" + list);
            list.clear();
            LogUtils.e("11111111111111======" + list);
            for (int i = 0; i < bookListBeans.getMsg().getData().size(); i++) {
                list.add(bookListBeans.getMsg().getData().get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 模拟网络请求
     */
    static class RequestS extends Thread {
        private static final int PAGE_SIZE = 100;
        private int mPage;
        private RequestCallBackS mCallBack;
        /**
         * Bound to the main looper, so both callbacks, and with them the adapter changes, run on
         * the UI thread.
         */
        private Handler mHandler;
        /**
         * Static, so these flags are shared by every RequestS of this class.
         */
        private static boolean mFirstPageNoMore;
        private static boolean mFirstError = false;

        public RequestS(int page, RequestCallBackS callBack) {
            mPage = page;
            mCallBack = callBack;
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            try {
                // The wait runs off the main thread; if it is interrupted, the result is still
                // posted.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            // Page 5 fails once only while mFirstError holds. It starts false and only a page-1
            // request sets it; load-more asks from page 2 on, so no page fails here.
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
                        // Runs on the main thread after the wait, so it reads whatever getDataPage
                        // stored before starting this thread.
                        mCallBack.successS(getSampleData());
                    }
                });
            }
        }
    }

    /**
     * 模拟的请求回调
     */
    interface RequestCallBackS {
        /**
         * Receives getSampleData's list, which may be empty, or null if no parse has succeeded
         * yet.
         */
        void successS(List<BookListBean.MsgBean.DataBean> data);

        void fail(Exception e);
    }

}
