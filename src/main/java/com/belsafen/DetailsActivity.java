/*
 * Shows the detail screen for one item, whose id arrives as the "id" string extra, and lets a
 * signed-in user toggle it as a collection. onCreate binds the views and calls getJson. getJson
 * posts uid and token to App.Details plus that id, then parses the reply into DetailsBean. From
 * that it fills the header, sets the collect icon and builds the tab pages in mFagments, which
 * MyPagerAdapter reads directly. Tapping the collect icon either opens LoginActivity or calls
 * getCollectionData. That call posts the same id and repaints the icon from the server's reply
 * text.
 */
package com.belsafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.belsafen.app.App;
import com.belsafen.bean.DetailsBean;
import com.belsafen.fragment.AudioFrequencyFragment;
import com.belsafen.fragment.ManuscriptFragment;
import com.belsafen.fragment.VideoFragment;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import hei.permission.PermissionActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the back and collect image views share the single
 * onClick dispatcher below.
 */
public class DetailsActivity extends PermissionActivity implements View.OnClickListener {
    // 返回按钮
    private ImageView details_return_iv;
    //加载图片
    private ImageView details_img;
    //收藏按钮
    private ImageView details_collection;
    //故事标题
    private TextView details_title;
    //作者
    private TextView details_author;
    //解读者
    private TextView details_unscramble;
    //一共多少集
    private TextView details_media_total;
    //自定义tablayout
    private SlidingTabLayout details_tab_layout;
    //内容页的viewpager
    private ViewPager details_view_pager;



    /**
     * 一个FragmentPagerAdapter
     */
    public MyPagerAdapter adapter;

