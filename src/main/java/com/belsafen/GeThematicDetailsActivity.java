/*
 * Shows one subject's contents as a scrolling list under a header image, with a top bar that fades
 * in as the header scrolls away. onCreate reads the "id" extra and calls getJson. getJson parses
 * the reply into geThematicDetailsBean and copies its contents into mData, then calls initAdapter,
 * which builds the adapter and adds the header. The header's first layout sets mHeight, which the
 * scroll listener uses to fade in feeding_ll. initAdapter uses recycler_view and feeding_ll, which
 * onCreate assigns after calling getJson, so the callback must not run before onCreate returns.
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
import com.belsafen.adapter.GeThematicDetailsAdapter;
import com.belsafen.bean.BookListBean;
import com.belsafen.bean.GeThematicDetailsBean;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeThematicDetailsActivity extends AppCompatActivity {

    private ImageView return_iv;
    private RecyclerView recycler_view;
    private BookListBean bookListBean;
    private GeThematicDetailsBean geThematicDetailsBean;
    private GeThematicDetailsAdapter geThematicDetailsAdapter;
    private List<GeThematicDetailsBean.MsgBean.SubjectBean.ContentsBean> mData;
    private ImageView title_img;
    private View headView;
    private LinearLayout feeding_ll;
    private TextView tab_name, xian;
    /**
     * Scroll distance, in pixels, over which the top bar goes from transparent to opaque; stays 0
     * until the header image's first layout.
     */
    private int mHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two flags let the window lay out over the status bar, so the header image can
        // reach the top edge of the screen and the fading bar sits over it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.classics_main);
        tab_name = findViewById(R.id.tab_name);
        xian = findViewById(R.id.xian);
        return_iv = findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String sID = getIntent().getStringExtra("id");

        // The "id" extra must be a numeric string, as GeTopicListActivity sends it; a missing or
        // non-numeric extra makes parseInt throw NumberFormatException.
        int id = Integer.parseInt(sID);
        LogUtils.e("opopopopopo===" + id);
        getJson(id);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        feeding_ll = findViewById(R.id.feeding_ll);
    }


    private void addHeadView() {
        // Inflated against the list's parent only for layout params (attachToRoot false); the
        // adapter adds it as a header below.
        headView = getLayoutInflater().inflate(R.layout.feeding_head, (ViewGroup) recycler_view.getParent(), false);
//      获取头布局
        title_img = headView.findViewById(R.id.title_img);

        new GlideLoadUtil();
        // Needs geThematicDetailsBean already parsed, so this method is only reached from the
        // getJson callback through initAdapter.
        GlideLoadUtil.loadBanner(geThematicDetailsBean.getMsg().getSubject().getLogo(), title_img);
        ViewTreeObserver viewTreeObserver = title_img.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so mHeight is measured only once.
                title_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Fade distance is the image height minus the bar height; e.g. a 600 px image
                    // and a 150 px bar give mHeight 450, the scroll at which the bar's bottom
                    // meets the image's bottom.
                    mHeight = title_img.getHeight() - feeding_ll.getHeight();

                Log.e("sssssssssss" + mHeight, "ssssssssss" + mHeight);
            }
        });
        //添加头布局
        geThematicDetailsAdapter.addHeaderView(headView);

    }

    private void initAdapter() {
        geThematicDetailsAdapter = new GeThematicDetailsAdapter(mData);
        recycler_view.setAdapter(geThematicDetailsAdapter);
        // Runs after setAdapter so the header is added to the adapter that the list is already
        // showing.
        addHeadView();
        geThematicDetailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        geThematicDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent();
                intent.setClass(GeThematicDetailsActivity.this, GeDetialActivity.class);
                // Ids go out as strings because the receiving screen reads them with
                // getStringExtra.
                intent.putExtra("id", "" + mData.get(position).getId());
                intent.putExtra("name", "" + mData.get(position).getTitle());
                startActivity(intent);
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
                LogUtils.e("SSSSS" + dx + "sss" + dy);

                int[] location = new int[2];
                // The header's top edge in screen coordinates; because the window lays out from
                // the screen top, y is 0 when unscrolled and negative once the header moves up.
                headView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                LogUtils.e("xxxxxx" + x + "yyyyy" + y);

                // 返回滑动的高度
                int t = -y;

                // When the header has moved up, alpha follows t / mHeight. Example: y = -225 and
                // mHeight 450 give t 225, scale 0.5 and alpha (int)127.5 = 127. If mHeight is
                // still 0, the middle test fails and the bar goes straight to opaque.
                if (t > 0) {

                    if (t <= 0) {
//                        标题栏透明，用户不可见
                        feeding_ll.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        tab_name.setVisibility(View.INVISIBLE);
                        xian.setVisibility(View.INVISIBLE);
                    } else if (t > 0 && t < mHeight) {
                        float scale = (float) t / mHeight;
                        float alpha = (255 * scale);

                        feeding_ll.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));

                    } else {
                        //当滑动的高度大于标题栏高度的时候，状态栏背景透明度不变
                        feeding_ll.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        tab_name.setVisibility(View.VISIBLE);
                        tab_name.setText(getIntent().getStringExtra("name"));
                        xian.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With the header at or below the top, the first visible position decides: 0
                    // (header showing) keeps the bar transparent, any other position shows it
                    // opaque with the title.
                    if (t <= 0) {
                        //在最顶部,布局背景透明
                        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        if (firstVisibleItem == 0) {
                            //在第一个位置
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


    }

    /**
     * Requests the subject with id i and fills the screen from the reply. A null or empty result,
     * or a status of "fail", leaves the list unbuilt.
     */
    public void getJson(int i) {

        RequestParams params = new RequestParams();
        new HttpMessageUtils(this).getMsgLoading("https://www.app.example/api/v3/subject/" + i, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("11111111111111111111" + result);
                if (result != null && !"".equals(result)) {

                    try {
                        // optString gives "" for a missing status, so a reply without one is still
                        // parsed.
                        if (new JSONObject(result).optString("status").equals("fail")) {
                            return;
                        }
                        geThematicDetailsBean = new Gson().fromJson(result, GeThematicDetailsBean.class);
                        mData = new ArrayList<>();
                        mData.clear();
                        for (int i = 0; i < geThematicDetailsBean.getMsg().getSubject().getContents().size(); i++) {
                            mData.add(geThematicDetailsBean.getMsg().getSubject().getContents().get(i));
                        }
                        // Each successful reply builds a new adapter over a fresh mData and adds a
                        // new header.
                        initAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
