/*
 * Shows the user's collections in two swipeable tabs, course and story, plus a mini play bar that
 * follows playback broadcasts. onCreate registers three receivers, lays out the views, wires the
 * back arrow and both play-bar entry points, then binds the pager and the tab layout, and
 * onDestroy unregisters the same three receivers. Progress broadcasts show the animated play bar
 * in place of the list icon. Pause and stop broadcasts bring the list icon back and stop the
 * animation, though the MusicDataUtil flags can block progress and pause.
 */
package com.belsafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.fragment.My_collection_BookFragment;
import com.belsafen.fragment.My_collection_StoryFragment;
import com.belsafen.modular.playlist.activity.PlayListActivity;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class MyCollectionActivity extends AppCompatActivity {
    private ImageView my_collection_return_iv;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private TextView iv_play_bar_image;
    private LinearLayout ll_play_bar;
    /**
     * Tab titles in the same order as mFagments; the adapter indexes both by page position, so the
     * two must stay the same length.
     */
    private String[] mTitles = {"课程", "故事"};
    private ArrayList<Fragment> mFagments = new ArrayList<>();
    public MyPagerAdapter adapter;
    private ImageView iv_liebiao;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播接收
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        setContentView(R.layout.activity_my_collection_new);
        //通过id找到控件
        my_collection_return_iv = findViewById(R.id.my_collection_return_iv);
        //返回箭头的点击事件
        my_collection_return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_liebiao = (ImageView) findViewById(R.id.iv_liebiao);
        // An empty uid sends the user to login; otherwise PlayListActivity opens, and the VIP and
        // non-VIP branches do the same thing.
        iv_liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(MyCollectionActivity.this, LoginActivity.class));
                } else if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                    startActivity(new Intent(MyCollectionActivity.this, PlayListActivity.class));
                } else {
                    startActivity(new Intent(MyCollectionActivity.this, PlayListActivity.class));
                }
            }
        });
        iv_play_bar_image = (TextView) findViewById(R.id.iv_play_bar_image);
        // Same routing as the list icon, for taps on the animated play-bar image.
        iv_play_bar_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(MyCollectionActivity.this, LoginActivity.class));
                } else if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                    startActivity(new Intent(MyCollectionActivity.this, PlayListActivity.class));
                } else {
                    startActivity(new Intent(MyCollectionActivity.this, PlayListActivity.class));
                }
            }
        });
        ll_play_bar = (LinearLayout) findViewById(R.id.ll_play_bar);
        //拿到控件
        slidingTabLayout = findViewById(R.id.my_collection_tab_layout);
        viewPager = findViewById(R.id.my_collection_view_pager);
        //为每个标题添加对应的 Fragment
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {
                mFagments.add(new My_collection_BookFragment());
            } else if (i == 1) {
                mFagments.add(new My_collection_StoryFragment());
            }
        }
        //适配数据
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps both tabs' fragments alive while swiping instead of recreating them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // The tab layout takes its labels from mTitles and follows the pager, so it is bound after
        // the adapter is set.
        slidingTabLayout.setViewPager(viewPager, mTitles);
    }

    /**
     * Ignored while MusicDataUtil.ismusic or isDownloadPlaying is set; otherwise it swaps the list
     * icon for the play bar and starts the animation only if it is not already running. The
     * background of iv_play_bar_image must be an AnimationDrawable, or the cast throws.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.ismusic || MusicDataUtil.isDownloadPlaying) {
            } else {
                iv_liebiao.setVisibility(View.GONE);
                ll_play_bar.setVisibility(View.VISIBLE);
                if (!((AnimationDrawable) iv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_play_bar_image.getBackground()).start();
                }
            }

        }
    };
    /**
     * Does nothing during download playback; otherwise it restores the list icon, hides the play
     * bar and stops the animation if it is running.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.isDownloadPlaying) {
            } else {
                iv_liebiao.setVisibility(View.VISIBLE);
                ll_play_bar.setVisibility(View.GONE);
                if (((AnimationDrawable) iv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_play_bar_image.getBackground()).stop();
                }
            }
        }
    };
    /**
     * Unlike pause, stop applies whatever the playback flags are.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_liebiao.setVisibility(View.VISIBLE);
            // Stop hides ll_play_bar, as pause does, so a later progress broadcast shows the bar
            // again.
            ll_play_bar.setVisibility(View.GONE);
            if (((AnimationDrawable) iv_play_bar_image.getBackground()).isRunning()) {
                ((AnimationDrawable) iv_play_bar_image.getBackground()).stop();
            }
        }
    };

    /**
     * Serves pages straight from mFagments and titles from mTitles, so page count and titles come
     * from the lists built in onCreate.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters all three receivers registered in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so these calls must stay
        // paired with the registrations.
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
    }
}
