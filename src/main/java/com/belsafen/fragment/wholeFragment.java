/*
 * Shows a list of books from a paged POST endpoint, in one of two modes chosen by the id argument,
 * and opens DetailsActivity when an item is tapped. With id 0 it fetches page 1 into a
 * WholeAdapter with infinite scroll, and each scroll to the end runs getDataPage for the next
 * page; any other id fetches one unpaged list for that category into a BookListAdapter. Paged
 * items reach the adapter by a detour: the raw response is saved through SharedPrefrenceUtils,
 * then a RequestS thread waits and posts back to the main thread, where getSampleData re-parses
 * the saved string and setData appends the result. The page counter, the last parsed bean and the
 * last parsed list are static, so every instance shares them.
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
import com.belsafen.adapter.WholeAdapter;
import com.belsafen.bean.BookListBean;
import com.belsafen.bean.CurriculumBean;
import com.belsafen.loadmore.CustomLoadMoreView;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both list modes open DetailsActivity on item click, passing the book id and title as strings.
 */
@SuppressLint("ValidFragment")
public class wholeFragment extends Fragment {
    /**
     * Set only by the one-argument constructor, and read back from its argument when the system
     * recreates the fragment; an instance built with the no-argument constructor keeps 0 and takes
     * the paged branch.
     */
    private int id = 0;
    /**
     * Page asked for by the first load in onCreateView, so the paged list starts at page 1.
     */
    private int page = 1;
    /**
     * Per-instance value handed to RequestS as its page; setData raises it by one after each
     * load-more, so it reads 3 after the first appended page.
     */
    private int mNextRequestPage = 2;// 从第2页开始取
    /**
     * Page that getDataPage sends next. It is static, so all instances share it, and it advances
     * in the response callback rather than when the request is sent.
     */
    private static int pageIndex = 2;// 从第2页开始取
    private RecyclerView whole_recycle;
    private BookListBean bookListBean;
    /**
     * Last bean parsed by getData, getDataPage or getSampleData; static because the static
     * getSampleData writes it.
     */
    private static CurriculumBean curriculumBean;
    /**
     * Items of the unpaged list; item clicks index into it, so it must match what the
     * BookListAdapter shows.
     */
    private List<BookListBean.MsgBean.DataBean> mDatas;
    /**
     * Items of the paged list: filled with page 1 in getData and appended to by getDataPage, while
     * the adapter keeps its own copy.
     */
    private List<CurriculumBean.MsgBean.DataBean> mData;
    /**
     * Result of the last getSampleData call, shared across instances and passed on to setData.
     */
    private static List<CurriculumBean.MsgBean.DataBean> list;
    private WholeAdapter wholeAdapter;
    private BookListAdapter bookListAdapter;
    @SuppressLint("ValidFragment")
    public wholeFragment() {

    }

