/*
 * Keeps its click callback and its BannerAdapter's package-private itemClick field in step.
 * Whichever of the two setters runs first, the adapter ends up pointing at the pager's current
 * callback.
 */
package com.belsafen.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager showing a BannerAdapter, with a click callback for its pages.
 */
public class BannerViewPager extends ViewPager {
    private BannerAdapter bannerAdapter;
    private OnBannerItemClick bannerItemClick;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdapter(BannerAdapter bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
        // Copies the callback held now, which may still be null if setBannerItemClick is called
        // later.
        bannerAdapter.itemClick = bannerItemClick;
        setAdapter(bannerAdapter);
    }

    public void setBannerItemClick(OnBannerItemClick bannerItemClick) {
        this.bannerItemClick = bannerItemClick;
        // Before any adapter is set, the callback is only kept, and setBannerAdapter hands it over
        // later.
        if (bannerAdapter != null) {
            bannerAdapter.itemClick = bannerItemClick;
        }
    }

    public interface OnBannerItemClick {
        void onClick(IBannerItem data);
    }
}
