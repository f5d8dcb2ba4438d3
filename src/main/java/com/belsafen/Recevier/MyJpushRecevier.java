/*
 * Handles JPush broadcasts in four cases: it logs the registration id, turns custom messages into
 * local notifications, logs incoming alerts, and sends a tapped notification to a message-details
 * page. Custom messages and opened notifications both read an "id" field from the JSON extras into
 * messageId, which then builds the details link from UrlAndApiUtil.MESSAGEDETAILS. The stored uid
 * picks the target: LoginActivity gets the link without a uid, and WebViewActivity gets it with
 * "&uid=" and the uid. The custom-message path saves the id in preferences, and the opened path
 * clears it after starting an activity.
 */
package com.belsafen.Recevier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.WebViewActivity;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.UrlAndApiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJpushRecevier extends BroadcastReceiver {
    /**
     * Alert text of the latest notification broadcast; both notification branches set it, and the
     * opened branch also passes it as the title extra.
     */
    private String content;
    /**
     * Id read from the "id" key of the JSON extras; when parsing throws JSONException it keeps its
     * previous value, and that value then feeds the links and notification ids.
     */
    private String messageId = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Each branch compares the action with one JPush action constant; an action that matches
        // none has no effect.
        if (action.equals(JPushInterface.ACTION_REGISTRATION_ID)) {
            String id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.e("====", "==注册得到的id是===" + id);
        } else if (action.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String jsonObject = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                // get("id").toString() accepts a numeric or a string id, so {"id":42} yields "42".
                messageId = new JSONObject(jsonObject).get("id").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("====", "==title===" + title);
            Log.e("====", "==message===" + message);
            Log.e("====", "==messageId===" + messageId);
            // The id is saved here.
            SharedPrefrenceUtils.setMessageId(messageId);
            // Builds a local notification for the custom message, titled with the app name and
            // showing the message text; DEFAULT_ALL asks for default sound, vibration and lights,
            // and auto-cancel removes it once tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.tubiao);
            String name = context.getResources().getString(R.string.app_name);
            builder.setContentTitle(name);
            builder.setContentText(message);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            // An empty stored uid counts as logged out, so the tap opens LoginActivity with a link
            // that has no uid; otherwise, for id 42 and uid 7, WebViewActivity gets MESSAGEDETAILS
            // followed by "42&uid=7".
            boolean loggedOut = StringUtils.isEmpty(SharedPrefrenceUtils.getUid());
            Intent detail = new Intent(context, loggedOut ? LoginActivity.class : WebViewActivity.class);
            detail.putExtra("link", UrlAndApiUtil.MESSAGEDETAILS + messageId + (loggedOut ? "" : "&uid=" + SharedPrefrenceUtils.getUid()));
            detail.putExtra("title", message);
            // messageId.hashCode() is both request code and notification id, so a later message
            // with the same id replaces the earlier notification, and FLAG_UPDATE_CURRENT swaps in
            // the new link and title on the matching PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, messageId.hashCode(), detail, PendingIntent.FLAG_UPDATE_CURRENT));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(messageId.hashCode(), builder.build());
        } else if (action.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
            // Notifications that JPush displays itself are only recorded and logged here; nothing
            // new is posted.
            content = bundle.getString(JPushInterface.EXTRA_ALERT);
            Log.e("====", "==content===" + content);
        } else if (action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            // When the user taps a JPush notification, the incoming intent itself is retargeted
            // with setClass, so its JPush extras travel along with the added link and title.
            content = bundle.getString(JPushInterface.EXTRA_ALERT);
            String jsonObject = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                messageId = new JSONObject(jsonObject).get("id").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("====", "==打开了通知栏===");
            Log.e("====", "==打开了通知栏===" + content);
            Log.e("====", "==打开了通知栏===link" +  messageId);
            Log.e("====", "==打开了通知栏===getMessageId" +  SharedPrefrenceUtils.getMessageId());
            if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())){
                intent.setClass(context, LoginActivity.class);
                // The link uses the id parsed above from the opened notification.
                intent.putExtra("link", UrlAndApiUtil.MESSAGEDETAILS + messageId);
                intent.putExtra("title", content);
                // NEW_TASK is required because the activity is started from a receiver context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The stored id is cleared.
                SharedPrefrenceUtils.setMessageId("");
            }else{
                // The logged-in path first sends the com.belsafen.WebViewActivity.instance
                // broadcast and only then starts WebViewActivity with the uid appended to the
                // link.
                Intent intentBrocast = new Intent("com.belsafen.WebViewActivity.instance");
                context.sendBroadcast(intentBrocast);
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("link", UrlAndApiUtil.MESSAGEDETAILS + messageId + "&uid=" + SharedPrefrenceUtils.getUid());
                intent.putExtra("title", content);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                SharedPrefrenceUtils.setMessageId("");
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each extra is appended as "nkey:<key>, value:<value>" with no separator; the
        // notification id extra is read with getInt and every other key with getString.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