    @SuppressLint("ValidFragment")
    public wholeFragment(int id) {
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
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Inflated without a parent, so the layout parameters on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_whole, null);
        whole_recycle = view.findViewById(R.id.whole_recycle);
        whole_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The id read above picks the mode: 0 gives the paged list with load-more, any other value
        // a single list filtered by that category id.
        if (id == 0) {
            this.getData(page);
        } else {
            this.getDataS(page);

        }
        return view;

    }

    private void initAdapter() {
        wholeAdapter = new WholeAdapter(mData);
        whole_recycle.setAdapter(wholeAdapter);
    }

    /**
     * Builds the unpaged list; runs from getDataS's callback once mDatas holds the parsed items.
     */
    private void initAdapterS() {
        bookListAdapter = new BookListAdapter(mDatas);
        bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DetailsActivity.class);
                // Both extras go out as strings, so a numeric id of 42 is sent as "42".
                intent.putExtra("id", "" + mDatas.get(i).getId());
                intent.putExtra("name", "" + mDatas.get(i).getTitle());
                startActivity(intent);
            }
        });
        whole_recycle.setAdapter(bookListAdapter);
    }

    /**
     * Builds the paged list from the first page in mData; runs from getData's callback, so it runs
     * again every time a first page is fetched.
     */
    private void initAdapterAll() {
        // Paging restarts at page 2 once page 1 is shown; because pageIndex is static this also
        // undoes any advance made by another instance.
        pageIndex = 2;
        // The adapter gets its own copy, so what getDataPage appends to mData does not appear
        // through it; the rows shown grow only through setData.
        wholeAdapter = new WholeAdapter(new ArrayList<>(mData));
        wholeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DetailsActivity.class);
                // The row is read from the adapter, not from mData, so the position matches the
                // rows actually displayed after pages were appended.
                CurriculumBean.MsgBean.DataBean item = (CurriculumBean.MsgBean.DataBean) adapter.getItem(position);
                intent.putExtra("id", "" + item.getId());
                intent.putExtra("name", "" + item.getTitle());
                startActivity(intent);
            }
        });

        wholeAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Each load-more does two things. getDataPage fetches pageIndex, stores the raw response
        // and appends its items to mData. Once that response has arrived, RequestS waits 500 ms
        // and hands setData whatever getSampleData parses from the stored response.
        wholeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtils.e("sxsxsxsxsxsxsxsxsxsxsx");
                getDataPage();
            }
        });

        whole_recycle.setAdapter(wholeAdapter);
    }

    /**
     * Concludes one load-more on the main thread. With isRefresh true the adapter's data is
     * replaced; otherwise a non-empty list is appended and an empty or null one adds nothing, and
     * either way the adapter's load-more state is settled.
     */
    private void setData(boolean isRefresh, List data) {
        // Raised even when nothing is appended, so each completed load-more moves the next
        // RequestS page on by one.
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        LogUtils.e("==========size" + size);
        LogUtils.e("7777777777777777777777777" + isRefresh);
        if (isRefresh) {
            wholeAdapter.setNewData(data);
        } else {

            if (size > 0) {
                wholeAdapter.addData(data);
                // Once this page is in the adapter the saved response is replaced with null;
                // getDataPage saves a fresh one before the next parse.
                SharedPrefrenceUtils.setDataS(null);

            }
        }
        LogUtils.e("==========size" + size);
        // Fewer than 10 items, the page_num the requests send, counts as the last page: a page of
        // 10 keeps load-more on, 7 or 0 ends it.
        if (size < 10) {
            wholeAdapter.loadMoreEnd(isRefresh);
        } else {
            wholeAdapter.loadMoreComplete();
        }
    }

    /**
     * 查询
     */

    private void getData(int number) {
        // Page 1 of the paged mode: no category filter and 10 items per page.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate_ids", "");
        params.addBodyParameter("page_num", "10");
        params.addBodyParameter("page", number+"");

        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        httpMessageUtils.getMsgPostLoading("https://www.bookapp.example/api/v4/book/by_cate", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String gets) {
                // A null or empty response leaves the list with no adapter, so nothing is shown
                // and no load-more is set up.
                if (gets != null && !"".equals(gets)) {
                    try {
                        // Building a JSONObject first makes malformed text throw before Gson runs,
                        // and the catch below then skips building the adapter.
                        JSONObject jsonObject = new JSONObject(gets);
                        LogUtils.e("MainActivity0044444444444" + jsonObject.toString());
                        Gson gson = new Gson();
                        curriculumBean = gson.fromJson(gets, CurriculumBean.class);

                        curriculumBean.getMsg().getData();
                        // A new list on each call, so a repeated first load replaces earlier items
                        // instead of adding to them.
                        mData = new ArrayList<>();
                        mData.clear();
                        for (int i = 0; i < curriculumBean.getMsg().getData().size(); i++) {
                            mData.add(curriculumBean.getMsg().getData().get(i));

                        }
                        initAdapterAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 查询
     */

    private void getDataS(int number) {
        // Category mode: filters by this fragment's id and sends empty paging fields, and its
        // callback attaches no load-more.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate_ids", "" + id);
        params.addBodyParameter("page_num", "");
        params.addBodyParameter("page", "");
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        httpMessageUtils.getMsgPostLoading("https://www.bookapp.example/api/v4/book/by_cate", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String gets) {
                if (gets != null && !"".equals(gets)) {
                    try {
                        new JSONObject(gets);
                        Gson gson = new Gson();
                        bookListBean = gson.fromJson(gets, BookListBean.class);
                        mDatas = new ArrayList<BookListBean.MsgBean.DataBean>();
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
    /**
     * 查询
     */

    private void getDataPage() {
        // Called by the adapter when the user scrolls to the end of the paged list; asks for page
        // pageIndex with 10 items.
        LogUtils.e("=================page" + pageIndex);
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate_ids", "" + id);
        params.addBodyParameter("page_num", "10");
        params.addBodyParameter("page", pageIndex + "");
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        httpMessageUtils.getMsgPostLoading("https://www.bookapp.example/api/v4/book/by_cate", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String gets) {
                Log.e("MainActivity", "GGGGGGGGGGGGGGGGGGGG" + gets);

                if (gets != null && !"".equals(gets)) {
                    // Advanced before parsing, so a response that fails to parse still moves on to
                    // the next page instead of asking for the same one again.
                    pageIndex++;
                    try {

                        // Saved before validation; the RequestS callback reads this string back
                        // through getSampleData to get the items it appends.
                        SharedPrefrenceUtils.setDataS(gets);

                        new JSONObject(gets);

                        Gson gson = new Gson();
                        curriculumBean = gson.fromJson(gets, CurriculumBean.class);
                        curriculumBean.getMsg().getData();
                        for (int i = 0; i < curriculumBean.getMsg().getData().size(); i++) {
                            // Only mData changes here; the rows on screen change through the
                            // RequestS path below.
                            mData.add(curriculumBean.getMsg().getData().get(i));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed parse replaces the saved response with an empty string rather
                        // than leaving the raw text for getSampleData.
                        SharedPrefrenceUtils.setDataS("");
                    }

                } else {
                    Log.e("MainActivity", "33333333333");

                }
                // Started after every response, empty or not, so each load-more is concluded by
                // setData or loadMoreFail.
                new RequestS(mNextRequestPage, new RequestCallBackS() {
                    @Override
                    public void successS(List<CurriculumBean.MsgBean.DataBean> data) {
                        LogUtils.e("===============" + SharedPrefrenceUtils.getDataS());

                        setData(false, data);
                    }

                    @Override
                    public void fail(Exception e) {
                        // Reports the failed load-more to the adapter instead of appending
                        // anything.
                        wholeAdapter.loadMoreFail();
                    }
                }).start();
            }
        });

    }

    /**
     * Parses the response saved by getDataPage into a new list of items. It is static so the
     * static RequestS class can call it, and it writes the shared curriculumBean and list.
     */
    public static List<CurriculumBean.MsgBean.DataBean> getSampleData() {

        LogUtils.e("99999999999======" + SharedPrefrenceUtils.getDataS());
        try {
            Gson gson = new Gson();
            curriculumBean = gson.fromJson(SharedPrefrenceUtils.getDataS(), CurriculumBean.class);
            list = new ArrayList<>();
            LogUtils.e("10101010101010======" + list);

            list.clear();
            LogUtils.e("11111111111111======" + list);
            for (int i = 0; i < curriculumBean.getMsg().getData().size(); i++) {
                list.add(curriculumBean.getMsg().getData().get(i));


            }

        } catch (Exception e) {

            e.printStackTrace();
        }


        // If fromJson throws, list was not reassigned and still holds the previous call's result,
        // or null before any call; if a later step throws, the items added so far are returned.
        return list;
    }


    /**
     * Result of a RequestS run, delivered through the main-thread Handler.
     */
    interface RequestCallBackS {
        void successS(List<CurriculumBean.MsgBean.DataBean> data);

        void fail(Exception e);
    }

    /**
     * Waits 500 ms off the main thread, then posts the result back to it; it sends no request
     * itself and takes its items from getSampleData.
     */
    static class RequestS extends Thread {
        private Handler mHandler;
        private int mPage;
        private RequestCallBackS mCallBack;
        /**
         * Static, so these flags carry over between runs and between fragment instances.
         */
        private static boolean mFirstPageNoMore;
        private static boolean mFirstError = false;
        private static final int PAGE_SIZE = 100;

        public RequestS(int page, RequestCallBackS callBack) {
            mPage = page;
            mCallBack = callBack;
            // Bound to the main looper so the callbacks run on the UI thread, where the adapter
            // may be changed.
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {


            //模拟网络请求耗时500ms
            try {
                // An interrupt only cuts the wait short; the result is still posted afterwards.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            // Because mFirstError is static and starts false, page 5 fails only once after a page 1
            // request sets it to true.
            if (mPage == 5 && mFirstError) {
                mFirstError = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.fail(new RuntimeException("fail"));
                    }
                });
            } else {
                // A page 1 request flips mFirstPageNoMore and arms the one-time page 5 failure.
                if (mPage == 1) {
                    if (mFirstPageNoMore) {
                    }
                    mFirstPageNoMore = !mFirstPageNoMore;
                    if (!mFirstError) {
                        mFirstError = true;
                    }
                } else {
                    if (mPage == 4) {
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getSampleData runs here, on the main thread, after the wait.
                        mCallBack.successS(wholeFragment.getSampleData());
                    }
                });
            }
        }
    }
}
