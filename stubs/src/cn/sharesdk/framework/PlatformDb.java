// Stand-in for ShareSDK (cn.sharesdk), not served by any registry: a platform's stored authorisation.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    void putUserId(String userId) {
        prefs.edit().putString("userId", userId).apply();
    }

    void clear() {
        prefs.edit().clear().apply();
    }
}
