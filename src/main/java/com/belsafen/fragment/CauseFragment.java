/*
 * Shows a paged list of books for one category id. The first page is fetched when the view is
 * created and builds the adapter. Each load-more request in getDataPage stores the raw response
 * and appends it to mDatas, then starts a RequestS thread. After a delay that thread calls
 * getSampleData on the main thread, which re-parses the stored response and gives the rows to
 * setData. setData appends them to the adapter and clears the stored response. Pages are 10 items;
 * a page with fewer ends paging.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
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

@SuppressLint("ValidFragment")
public class CauseFragment extends Fragment {
    private RecyclerView whole_recycle;
    /**
     * Built from the first page and extended on each load-more. The adapter holds its own copy, so
     * these additions do not reach it.
     */
    private List<BookListBean.MsgBean.DataBean> mDatas;
    /**
     * Static and shared by every instance; getSampleData replaces it on each call.
     */
    private static List<BookListBean.MsgBean.DataBean> list;
    private BookListAdapter bookListAdapter;
    //初始请求页码
    private int pageIndex = 2;
    private BookListBean bookListBean;
    private static BookListBean bookListBeans;
    /**
     * Zero means no category: no request is made and the list never gets an adapter.
     */
    private int id = 0;
    private int page = 1;
    /**
     * Grows by one on each setData call and is used only to pick RequestS's branch.
     */
    private int mNextRequestPage = 2;

    @SuppressLint("ValidFragment")
    public CauseFragment() {
    }

    @SuppressLint("ValidFragment")
    public CauseFragment(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            id = getArguments().getInt("id");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        View view = inflater.inflate(R.layout.fragment_whole, null);
        whole_recycle = (RecyclerView) view.findViewById(R.id.whole_recycle);
        whole_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (id != 0) {
            getDataS(page);
        }
        return view;
    }

    private void initAdapterS() {
        // Page 1 has just loaded, so the next load-more asks for page 2.
        pageIndex = 2;
        bookListAdapter = new BookListAdapter(new ArrayList<>(mDatas));
        bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DetailsActivity.class);
                // The item is read from the adapter's own data, which includes appended pages,
                // rather than from mDatas.
                BookListBean.MsgBean.DataBean item = (BookListBean.MsgBean.DataBean) baseQuickAdapter.getData().get(i);
                intent.putExtra("id", "" + item.getId());
                intent.putExtra("name", "" + item.getTitle());
                startActivity(intent);
            }
        });
        bookListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Load-more passes data through SharedPrefrenceUtils. getDataPage stores the raw
                // response and then starts RequestS, which reads it back after 500 ms.
                getDataPage();

            }
        });
        whole_recycle.setAdapter(bookListAdapter);
    }

    private void setData(boolean isRefresh, List data) {
        // Grows on every call, even when the page is empty.
        mNextRequestPage++;
        // A null page counts as size 0 and ends paging below.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            bookListAdapter.setNewData(data);
        } else {
            if (size > 0) {
                bookListAdapter.addData(data);
                // Cleared once the page is appended, so getSampleData must not re-read this page.
                SharedPrefrenceUtils.setDataS(null);
            }
        }
        LogUtils.e("==========size" + size);
        // Matches page_num 10. For example, a page of 7 rows calls loadMoreEnd, while a full 10
        // calls loadMoreComplete so another request can follow.
        if (size < 10) {
            bookListAdapter.loadMoreEnd(isRefresh);
        } else {
            bookListAdapter.loadMoreComplete();
        }

    }

    private void getDataS(int page) {
        RequestParams requestParams = new RequestParams();
        // cate_ids selects the category, page_num fixes 10 rows per page, and page is 1-based.
        requestParams.addBodyParameter("cate_ids", "" + id);
        requestParams.addBodyParameter("page_num", "10");
        requestParams.addBodyParameter("page", "" + page);
        new HttpMessageUtils(getActivity()).getMsgPostLoading("https://www.books-api.example/api/v4/book/by_cate", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String str) {
                // On a null or empty response, or a parse failure, no adapter is created and the
                // list stays empty.
                if (str != null && !"".equals(str)) {
                    try {
                        JSONObject jsonMessage = new JSONObject(str);
                        bookListBean = new Gson().fromJson(str, BookListBean.class);
                        mDatas = new ArrayList<>();
                        mDatas.clear();
                        for (int i = 0; i < bookListBean.getMsg().getData().size(); i++) {
                            mDatas.add(bookListBean.getMsg().getData().get(i));
                        }
                        initAdapterS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getDataPage() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("cate_ids", "" + id);
        requestParams.addBodyParameter("page_num", "10");
        requestParams.addBodyParameter("page", "" + pageIndex);
        new HttpMessageUtils(getActivity()).getMsgPostLoading("https://www.books-api.example/api/v4/book/by_cate", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String str) {
                Log.e("MainActivity", "GGGGGGGGGGGGGGGGGGGG" + str);
                if (str != null && !"".equals(str)) {
                    // Raised before parsing, so a page whose body fails to parse is not requested
                    // again.
                    pageIndex++;
                    try {
                        // Stored before parsing for RequestS to read. If parsing fails, the catch
                        // overwrites it with an empty string.
                        SharedPrefrenceUtils.setDataS(str);
                        JSONObject jsonMessage = new JSONObject(str);
                        bookListBean = new Gson().fromJson(str, BookListBean.class);
                        for (int i = 0; i < bookListBean.getMsg().getData().size(); i++) {
                            mDatas.add(bookListBean.getMsg().getData().get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SharedPrefrenceUtils.setDataS("");
                    }
                } else {
                    Log.e("MainActivity", "33333333333");
                }
                // Started in every case, including an empty response, so the adapter always gets a
                // success or a fail call.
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
     * Runs on the main thread from RequestS. list is reset only after fromJson returns, so a
     * response without msg.data gives an empty list and ends paging. If fromJson itself throws,
     * the previous list is returned.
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
     * Waits, then delivers the result through a main-looper Handler so the adapter is only touched
     * on the UI thread.
     */
    static class RequestS extends Thread {
        private static final int PAGE_SIZE = 100;
        /**
         * Static, so it persists across threads and instances; each page-1 request flips it.
         */
        private static boolean mFirstPageNoMore;
        private static boolean mFirstError = false;
        private int mPage;
        private Handler mHandler;

        private RequestCallBackS mCallBack;

        public RequestS(int page, RequestCallBackS listener) {
            mPage = page;
            mCallBack = listener;
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            try {
                // The 500 ms delay lets the load-more spinner show; an interruption just shortens
                // it.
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
                // getSampleData is called inside the posted runnable, so it reads the stored
                // response only when that runnable runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.successS(getSampleData());
                    }
                });
            }
        }

    }

    /**
     * Exactly one method is called per RequestS run, always on the main thread.
     */
    interface RequestCallBackS {

        void successS(List<BookListBean.MsgBean.DataBean> data);

        void fail(Exception e);
    }

}
