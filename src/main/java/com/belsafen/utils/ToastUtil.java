/*
 * Static helpers that show a short or long toast through the application context, gated by
 * isToast, a private flag that nothing in this class changes.
 */
package com.belsafen.utils;

import android.content.Context;
import android.widget.Toast;

import com.belsafen.MainApplication;

public class ToastUtil {
    private static boolean isToast = true;
    /**
     * Read when the class is initialized, so MainApplication.context must already be set before
     * either method is first called.
     */
    private static Context context = MainApplication.context;

    public static void shortToast(String s){
        if (isToast){
            Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
        }

    }

    public static void longToast(String s){
        if (isToast){
            Toast.makeText(context,s,Toast.LENGTH_LONG).show();
        }

    }

}
