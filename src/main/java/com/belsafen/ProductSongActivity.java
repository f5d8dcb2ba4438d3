/*
 * Fetches song categories from the server and shows one tab and page per category. onCreate sets
 * up the layout and back button, then calls getJson. getJson's callback parses the response into
 * pingGeHuiBean, fills the title array from the category names, and calls initAdapter. initAdapter
 * builds the fragment list and binds the ViewPager and tab strip. MyPagerAdapter reads the shared
 * mFragments and title fields, so both must be filled before the adapter is attached.
 */
package com.belsafen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.belsafen.adapter.ProductSongAdapter;
import com.belsafen.bean.PingGeHuiBean;
import com.belsafen.fragment.ZYFragment;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.utils.ViewFindUtils;
import com.lidroid.xutils.http.RequestParams;

import hei.permission.PermissionActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSongActivity extends PermissionActivity implements OnTabSelectListener {

    private ImageView return_iv;
    private RecyclerView product_recycler_view;
    private ProductSongAdapter productSongAdapter;
    private Context mContext = this;
    private final String[] mTitles = {"畅想", "舒心", "欢快"};
    private   String[] title ;
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;
    private PingGeHuiBean pingGeHuiBean;
    /**
     * Receives copies of the parsed categories in getJson but is cleared again before initAdapter
     * runs.
     */
    private ArrayList<PingGeHuiBean.MsgBean.CatesBean> mData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_song);
        // Called after setContentView so the status bar styling applies to the window that now has
        // content.
        StatusBarUtil.StatusBarLightMode(this);
        return_iv = findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The tabs and pages are built only in the network callback, so the pager stays empty
        // until a non-empty response arrives.
        getJson();
    }

    public void getJson() {
        LogUtils.e("11111111111111111");
        RequestParams params = new RequestParams();
        // Sends an empty parameter set to the PGH endpoint and receives the raw response body as a
        // string in getCallBack.
        new HttpMessageUtils(this).getMsgLoading(UrlAndApiUtil.PGH, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String json) {
                LogUtils.e("11111111111111111111" + json);
                // A null or empty body is only logged, so no fragments or tabs are created.
                if (json==null || "".equals(json)){
                    LogUtils.e("222222222222"+json);
                }else {
                    try {
                        // validates that the response is JSON before parsing it
                        new JSONObject(json);
                        // Reached only when the previous check succeeded; a malformed body throws
                        // JSONException there and skips all UI setup.
                        pingGeHuiBean = new Gson().fromJson(json, PingGeHuiBean.class);
                        mData=new ArrayList<>();
                        mData.clear();
                        for(int i=0;i<pingGeHuiBean.getMsg().getCates().size();i++){
                            mData.add(pingGeHuiBean.getMsg().getCates().get(i));
                        }
                        mFragments = new ArrayList<>();
                        mData.clear();
                        // The title array is sized to the category count. For example, three
                        // categories give a length of 3, and initAdapter then creates three
                        // fragments and three tabs.
                        title =new String[pingGeHuiBean.getMsg().getCates().size()];
                        for(int i=0;i<pingGeHuiBean.getMsg().getCates().size();i++){
                            LogUtils.e("qqqqqqqqq"+pingGeHuiBean.getMsg().getCates().get(i).getName());
                            // Calls toString on each name, so every category must have a non-null
                            // name.
                            title[i]= pingGeHuiBean.getMsg().getCates().get(i).getName().toString();
                        }
                        LogUtils.e("000000000000"+title);
                        initAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }
    private void initAdapter() {
        // One fragment per category title, since getJson recreates mFragments before calling this.
        for (int i = 0; i < title.length; i++) {
            mFragments.add(new ZYFragment());
        }
        // The views are looked up from the window's root view, which holds the layout set in
        // onCreate.
        View view = getWindow().getDecorView();
        ViewPager   vpwod =  ViewFindUtils.find(view, R.id.vpwod);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vpwod.setAdapter(mAdapter);
        SlidingTabLayout tabLayout =  ViewFindUtils.find(view, R.id.tl_2);
        LogUtils.e("//////////////"+title);
        // The tab labels come from the title array passed here, in the same order as the pages.
        tabLayout.setViewPager(vpwod,title);
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from mFragments and the labels from title; both have the same
            // length because initAdapter adds one fragment per title.
            return  mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }


    }

}
