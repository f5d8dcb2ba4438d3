/*
 * Shows the books of one category. The category id comes from the intent, the first page is
 * fetched, parsed with Gson into BookListBean, and shown through BookListAdapter under a header
 * with the category logo. Tapping a book opens ShuDetailsActivity with its id and title. Load-more
 * calls getDataS, which fetches page pageIndex, stores the raw reply through
 * SharedPrefrenceUtils.setDataS and then starts a Request whose success hands a list to setData,
 * the method that appends it and advances mNextRequestPage. Scrolling fades the title bar from
 * transparent to white. The static fields, which getSampleData also uses, are shared by every
 * instance.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.adapter.BookListAdapter;
import com.belsafen.bean.BookListBean;
import com.belsafen.bean.GeZhuYeBean;
import com.belsafen.loadmore.CustomLoadMoreView;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookListActivity extends AppCompatActivity {
    /**
     * A load returning fewer than 100 items ends load-more. For example, 37 items calls
     * loadMoreEnd, while exactly 100 calls loadMoreComplete.
     */
    private static final int PAGE_SIZE = 100;
    private RecyclerView recycler_view;

    private TextView tab_name,xian;
    private ImageView return_iv;
    /**
     * Each instance keeps its own category id; getSampleData does not read it.
     */
    private int id;
    private List<BookListBean.MsgBean.DataBean> mData;
    private BookListBean bookListBean;
    /**
     * Starts at 2 because getData already fetched the first page without a page parameter. setData
     * increments it on every call.
     */
    private int mNextRequestPage = 2;
    private BookListAdapter bookListAdapter;
    private View headView;
    private ImageView title_img;
    private LinearLayout feeding_ll;
    /**
     * The scroll distance, in pixels, over which the bar goes from transparent to opaque. It is
     * measured once after layout as the header image height minus the bar height.
     */
    private int mHeight;
    private GeZhuYeBean geZhuYeBean;
    /**
     * Static, so it is shared across every instance of this screen. Each load-more sets it from
     * mNextRequestPage, and each non-empty reply adds one to it.
     */
    private static int pageIndex = 2;
    private static BookListBean bookListBeans;
    private static List<BookListBean.MsgBean.DataBean> list;
    private static List<BookListBean.MsgBean.DataBean> mDatas;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classics_main);
        tab_name = (TextView) findViewById(R.id.tab_name);
        xian = (TextView) findViewById(R.id.xian);
        return_iv = (ImageView) findViewById(R.id.return_iv);

        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The "id" extra must be a decimal string. A null or non-numeric value makes parseInt
        // throw, and onCreate fails.
        String sID = getIntent().getStringExtra("id");
        id = Integer.parseInt(sID);



        getData(id);
        // Empties the stored page reply that getSampleData parses.
        SharedPrefrenceUtils.setDataS("");


        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        feeding_ll = (LinearLayout) findViewById(R.id.feeding_ll);

    }

    private void addHeadView() {
        LogUtils.e("66666666666666");
        // The parent is passed only for layout parameters. With false the header is not attached
        // here, because addHeaderView adds it.
        headView = getLayoutInflater().inflate(R.layout.feeding_head, (ViewGroup) recycler_view.getParent(), false);
        title_img = (ImageView) headView.findViewById(R.id.title_img);
        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        // Reads the logo from bookListBean, so this runs only after getData has parsed a reply.
        glideLoadUtil.loadBanner(bookListBean.getMsg().getCate().getLogo(), title_img);
        ViewTreeObserver vto = title_img.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so mHeight is set once. For
                // example, a 600px image under a 150px bar gives 450.
                title_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);//及时移除监听，避免重复获取
                mHeight = title_img.getHeight() - feeding_ll.getHeight();
                Log.e("sssssssssss" + mHeight, "ssssssssss" + mHeight);
            }
        });
        bookListAdapter.addHeaderView(headView);
    }

    private void initAdapter() {
        // The adapter shares mData, so click positions index straight into the same list the
        // adapter shows.
        bookListAdapter = new BookListAdapter(mData);
        addHeadView();
        bookListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(BookListActivity.this, ShuDetailsActivity.class);
                intent.putExtra("id", "" + mData.get(position).getId());
                intent.putExtra("name", "" + mData.get(position).getTitle());
                startActivity(intent);
            }
        });
        bookListAdapter.setLoadMoreView(new CustomLoadMoreView());
        bookListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Every load-more sets pageIndex to this list's next page and fetches it; the reply
                // then starts the Request that hands the stored page to setData.
                pageIndex = mNextRequestPage;
                getDataS(id);
            }
        });

        // ys is how many pixels the header's top lies above the top of the screen, taken from its
        // on-screen y.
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

                int ys = -y;
                // While the header is partly scrolled away, alpha is 255 × ys / mHeight. For
                // example, ys 90 with mHeight 450 gives scale 0.2 and alpha 51. At ys ≥ mHeight
                // the bar is fully white.
                if (ys > 0) {
                    if (ys <= 0) {
                        feeding_ll.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        tab_name.setVisibility(View.INVISIBLE);
                        xian.setVisibility(View.INVISIBLE);
                    } else if (ys > 0 && ys < mHeight) {
                        float scale = (float) ys / mHeight;
                        float alpha = (255 * scale);
                        feeding_ll.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    } else {
                        feeding_ll.setBackgroundColor(Color.argb(255, 255, 255, 255));

                    }
                } else {
                    // With the header top at or below the screen top, the bar is transparent and
                    // untitled only while item 0 is the first visible item. Otherwise it is opaque
                    // and shows the intent's "name" extra.
                    if (ys <= 0) {
                        LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                        //获取第一个可见view的位置
                        int firstItemPosition = layout.findFirstVisibleItemPosition();
                        if (firstItemPosition == 0) {
                            tab_name.setVisibility(View.INVISIBLE);
                            xian.setVisibility(View.INVISIBLE);
                            feeding_ll.setBackgroundColor(Color.argb(0, 255, 255, 255));

                        } else {
                            tab_name.setVisibility(View.VISIBLE);
                            tab_name.setText(getIntent().getStringExtra("name"));
                            xian.setVisibility(View.VISIBLE);
                            feeding_ll.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        }
                    }

                }
            }
        });
        recycler_view.setAdapter(bookListAdapter);
    }

    /**
     * Any call advances mNextRequestPage, including one with an empty or null list. A refresh
     * replaces the adapter's data; otherwise only a non-empty list is appended, and the stored
     * reply is then set to null.
     */
    private void setData(boolean isRefresh, List data) {
        mNextRequestPage++;
        // A null list counts as size 0, so it always ends load-more through the branch below.
        final int size = data == null ? 0 : data.size();
        LogUtils.e("sssssssssssssszzzzzzzzzzz" + size);
        if (isRefresh) {
            bookListAdapter.setNewData(data);

        } else {
            if (size > 0) {
                bookListAdapter.addData(data);
                SharedPrefrenceUtils.setDataS(null);

            }
        }

        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            bookListAdapter.loadMoreEnd(isRefresh);
        } else {
            bookListAdapter.loadMoreComplete();
        }

    }

    /**
     * Posts to UrlAndApiUtil.SGZ followed by the category id, with empty parameters. A null or
     * empty reply is ignored, so the adapter and the list are never built. Parse errors are only
     * printed.
     */
    private void getData(int pulltype) {
        LogUtils.e("444444444444444++++++++" + pulltype);
        RequestParams requestParams = new RequestParams();
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(BookListActivity.this);
        httpMessageUtils.getMsgPostLoading(UrlAndApiUtil.SGZ + pulltype, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String string) {


                Log.e("MainActivity", "ggggggggggggggggggggggggggggg" + string);
                if (string != null && !"".equals(string)) {
                    try {
                        // The JSONObject parse rejects malformed text before Gson reads it.
                        JSONObject jsonObject = new JSONObject(string);
                        bookListBean = new Gson().fromJson(string, BookListBean.class);

                        // A new list copies the parsed items, and the adapter created just below
                        // is given this list.
                        mData = new ArrayList<>();
                        mData.clear();
                        for (int i = 0; i < bookListBean.getMsg().getData().size(); i++) {
                            mData.add(bookListBean.getMsg().getData().get(i));
                        }
                        // Each successful reply builds a new adapter and header and sets it on the
                        // RecyclerView.
                        initAdapter();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Parses the string last stored by setDataS into the static list. If fromJson throws, list
     * keeps its previous value, which is null before the first call. If a later step throws, the
     * list returned is empty or partly filled.
     */
    public static List<BookListBean.MsgBean.DataBean> getSampleData() {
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
     * Same endpoint as getData, with "&page=" and pageIndex appended. Whatever the reply, a
     * Request is started for mNextRequestPage; its success goes to setData as an append, and its
     * failure marks load-more as failed.
     */
    private void getDataS(int pulltype) {
        LogUtils.e("444444444444444===" + pageIndex + "======id" + pulltype);
        RequestParams requestParams = new RequestParams();
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(BookListActivity.this);
        httpMessageUtils.getMsgPostLoading(UrlAndApiUtil.SGZ + pulltype + "&page=" + pageIndex, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String string) {


                Log.e("MainActivity", "GGGGGGGGGGGGGGGGGGGG" + string);
                if (string != null && !"".equals(string)) {
                    // Advanced before parsing, so a malformed reply also moves it on. The next
                    // load-more overwrites it with mNextRequestPage anyway.
                    pageIndex++;
                    try {
                        // The raw reply is stored before it is checked. If parsing throws, the
                        // catch below replaces it with an empty string.
                        SharedPrefrenceUtils.setDataS(string);
                        JSONObject jsonObject = new JSONObject(string);
                        bookListBeans = new Gson().fromJson(string, BookListBean.class);

                        mDatas = new ArrayList<>();
                        mDatas.clear();
                        for (int i = 0; i < bookListBeans.getMsg().getData().size(); i++) {
                            mDatas.add(bookListBeans.getMsg().getData().get(i));
                        }
                        LogUtils.e("----------------" + String.valueOf(mDatas));
                    } catch (Exception e) {
                        e.printStackTrace();
                        SharedPrefrenceUtils.setDataS("");

                    }

                } else {
                    Log.e("MainActivity", "33333333333");
                }
                // This runs even when the reply was null or empty, so load-more always ends in
                // setData or loadMoreFail.
                new Request(mNextRequestPage, new RequestCallBack() {
                    @Override
                    public void success(List<BookListBean.MsgBean.DataBean> data) {
                        LogUtils.e("111111111111111111");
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

}
