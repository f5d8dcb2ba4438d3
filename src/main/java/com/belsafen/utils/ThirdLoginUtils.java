/*
 * Signs a user in through a social platform and passes the resulting profile to the app server.
 * authorize either reuses a stored authorization's user id or asks the platform for the user with
 * showUser, whose outcome arrives in onComplete, onError or onCancel. Each step posts a message
 * code through UIHandler back to this same object, and handleMessage turns that code into a toast
 * on the activity. login turns the profile map into a JSON object string and hands it to getJson,
 * which posts it to the server's third-party login endpoint and, from the reply, opens either
 * registration or the main screen.
 */
package com.belsafen.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belsafen.MainActivity;
import com.belsafen.R;
import com.belsafen.RegisterActivity;
import com.lidroid.xutils.http.RequestParams;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is both the SDK's action listener and the Callback that UIHandler delivers to, so
 * results and their toasts share the same activity.
 */
public class ThirdLoginUtils implements PlatformActionListener, Handler.Callback {

    /**
     * Message codes sent through UIHandler and matched in handleMessage; they only need to be
     * distinct from each other.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private Activity activity;
    /**
     * Created once in the constructor and filled by getJson before each request.
     */
    private RequestParams params;

    public ThirdLoginUtils(Activity mActivity) {
        activity = mActivity;
        // ShareSDK is initialized here, before any Platform passed to authorize is used.
        ShareSDK.initSDK(mActivity);
        params = new RequestParams();
    }

    /**
     * With a stored authorization that is still valid and has a user id, the platform is not asked
     * again. login then gets a map of that user id as the openid, which the server knows it by.
     * Otherwise showUser fetches the user, and the result comes back in onComplete.
     */
    public void authorize(Platform plat) {
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                HashMap<String, Object> stored = new HashMap<>();
                stored.put("openid", userId);
                login(plat.getName(), userId, stored);
                return;
            }
        }
        // The listener and SSO setting are set before showUser so that this request's result is
        // delivered to this object.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Results for any other action are ignored. The user id is read from the platform's local
        // store, which holds the authorized account after showUser succeeds.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // The stack trace is printed for every failed action, while the toast is shown only for
        // the user-info request.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // MSG_LOGIN carries the platform name as obj, which handleMessage places into the
        // R.string.logining text.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
        Log.i("TAG", "----------userInfo---------------" + userInfo);
        if (userInfo != null) {
            String use = "{";
            // Builds a flat JSON object by hand, one quoted key and quoted value per entry; for
            // example {openid=abc} becomes "{" then "{\"openid\":\"abc\"," and finally
            // {"openid":"abc"}.
            Iterator<Map.Entry<String, Object>> it = userInfo.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                use = use + JSONObject.quote(String.valueOf(entry.getKey())) + ":";
                // String.valueOf turns every value, numbers and nested maps included, into a
                // quoted JSON string.
                use = use + JSONObject.quote(String.valueOf(entry.getValue())) + ",";
            }
            // Cuts off the trailing comma left by the last entry before the closing brace is
            // added.
            use = use.substring(0, use.lastIndexOf(","));
            use = use + "}";
            Log.i("TAG", "----------use---------------" + use);
            if (use != null | !use.equals("")) {
                // The login flag is stored before the server request is made.
                SharedPrefrenceUtils.setWeiXinLogin("login");
                getJson(use);
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        String text;
        // handleMessage runs on the thread that UIHandler delivers to, so the toasts are shown
        // from there.
        switch (msg.what) {
            case MSG_USERID_FOUND:
                text = "用户信息已存在，正在跳转登录操作…";
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
            case MSG_LOGIN:
                text = activity.getString(R.string.logining, msg.obj);
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_CANCEL:
                text = activity.getString(R.string.auth_cancel);
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_ERROR:
                text = activity.getString(R.string.auth_error);
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_COMPLETE:
                text = activity.getString(R.string.auth_complete);
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Returning false lets the message go on to the handler's own handling after the toast.
        return false;
    }

    /**
     * 判断是否已登录第三方
     */
    public void getJson(String userinfo) {
        params.addBodyParameter("userinfo", userinfo);
        new HttpMessageUtils(activity).getMsgNoloading(UrlAndApiUtil.BASEAPI + "user/third_login", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String objects) {
                try {
                    JSONObject object = new JSONObject(objects);
                    // Any status other than "fail" counts as success; a "fail" reply does nothing
                    // at all.
                    if (!object.optString("status").equals("fail")) {
                        JSONObject object1 = object.optJSONObject("msg");
                        // The "uid" is taken from the nested "msg" object in both branches.
                        if (object1.optString("is_phone").equals("0")) {// 如果为0 则没有绑定 1 则绑定了
                            // Registration always gets style "weixin", whichever platform was used
                            // to sign in.
                            activity.startActivity(new Intent().setClass(activity, RegisterActivity.class).putExtra("style", "weixin").putExtra("uid", object1.optString("uid")));
                            activity.finish();
                        } else {
                            // The uid, token and VIP flag are stored before the "login" broadcast,
                            // so receivers of that broadcast can read them.
                            SharedPrefrenceUtils.setUid(object1.optString("uid"));
                            SharedPrefrenceUtils.setToken(object1.optString("token"));
                            SharedPrefrenceUtils.setIs_vip(object1.optString("is_vip"));
                            Intent intent = new Intent("login");
                            activity.sendBroadcast(intent);
                            activity.startActivity(new Intent().setClass(activity, MainActivity.class));
                            activity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that fails to parse shows the retry toast only if it is not empty.
                    if (!TextUtils.isEmpty(objects)) {
                        Toast.makeText(activity, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
