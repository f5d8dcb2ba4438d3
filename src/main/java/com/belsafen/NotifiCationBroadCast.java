/*
 * Turns playback broadcasts into one ongoing custom notification and into stop requests for
 * PlayerService. A "play" or "pause" action builds a fresh notification from the matching layout,
 * wires its two buttons to PendingIntents that start PlayerService with a control message, fills
 * in the track name from MusicDataUtil and posts it; the cover is then loaded and the same
 * notification reposted. "stop" only cancels the notification, while "tuichu", "login" and "pay"
 * also send a stop message to the service. The static shownNotification marks which posted
 * notification a pending cover load may still update.
 */
package com.belsafen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;

public class NotifiCationBroadCast extends BroadcastReceiver {

    Notification.Builder builder;
    private NotificationManager manager;
    private Notification notification;
    private RemoteViews contentView;
    /**
     * Single id for every notify and cancel here, so each post replaces the previous notification
     * instead of adding another.
     */
    private int notificationTag = 10010;
    /** The notification most recently posted, or null once it has been cancelled. */
    private static Notification shownNotification;

    @Override
    public void onReceive(Context context, Intent broadIntent) {

        // Set on every broadcast before any branch, because stopMusic and the Glide callback both
        // use it.
        manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        LogUtils.e("通知类得到的action      " + broadIntent.getAction());
        if ("play".equals(broadIntent.getAction())) {
            notification = new Notification();
            notification.icon = R.mipmap.tubiao;
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_play_view);
            notification.contentView = contentView;

            //获得PendingIntent  点击暂停或者播放
            Intent intentPause = new Intent(context, PlayerService.class);
            intentPause.putExtra("url", MusicDataUtil.url);
            intentPause.putExtra("MSG", AppConstant.PAUSE_MSG);
            intentPause.putExtra("id", "----");
            // Request codes 0 to 3 differ per button and state because PendingIntents that differ
            // only in extras would otherwise be treated as the same one.
            PendingIntent pIntentPause = PendingIntent.getService(context, 0, intentPause, 0);
            contentView.setOnClickPendingIntent(R.id.iv_control, pIntentPause);

            //得到pendingintent.点击停止服务
            Intent intentStop = new Intent(context, PlayerService.class);
            intentStop.putExtra("url", MusicDataUtil.url);
            intentStop.putExtra("MSG", AppConstant.STOP_MSG);
            intentStop.putExtra("id", "----");
            PendingIntent pIntentStop = PendingIntent.getService(context, 1, intentStop, 0);
            contentView.setOnClickPendingIntent(R.id.iv_stop, pIntentStop);
            contentView.setTextViewText(R.id.tv_name, MusicDataUtil.name);
            contentView.setInt(R.id.iv_stop, "setColorFilter", Color.parseColor("#999999"));
            contentView.setInt(R.id.iv_control, "setColorFilter", Color.parseColor("#999999"));
            // Ongoing, so the user cannot swipe it away; it stays until a stop path cancels it.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            manager.notify(notificationTag, notification);

        } else if ("pause".equals(broadIntent.getAction())) {
            notification = new Notification();
            notification.icon = R.mipmap.tubiao;
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_pause_view);
            notification.contentView = contentView;

            //获得PendingIntent  点击暂停或者播放
            Intent intentPlay = new Intent(context, PlayerService.class);
            intentPlay.putExtra("url", MusicDataUtil.url);
            intentPlay.putExtra("MSG", AppConstant.REPLAY_MSG);
            intentPlay.putExtra("id", "----");
            PendingIntent pIntentPause = PendingIntent.getService(context, 2, intentPlay, 0);
            contentView.setOnClickPendingIntent(R.id.iv_control, pIntentPause);


            //停止播放
            Intent intentStop = new Intent(context, PlayerService.class);
            intentStop.putExtra("url", MusicDataUtil.url);
            intentStop.putExtra("MSG", AppConstant.STOP_MSG);
            intentStop.putExtra("id", "----");
            PendingIntent pIntentStop = PendingIntent.getService(context, 3, intentStop, 0);
            contentView.setOnClickPendingIntent(R.id.iv_stop, pIntentStop);
            contentView.setTextViewText(R.id.tv_name, MusicDataUtil.name);
            contentView.setInt(R.id.iv_stop, "setColorFilter", Color.parseColor("#999999"));
            contentView.setInt(R.id.iv_control, "setColorFilter", Color.parseColor("#999999"));
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            manager.notify(notificationTag, notification);

        } else if ("stop".equals(broadIntent.getAction())) {
            // Clearing the marker before cancelling keeps a cover load still in flight from
            // reposting the notification just removed.
            shownNotification = null;
            manager.cancel(notificationTag);
        } else if ("complete".equals(broadIntent.getAction())) {
            LogUtils.e("播放完成了");
        } else if ("tuichu".equals(broadIntent.getAction())) {
            stopMusic(context);
        } else if ("login".equals(broadIntent.getAction())) {
            stopMusic(context);
        } else if ("pay".equals(broadIntent.getAction())) {
            stopMusic(context);
        }

        // The notification is shown first without a cover. Glide loads the image asynchronously
        // and posts the same notification again under the same id once the bitmap arrives, unless
        // it has been cancelled or replaced in the meantime.
        if ("play".equals(broadIntent.getAction()) || "pause".equals(broadIntent.getAction())) {
            // Captured in a final local so the callback compares against this exact object even
            // after the field is reassigned by a later broadcast.
            final Notification posted = notification;
            shownNotification = posted;
            //加载封面图并刷新notification
            Glide.with(context).load(MusicDataUtil.img_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // For example, a "play" followed by a "pause" before the cover arrives leaves
                    // the pause notification in shownNotification, so the play load returns here
                    // and only the pause load repaints.
                    if (shownNotification != posted) {
                        return;
                    }
                    // RemoteViews changes take effect only when the notification is posted again,
                    // hence the second notify with the same id.
                    posted.contentView.setImageViewBitmap(R.id.image, resource);
                    manager.notify(notificationTag, posted);
                }
            });
        }

    }

    private void stopMusic(Context context) {
        // Asks PlayerService to stop playback, then clears the marker and cancels the notification
        // like the "stop" action; manager must already be set by onReceive.
        Intent intentStop = new Intent(context, PlayerService.class);
        intentStop.putExtra("url", "----");
        intentStop.putExtra("MSG", AppConstant.STOP_MSG);
        intentStop.putExtra("id", "----");
        context.startService(intentStop);

        shownNotification = null;
        manager.cancel(notificationTag);
    }
}
