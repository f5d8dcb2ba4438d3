/*
 * Builds a screen with two tabs that hosts CurriculumFragment and StoryFragment in a ViewPager
 * under a SlidingTabLayout, plus a header with a search icon and a play-list icon. Three broadcast
 * receivers are registered when the view is created and unregistered in onDestroy. Driven by the
 * MusicDataUtil flags, they swap the static list icon for an animated play bar whose background
 * must be an AnimationDrawable. The inner adapter reads the outer mFagments and mTitles by
 * position, so the two must stay the same length and in matching order.
 */
package com.belsafen.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.dialog.PhotoBottomDialogFragment;
import com.belsafen.modular.playlist.activity.PlayListActivity;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;

import java.util.ArrayList;

public class ClassificationFragment extends android.support.v4.app.Fragment {

    private SlidingTabLayout classification_tab_layout;
    private ViewPager classification_view_pager;
    private ImageView category_search_iv;
    private TextView iv_play_bar_image;

    /**
     * Indexed by getPageTitle, so entry 0 labels the CurriculumFragment page and entry 1 labels
     * the StoryFragment page.
     */
    private String[] mTitles={"书籍","故事"};

    /**
     * Filled in onCreateView and read by the adapter; it is cleared first so that recreating the
     * view still leaves exactly two pages.
     */
    private ArrayList<Fragment> mFagments=new ArrayList<>();
    public ClassificationFragment.MyPagerAdapter adapter;
    private ImageView iv_liebiao;

    public ClassificationFragment() {


    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //创建视图
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        IntentFilter itnentFilter = new IntentFilter();
        itnentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播接收者
        getActivity().registerReceiver(pausebroadcastReceiver,new IntentFilter(MusicDataUtil.BroadPause));
        getActivity().registerReceiver(stopbroadcastReceiver,new IntentFilter(MusicDataUtil.BroadCastStop));
        getActivity().registerReceiver(progressbroadcastReceiver,new IntentFilter(MusicDataUtil.BroadProgressCast));
        // Inflated with a null parent, so the root view is not attached here; the fragment manager
        // attaches the returned view.
        View view=inflater.inflate(R.layout.fragment_classification, null);

        category_search_iv= (ImageView) view.findViewById(R.id.category_search_iv);
        category_search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the bottom sheet through the activity's fragment manager under the tag
                // "Pick Photo".
                PhotoBottomDialogFragment bottomDialogFragment = new PhotoBottomDialogFragment();
                bottomDialogFragment.show(getActivity().getSupportFragmentManager(), "Pick Photo");

            }
        });
        iv_liebiao= (ImageView) view.findViewById(R.id.iv_liebiao);
        //跳转到播放列表
        iv_liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty uid sends the user to LoginActivity; otherwise either value of the VIP
                // flag opens PlayListActivity.
                if(StringUtils.isEmpty(SharedPrefrenceUtils.getUid())){
                    //没有登录，跳转登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                else{
                    if("1".equals(SharedPrefrenceUtils.getIs_vip())){
                        startActivity(new Intent(getActivity(), PlayListActivity.class));
                    }
                    else {
                        startActivity(new Intent(getActivity(), PlayListActivity.class));
                    }
                }
            }
        });
        // Its background is cast to AnimationDrawable by all three receivers, so the layout must
        // give it an animation-list background or they throw ClassCastException.
        iv_play_bar_image= (TextView) view.findViewById(R.id.iv_play_bar_image);
        iv_play_bar_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same routing as the list icon: LoginActivity when no uid is stored,
                // otherwise PlayListActivity.
                if(StringUtils.isEmpty(SharedPrefrenceUtils.getUid())){
                    //没有登录，跳转登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                else{
                    if("1".equals(SharedPrefrenceUtils.getIs_vip())){
                        startActivity(new Intent(getActivity(), PlayListActivity.class));
                    }
                    else {
                        startActivity(new Intent(getActivity(), PlayListActivity.class));
                    }
                }
            }
        });

        classification_tab_layout= (SlidingTabLayout) view.findViewById(R.id.classification_tab_layout);
        classification_view_pager= (ViewPager) view.findViewById(R.id.classification_view_pager);

        mFagments.clear();
        mFagments.add(new CurriculumFragment());
        mFagments.add(new StoryFragment());

        // The child fragment manager nests the page fragments inside this fragment rather than the
        // activity.
        adapter = new ClassificationFragment.MyPagerAdapter(getChildFragmentManager());

        // With only two pages, a limit of 2 keeps both pages created whichever tab is showing.
        classification_view_pager.setOffscreenPageLimit(2);//设置缓存页面数量
        classification_view_pager.setAdapter(adapter);
        // Binds the tabs to the pager and uses mTitles as the labels, one per adapter position.
        classification_tab_layout.setViewPager(classification_view_pager,mTitles);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are removed here rather than when the view is destroyed, so broadcasts can
        // still reach them while the view is gone.
        getActivity().unregisterReceiver(pausebroadcastReceiver);
        getActivity().unregisterReceiver(stopbroadcastReceiver);
        getActivity().unregisterReceiver(progressbroadcastReceiver);
    }

    private Dialog bottomDialog;

    /**
     * 广播接受者，  接收处理音频播放的通知
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when both MusicDataUtil flags are false. The isRunning check keeps
            // repeated progress broadcasts from restarting the animation from its first frame.
            if(!MusicDataUtil.ismusic&&!MusicDataUtil.isDownloadPlaying){

                iv_liebiao.setVisibility(View.GONE);
                iv_play_bar_image.setVisibility(View.VISIBLE);
                if(!((AnimationDrawable)iv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_play_bar_image.getBackground()).start();
                }
            }
        }
    };

    /**
     * 广播接受者，  接收处理音频播放暂停的通知
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            // Ignored while isDownloadPlaying is true; otherwise the list icon returns and the
            // animation stops if it is running.
            if(!MusicDataUtil.isDownloadPlaying) {

                iv_liebiao.setVisibility(View.VISIBLE);
                iv_play_bar_image.setVisibility(View.GONE);
                if(((AnimationDrawable)iv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_play_bar_image.getBackground()).stop();
                }
            }
        }
    };

    /**
     * 广播接受者，  接收处理音频播放停止的通知
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @Override
        @android.support.annotation.RequiresApi(api = Build.VERSION_CODES.FROYO)
        public void onReceive(Context context, Intent intent) {
            // Unlike the pause receiver, this one checks no flags and always restores the list
            // icon.
            iv_liebiao.setVisibility(View.VISIBLE);
            iv_play_bar_image.setVisibility(View.GONE);
            if(((AnimationDrawable)iv_play_bar_image.getBackground()).isRunning()) {
                ((AnimationDrawable) iv_play_bar_image.getBackground()).stop();
            }

        }
    };


    /**
     * Page count comes from mFagments.size(), so mTitles needs at least that many entries or
     * getPageTitle would index past its end.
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
        public android.support.v4.app.Fragment getItem(int position) {

            // Returns the instance built in onCreateView; FragmentPagerAdapter calls getItem only
            // when no fragment for this position is already held by the manager.
            return mFagments.get(position);

        }
    }






}
