package com.belsafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsafen.MainApplication;

/**
 * Player and search state kept between screens. Reads MainApplication.context on each call, so it
 * needs no init. Missing keys give "", 0 and false.
 */
public class PreferenceUtil {
    private static final String NAME = "preference_util";

    private static SharedPreferences sp() {
        return MainApplication.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}