    /**
     * 详情数据
     */
    private DetailsBean detailsBean;
    /**
     * tabLayout的标题
     */
    private String[] mTitles;
    /**
     * 各页面的Fragment
     */
    private ArrayList<Fragment> mFagments = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls, and every view must be bound
        // before getJson runs, because its asynchronous callback writes straight into these
        // fields.
        setContentView(R.layout.activity_details);
        // 返回
        details_return_iv = (ImageView) findViewById(R.id.details_return_iv);
        // 加载图片
        details_img = findViewById(R.id.details_img);
        // 收藏
        details_collection = findViewById(R.id.details_collection);
        //故事标题
        details_title = findViewById(R.id.details_title);
        //作者
        details_author = findViewById(R.id.details_author);
        //解读者
        details_unscramble = findViewById(R.id.details_unscramble);
        //一共多少集
        details_media_total = findViewById(R.id.details_media_total);
        //自定义tablayout
        details_tab_layout = findViewById(R.id.details_tab_layout);
        //内容页的viewpager
        details_view_pager = findViewById(R.id.details_view_pager);
        details_return_iv.setOnClickListener(this);
        details_collection.setOnClickListener(this);
        getJson();
    }
    @Override
    public void onClick(View view) {
        // Dispatches on the view id, so only the back and collect views registered in onCreate do
        // anything here.
        switch (view.getId()) {
            case R.id.details_return_iv:
                finish();
                break;
            case R.id.details_collection:
                // A blank stored uid is treated as "not signed in": the tap opens LoginActivity
                // and no collection request is sent.
                boolean equals = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | equals) {
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                }else {
                    // Sends the same "id" extra that getJson appended to the details URL, so both
                    // requests refer to the same item.
                    getCollectionData(getIntent().getStringExtra("id"));
                }
                break;
        }
    }
    /**
     * Loads the detail data once per onCreate and rebuilds the whole pager from it. Nothing is
     * shown until the callback delivers a non-empty reply.
     */
    public void getJson() {
        RequestParams requestParams = new RequestParams();
        LogUtils.e("cgcgcgcgcg===000"+getIntent().getStringExtra("id"));
        requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        // msg_id is always sent empty. The item itself is identified only by the id appended to
        // the URL.
        requestParams.addBodyParameter("msg_id", "");
        new HttpMessageUtils(DetailsActivity.this).getMsgPostLoading(App.Details+getIntent().getStringExtra("id"), requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // A null or empty reply is ignored, leaving the views as laid out in XML with no
                // tabs.
                if (result != null && !"".equals(result)) {
                    try {
                        LogUtils.e("cgcgcgcgcg===111"+result);
                        // Any exception from here to the end of the block is caught below. A
                        // malformed reply can therefore leave the text fields partly filled and
                        // the pager without an adapter.
                        detailsBean = new Gson().fromJson(result, DetailsBean.class);
                        details_title.setText(detailsBean.getMsg().getTitle());
                        details_author.setText("作者:"+detailsBean.getMsg().getAuthor());
                        details_unscramble.setText("解读:"+detailsBean.getMsg().getUnscramble());
                        details_media_total.setText("共"+detailsBean.getMsg().getMedia_total()+"集");
                        new GlideLoadUtil().loadIImage(detailsBean.getMsg().getThumbnail(), details_img);
                        LogUtils.e("cgcgcgcgcg===99"+detailsBean.getMsg().getMp3_num());
                        LogUtils.e("cgcgcgcgcg===88"+detailsBean.getMsg().getMp4_num());
                        LogUtils.e("cgcgcgcgcg===1010"+detailsBean.getMsg().getIsCollected());
                        // isCollected is compared with 0 only. Any other value, not just 1, shows
                        // the collected icon.
                        if (detailsBean.getMsg().getIsCollected()==0){
                            details_collection.setImageDrawable(getResources().getDrawable(R.drawable.btn_collect));
                        }else {
                            details_collection.setImageDrawable(getResources().getDrawable(R.drawable.btn_collected));
                        }
                        // Clearing first keeps a repeated call from stacking a second set of
                        // fragments onto the list the adapter counts.
                        mFagments.clear();
                        // The number of tabs follows mp4_num. With 0 videos only the text and
                        // audio pages are built; any other count adds a third, video page. The
                        // audio and video fragments receive the raw JSON reply and not the parsed
                        // bean.
                        if (detailsBean.getMsg().getMp4_num()==0){
                            String[] mTitles = {"文稿", "音频"};
                            mFagments.add(new ManuscriptFragment(detailsBean.getMsg().getBook_intro(),detailsBean.getMsg().getBook_desc(),detailsBean.getMsg().getTitle(),detailsBean.getMsg().getId()));
                            mFagments.add(new AudioFrequencyFragment(result));
                            adapter = new MyPagerAdapter(getSupportFragmentManager());
                            // A limit of 2 keeps up to two pages on each side alive. With at most
                            // three tabs, every fragment stays attached, and switching tabs does
                            // not recreate the audio or video page.
                            details_view_pager.setOffscreenPageLimit(2);
                            details_view_pager.setAdapter(adapter);
                            details_tab_layout.setViewPager(details_view_pager, mTitles);
                        }else {
                            String[] mTitles = {"文稿", "音频", "视频"};
                            mFagments.add(new ManuscriptFragment(detailsBean.getMsg().getBook_intro(),detailsBean.getMsg().getBook_desc(),detailsBean.getMsg().getTitle(),detailsBean.getMsg().getId()));
                            mFagments.add(new AudioFrequencyFragment(result));
                            mFagments.add(new VideoFragment(result));
                            adapter = new MyPagerAdapter(getSupportFragmentManager());
                            details_view_pager.setOffscreenPageLimit(2);
                            details_view_pager.setAdapter(adapter);
                            details_tab_layout.setViewPager(details_view_pager, mTitles);
                        }
                        // Index 1 is the audio tab in both title arrays, so the screen opens on
                        // audio rather than on the text page.
                        details_view_pager.setCurrentItem(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Toggles the collection for cid on the server. The request carries no add or remove flag, so
     * the server decides the direction and the icon is set from its reply.
     */
    public void getCollectionData(String id) {
        RequestParams data = new RequestParams();
        data.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        data.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        data.addBodyParameter("cid", id);
        new HttpMessageUtils(DetailsActivity.this).getMsgPostLoading(UrlAndApiUtil.NEW_CURRICULUM_COLLECTION, data, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // Empty replies are ignored and the icon keeps its previous state.
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = (String) object.get("status");
                        String msg = (String) object.get("msg");
                        // Only the exact cancel-success message shows the uncollected icon. Every
                        // other msg text, including an unexpected one, shows the collected icon.
                        if (msg.equals("取消收藏成功")){
                            details_collection.setImageDrawable(getResources().getDrawable(R.drawable.btn_collect));
                        }else {
                            details_collection.setImageDrawable(getResources().getDrawable(R.drawable.btn_collected));
                        }
                    } catch (Exception e) {
                        // Parse failures, such as a missing key or a non-string status or msg,
                        // land here and leave the icon unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Reads the shared mFagments list live, so getCount and getItem reflect whatever getJson last
     * put there before the adapter was attached.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return mFagments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
        @Override
        public Fragment getItem(int position) {
            return mFagments.get(position);
        }
    }
}
