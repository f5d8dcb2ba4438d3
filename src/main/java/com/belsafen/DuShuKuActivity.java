/*
 * Shows a swipeable pager of three fragments under a sliding tab strip, plus three text tabs that
 * each load one category of items from the server into a vertical list. onCreate builds the pager
 * and picks the starting page and request from whichever intent extra is present. It then wires
 * the text tabs and finally creates the list adapter. getJson fetches one category, replaces mData
 * with the parsed items and calls initAdapter, which builds and installs a new adapter over mData.
 * Tapping a row opens ShuDetailsActivity with that row's id and title, read from mData by
 * position.
 */
package com.belsafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.belsafen.adapter.DuShuKuAdapter;
import com.belsafen.bean.ShuSYBean;
import com.belsafen.fragment.GanXiFragment;
import com.belsafen.fragment.ShiYeFragment;
import com.belsafen.fragment.ZhiWoFragment;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DataCleanManager;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.utils.ViewFindUtils;
import com.lidroid.xutils.http.RequestParams;

import hei.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DuShuKuActivity extends PermissionActivity implements OnTabSelectListener {
    private TextView shi_ye, zi_wo, guan_xi;
    /**
     * Titles for the tab strip; getPageTitle indexes this array by pager position, so it must keep
     * the same length and order as mFragments, three entries each.
     */
    private final String[] mTitles = {
            "事业", "自我", "关系"
    };
    private MyPagerAdapter mAdapter;
    private Context mContext = this;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ShuSYBean shuSYBean;
    private ImageView return_iv;

    /**
     * Items currently listed. getJson replaces this reference with a new list on every successful
     * load. The row-click handler reads from it by position, so it must be the same list the
     * current adapter was built from.
     */
    private List<ShuSYBean.MsgBean.DataBean> mData = new ArrayList<>();
    private RecyclerView recycler_view;
    private DuShuKuAdapter duShuKuAdapter;
    /**
     * Category number last chosen by a text tab, 1 to 3, passed straight to getJson.
     */
    private int tabIndex;
    private DatabaseHelper databaseHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_du_shu_ku);
        StatusBarUtil.StatusBarLightMode(this);
        // Built from the application context; the tab handlers use it to clear stored positions in
        // the database.
        databaseHelper = new DatabaseHelper(MainApplication.context);

        return_iv = findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFragments.add(new ShiYeFragment());
        mFragments.add(new ZhiWoFragment());
        mFragments.add(new GanXiFragment());

        View decorView = getWindow().getDecorView();

        ViewPager vpwod = ViewFindUtils.find(decorView, R.id.vpwod);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vpwod.setAdapter(mAdapter);
        SlidingTabLayout tabLayout_7 = ViewFindUtils.find(decorView, R.id.tl_2);
        // Binds the tab strip to the pager with the titles, so swiping the pager and tapping a tab
        // move together.
        tabLayout_7.setViewPager(vpwod, mTitles);

        shi_ye = findViewById(R.id.shi_ye);
        zi_wo = findViewById(R.id.zi_wo);
        guan_xi = findViewById(R.id.guan_xi);
        // Up to three string extras are read; only whether each one is non-null matters, not its
        // value.
        Intent intent = getIntent();
        String shiye = intent.getStringExtra("shi_ye");
        String ziwo = intent.getStringExtra("zi_wo");
        String guanxi = intent.getStringExtra("guan_xi");
        // Each branch runs on its own, so if several extras are set the pager ends on the last
        // matching page and one request is sent per branch. With none set, no request is made here
        // and the list starts empty.
        if (shiye != null) {
            vpwod.setCurrentItem(0);
            getJson(1);
        }
        if (ziwo != null) {
            vpwod.setCurrentItem(1);
            getJson(2);
        }
        if (guanxi != null) {
            vpwod.setCurrentItem(2);
            getJson(3);
        }
        shi_ye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each text tab runs the same steps in order. It highlights its own label and
                // greys the other two, then empties the list and clears the app cache and stored
                // positions. Next it refreshes the current adapter so the old rows disappear at
                // once, and finally it requests the tab's category.
                tabIndex =1;
                shi_ye.setTextColor(getColor(R.color.zhs));
                zi_wo.setTextColor(getColor(R.color.base_small_text));
                guan_xi.setTextColor(getColor(R.color.base_small_text));
                mData.clear();

                mData.removeAll(mData);
                DataCleanManager.clearAllCache(MainApplication.context);
                DataBaseUtil.clealAllposition(databaseHelper.getWritableDatabase());
                // Needs duShuKuAdapter to exist; onCreate calls initAdapter before any click can
                // arrive.
                duShuKuAdapter.notifyDataSetChanged();
                getJson(tabIndex);
                LogUtils.e("111111111111111");
            }
        });

        zi_wo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabIndex = 2;
                shi_ye.setTextColor(getColor(R.color.base_small_text));
                zi_wo.setTextColor(getColor(R.color.zhs));
                guan_xi.setTextColor(getColor(R.color.base_small_text));
                mData.clear();
                mData.removeAll(mData);
                DataCleanManager.clearAllCache(MainApplication.context);
                DataBaseUtil.clealAllposition(databaseHelper.getWritableDatabase());
                duShuKuAdapter.notifyDataSetChanged();
                getJson(tabIndex);
                LogUtils.e("2222222222222222");

            }
        });

        guan_xi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabIndex=3;
                shi_ye.setTextColor(getColor(R.color.base_small_text));
                zi_wo.setTextColor(getColor(R.color.base_small_text));
                guan_xi.setTextColor(getColor(R.color.zhs));
                mData.clear();
                mData.removeAll(mData);
                DataCleanManager.clearAllCache(MainApplication.context);
                DataBaseUtil.clealAllposition(databaseHelper.getWritableDatabase());
                duShuKuAdapter.notifyDataSetChanged();
                getJson(tabIndex);
                LogUtils.e("333333333333333333");
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    /**
     * Requests a category by appending its number to the SGZ address, so type 2 gives SGZ followed
     * by "2". Null or empty responses are ignored.
     */
    public void getJson(final int type) {
        //1是事业  2 是自我 3 是关系
        RequestParams requestParams = new RequestParams();
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(this);
        httpMessageUtils.getMsgLoading(UrlAndApiUtil.SGZ+type, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String s) {
                LogUtils.e("11111111111111111111"+s);
                if (s != null && !"".equals(s)) {
                    try {
                        // Parsed only as a check: text that is not a JSON object throws
                        // JSONException, which skips the Gson parse and leaves the current list
                        // and adapter in place.
                        new JSONObject(s);

                        shuSYBean = new Gson().fromJson(s, ShuSYBean.class);
                        // A fresh list is built rather than clearing the old one, so the previous
                        // adapter keeps its own list; initAdapter then makes a new adapter over
                        // this one.
                        mData = new ArrayList<>();
                        mData.clear();
                        // Copies every item from the response in order; an empty data array gives
                        // an empty list and an empty adapter.
                        for (int i = 0; i < shuSYBean.getMsg().getData().size(); i++) {
                            mData.add(shuSYBean.getMsg().getData().get(i));
                        }
                        initAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initAdapter() {
        // Each call builds a new adapter over the current mData reference, with a scale-in
        // animation as items appear, and installs it on the RecyclerView in place of any previous
        // one.
        duShuKuAdapter = new DuShuKuAdapter(mData);
        LogUtils.e("222222222222222222"+mData);
        duShuKuAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        duShuKuAdapter.notifyDataSetChanged();
        recycler_view.setAdapter(duShuKuAdapter);
        duShuKuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(DuShuKuActivity.this, ShuDetailsActivity.class);
                // Appending "" turns the values into strings for the detail screen; a null title
                // would arrive as the text "null".
                intent.putExtra("id",mData.get(position).getId()+"");
                intent.putExtra("name",mData.get(position).getTitle()+"");

                startActivity(intent);
            }
        });
        // Each call registers one more row-touch listener on the RecyclerView, in addition to the
        // adapter's own item-click listener set above.
        recycler_view.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Supplies the pager with the three fragments built in onCreate, in list order, with titles
     * taken from mTitles at the same position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
