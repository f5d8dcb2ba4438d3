package com.belsafen.banner;

/**
 * One page of a BannerViewPager.
 */
public interface IBannerItem {
    /**
     * Address of the picture the page shows.
     */
    String ImageUrl();
}
