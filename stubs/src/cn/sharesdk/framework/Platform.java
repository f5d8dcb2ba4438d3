// Stand-in for ShareSDK (cn.sharesdk), not served by any registry. Sharing and sign-in services are not rebuilt: a share
// is handed on and reported complete to the listener; sign-in (showUser) answers from the system property
// "sharesdk.<platform name>.user", a JSON object of the user's info whose "openid" is the user id, and fails when it is unset.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int type) { values.put("shareType", type); }
        public void setTitle(String title) { values.put("title", title); }
        public void setText(String text) { values.put("text", text); }
        public void setImageUrl(String url) { values.put("imageUrl", url); }
        public void setImagePath(String path) { values.put("imagePath", path); }
        public void setUrl(String url) { values.put("url", url); }
        public void setTitleUrl(String url) { values.put("titleUrl", url); }
        public void setSiteUrl(String url) { values.put("siteUrl", url); }

        public HashMap<String, Object> toMap() {
            return values;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        db = new PlatformDb(context.getApplicationContext().getSharedPreferences("sharesdk_" + getName(), Context.MODE_PRIVATE));
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId().length() > 0;
    }

    public boolean isValid() {
        return isAuthValid();
    }

    public void removeAccount() {
        db.clear();
    }

    /**
     * removeCookie is ignored here; in ShareSDK, passing true also clears the platform's web
     * cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored in this stub; in ShareSDK, passing true turns off sign-in through the
     * installed client app and uses web authorisation instead.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        final String user = System.getProperty("sharesdk." + getName() + ".user");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    if (user == null) {
                        throw new IllegalStateException(getName() + " is not available on this device");
                    }
                    JSONObject info = new JSONObject(user);
                    HashMap<String, Object> res = new HashMap<>();
                    for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        res.put(key, info.get(key));
                    }
                    db.putUserId(info.getString("openid"));
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                } catch (Exception e) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, e);
                }
            }
        });
    }

    public void share(final ShareParams params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, params.toMap());
                }
            }
        });
    }
}
