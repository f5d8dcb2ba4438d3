/*
 * Keeps the application Context in a static field for code that has no Context of its own. init
 * must run before getContext, which otherwise throws NullPointerException.
 */
package com.belsafen.utils;

import android.content.Context;

public class Utilss {
    private Utilss() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Only getApplicationContext() is kept, so the static field never holds the passed
        // Activity or Service.
        Utilss.context = context.getApplicationContext();
    }

    /**
     * 获取ApplicationContext
     *
     * @return ApplicationContext
     */
    public static Context getContext() {
        if (context != null) return context;
        throw new NullPointerException("u should init first");
    }


    private static Context context;
}
