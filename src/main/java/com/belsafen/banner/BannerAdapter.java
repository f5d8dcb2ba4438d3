package com.belsafen.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a BannerViewPager: one image per item, drawn by the ImageLoader. A tap on a page is
 * passed to the pager's OnBannerItemClick with that page's item.
 */
public class BannerAdapter extends PagerAdapter {
    private Context context;
    private List<IBannerItem> data = new ArrayList<>();
    private ImageLoader imageLoader;
    BannerViewPager.OnBannerItemClick itemClick;

    /**
     * Copies the items, so later changes to the caller's list show only after another setData.
     */
    public void setData(Context context, List<? extends IBannerItem> data) {
        this.context = context;
        this.data = new ArrayList<IBannerItem>(data);
        notifyDataSetChanged();
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final IBannerItem item = data.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageLoader != null) {
            imageLoader.onDisplayImage(context, imageView, item.ImageUrl());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onClick(item);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt after setData, since the same position may hold another item.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
