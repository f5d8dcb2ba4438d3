/*
 * Screen-size helper that reads the display metrics of the context's resources.
 */
package com.belsafen.utils;

import android.content.Context;

public class DeviceUtils {
    /**
     * Screen height in pixels.
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
