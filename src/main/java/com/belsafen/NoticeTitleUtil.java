/*
 * Shows a full-width popup inflated from a layout 70 dp below the top of the anchor's window and
 * hides it after seven seconds; each start first closes the previous popup, so one instance shows
 * at most one at a time.
 */
package com.belsafen;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.belsafen.utils.DisplayUtils;

public class NoticeTitleUtil {
    private View popview;
    private PopupWindow popupWindow;

    public void startAnmi(Context context, View v) {
        try {
            close();
            popview = LayoutInflater.from(context).inflate(R.layout.in_title_lay, null);
            // Width -1 is MATCH_PARENT; the height of 200 is in pixels, not dp.
            popupWindow = new PopupWindow(popview, -1, 200);
            popupWindow.setAnimationStyle(R.style.popwin_title);
            popupWindow.showAtLocation(v, 0, 0, DisplayUtils.dip2px(context,70));
            /*
　　　　　    * 延时任务
　　　　　    */
            new Handler().postDelayed(new Runnable() {
                /*
                 * 运行在主线程
                 */
                @Override
                public void run() {
                    // The field is read when the task fires, so this dismisses whichever popup is
                    // current then, which may be a newer one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

            }, 7000);
        } catch (Exception e) {

        }

    }

    public void close() {
        try {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }
}
