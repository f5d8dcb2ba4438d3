/*
 * Status bar styling for an activity, applied only on Android 6.0 (API 23) and later.
 */
package com.belsafen.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {
    /**
     * 白色状态栏、深色图标. Returns 1 when applied, 0 below Android 6.0 where dark icons are not
     * available.
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.WHITE);
            View decorView = window.getDecorView();
            // The OR keeps the system UI flags already set on the decor view and only adds the
            // light-status-bar flag.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return 1;
        }
        return 0;
    }
}
