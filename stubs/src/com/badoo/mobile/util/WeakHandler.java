// Stand-in for android-weak-handler (com.badoo.mobile.util), not served by any registry: the app only creates one.
package com.badoo.mobile.util;

import android.os.Handler;

public class WeakHandler {

    private final Handler handler;

    public WeakHandler() {
        handler = new Handler();
    }
}
