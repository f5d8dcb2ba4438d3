/*
 * Builds a nested pager with four tabs: it inflates its layout and fills mFagments with four page
 * fragments. Each page is constructed with its own index from 0 to 3, and the list is bound
 * through an inner FragmentPagerAdapter to a ViewPager and a SlidingTabLayout labelled by mTitles.
 * The adapter reads both by position, so their order and length must match.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.belsafen.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CurriculumFragment extends android.support.v4.app.Fragment {

    private SlidingTabLayout curriculum_tab_layout;
    private ViewPager curriculum_view_pager;

    @SuppressLint("ValidFragment")
    public CurriculumFragment( ){
    }

    /**
     * Position i labels page i in mFagments, so there are four entries for four pages.
     */
    private String[] mTitles={"全部","事业","自我","关系"};
    private ArrayList<Fragment> mFagments=new ArrayList<>();
    public MyPagerAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        IntentFilter itnentFilter = new IntentFilter();

        itnentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        View view=inflater.inflate(R.layout.fragment_curriculum, null);
        curriculum_tab_layout= (SlidingTabLayout) view.findViewById(R.id.curriculum_tab_layout);
        curriculum_view_pager= (ViewPager) view.findViewById(R.id.curriculum_view_pager);

        // Cleared before refilling so that recreating the view yields four pages, not eight; each
        // constructor argument equals the page's position.
        mFagments.clear();
        mFagments.add(new wholeFragment(0));
        mFagments.add(new CauseFragment(1));
        mFagments.add(new SelfFragment(2));
        mFagments.add(new RelationshipFragment(3));

        adapter = new CurriculumFragment.MyPagerAdapter(getChildFragmentManager());

        // With four pages, a limit of 3 keeps every other page within three positions alive, so
        // all four stay created, for example from page 0 to page 3.
        curriculum_view_pager.setOffscreenPageLimit(3);//设置缓存页面数量
        curriculum_view_pager.setAdapter(adapter);
        curriculum_tab_layout.setViewPager(curriculum_view_pager,mTitles);

        return view;
    }


    //Viewpager适配器自定义类
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Count follows the list, so adding a page means adding a matching title too.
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
