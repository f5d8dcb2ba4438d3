package com.belsafen.utils;

import android.util.Log;

/**
 * Logcat cuts a line at about 4k characters, so long messages are logged in pieces.
 */
public class LogLongUtil {
    private static final int MAX = 3000;

    public static void e(String tag, String msg) {
        msg = String.valueOf(msg);
        for (int i = 0; i < msg.length(); i += MAX) {
            Log.e(tag, msg.substring(i, Math.min(msg.length(), i + MAX)));
        }
        if (msg.length() == 0) {
            Log.e(tag, msg);
        }
    }
}
