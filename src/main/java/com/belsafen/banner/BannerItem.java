package com.belsafen.banner;

/**
 * Banner page given by its picture address alone.
 */
public class BannerItem implements IBannerItem {
    private String imageUrl;

    public BannerItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String ImageUrl() {
        return imageUrl;
    }
}
