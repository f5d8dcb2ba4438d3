/*
 * Shows one subject's list of books. The "id" extra is parsed to an int and appended to the
 * CLASSICS URL. The response is read by Gson into SubjectBookBean, and its contents are copied
 * into mData before the adapter is built with a header image. While the header scrolls away, the
 * title bar feeding_ll fades from transparent to opaque white over mHeight pixels, which are
 * measured after layout; tab_name and the divider xian appear once it is fully opaque. The
 * adapter, the header and the scroll listener exist only after a successful response, and tapping
 * a row opens ShuDetailsActivity with that row's id and title.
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
import com.belsafen.adapter.CommonAdapter;
import com.belsafen.bean.SubjectBookBean;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassicsActivity extends AppCompatActivity {

    private SubjectBookBean subjectBookBean;
    private RecyclerView recycler_view;
    private LinearLayout feeding_ll;
    private TextView tab_name;
    private TextView xian;
    private CommonAdapter commonAdapter;
    private View headView;
    private ImageView title_img;
    private List<SubjectBookBean.MsgBean.SubjectBean.ContentsBean> mData;
    private int mHeight;
    private ImageView return_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the content draw under the status bar, so the header image reaches the
        // top edge and the title bar sits over it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.classics_main);
        tab_name = (TextView) findViewById(R.id.tab_name);

        xian = (TextView) findViewById(R.id.xian);
        return_iv = (ImageView)findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String sID = getIntent().getStringExtra("id");
        // The extra must be a decimal integer string; anything else, including a missing extra,
        // makes parseInt throw.
        int id = Integer.parseInt(sID);
        // The callback calls initAdapter, which uses recycler_view and feeding_ll assigned below,
        // so the response has to arrive after onCreate has finished.
        IDgetData(id);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        feeding_ll = (LinearLayout) findViewById(R.id.feeding_ll);
    }

    private void addHeadView() {
        // The parent is passed only so the header gets proper layout params; it is not attached
        // because the adapter adds it as a header view.
        headView = getLayoutInflater().inflate(R.layout.classics_head, (ViewGroup) recycler_view.getParent(), false);
        title_img = (ImageView) headView.findViewById(R.id.title_img);
        new GlideLoadUtil();
        GlideLoadUtil.loadBanner(subjectBookBean.getMsg().getSubject().getLogo_a(), title_img);
        LogUtils.e("imgimgimgimg" + subjectBookBean.getMsg().getSubject().getLogo_a());

        // The image has no height until it is laid out, so mHeight stays 0 until this one-shot
        // global-layout callback measures it.
        ViewTreeObserver viewTreeObserver = title_img.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                //注意要及时移除监听，避免重复回调
                title_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //图片高度减去标题栏高度，即标题栏渐变的滚动距离
                mHeight = title_img.getHeight() - feeding_ll.getHeight();
                Log.e("sssssssssss" + mHeight, "ssssssssss" + mHeight);
            }
        });
        // The header takes the adapter's position 0, ahead of the data rows.
        commonAdapter.addHeaderView(headView);
    }

    private void initAdapter() {

        commonAdapter = new CommonAdapter(mData);
        recycler_view.setAdapter(commonAdapter);
        addHeadView();
        commonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(ClassicsActivity.this, ShuDetailsActivity.class);
                // Id and title are sent as strings, built by concatenating with an empty string.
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
                // getLocationOnScreen fills [x, y] for the header's top-left corner; y goes
                // negative as the header moves above the screen's top edge.
                headView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                LogUtils.e("xxxxxx" + x + "yyyyy" + y);
                //头部已向上滚出的距离
                int t = -y;

                if (t > 0) {
                    if (t <= 0) {
                        feeding_ll.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        tab_name.setVisibility(View.INVISIBLE);
                        xian.setVisibility(View.INVISIBLE);
                    } else if (t > 0 && t < mHeight) {//不是悬停状态，按一定比例改变透明度
                        // Example: mHeight 450 and t 90 give scale 0.2 and alpha 51, so the bar is
                        // about one fifth opaque.
                        float scale = (float) t / mHeight;
                        float alpha = (255 * scale);
                        feeding_ll.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    } else {//悬停状态完全显示颜色
                        // Also reached when mHeight is still 0, since then no positive t is below
                        // it, so the bar turns fully opaque at once.
                        feeding_ll.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        tab_name.setVisibility(View.VISIBLE);
                        tab_name.setText(getIntent().getStringExtra("name"));
                        xian.setVisibility(View.VISIBLE);
                    }
                } else if (t <= 0) {
                    //头部未滚出时按第一个可见项决定标题栏状态
                    int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    // Position 0 is the header, so if it is still the first visible item the bar
                    // stays transparent; otherwise the header has been scrolled away and the bar
                    // is shown fully.
                    if (first == 0) {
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

        });
    }


    private void IDgetData(int pull_type) {

        RequestParams requestParams = new RequestParams();
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.CLASSICS + pull_type, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.e("MainActivity", "ggggggggggggggggggggggggggggg" + result);
                // A null or empty body returns without building the adapter, leaving the list
                // empty.
                if (result == null || "".equals(result)) {
                    return;
                }
                try {
                    JSONObject curjson = new JSONObject(result);
                    // A "fail" status likewise stops before parsing, so no adapter or header is
                    // created.
                    if (curjson.optString("status").equals("fail")) {
                        return;
                    }

                    // Gson parses the whole body once its status is not "fail".
                    subjectBookBean = new Gson().fromJson(result, SubjectBookBean.class);
                    Log.i("TAG", "--------------经典读物------" + result);
                    // A fresh list is built from the subject's contents on each successful
                    // response.
                    mData = new ArrayList<>();
                    mData.clear();
                    for (int i = 0; i < subjectBookBean.getMsg().getSubject().getContents().size(); i++) {
                        mData.add(subjectBookBean.getMsg().getSubject().getContents().get(i));
                    }
                    // Builds the adapter, header and listeners here, after mData is filled; each
                    // successful response repeats this.
                    initAdapter();
                } catch (JSONException e) {
                    // Only JSONException is caught here; Gson's parse errors are unchecked and are
                    // not handled by this block.
                    e.printStackTrace();
                }
            }
        });
    }

}
