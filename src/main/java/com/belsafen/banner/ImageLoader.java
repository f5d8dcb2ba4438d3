package com.belsafen.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a banner picture into the page's image view.
 */
public interface ImageLoader {
    void onDisplayImage(Context context, ImageView imageView, String path);
}
