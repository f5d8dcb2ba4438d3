// Stand-in for the AppUpdate library (com.azhon.appupdate), not served by any registry: downloads the APK through
// the xUtils stand-in into the app's external cache dir, showing the progress in a notification.
package com.azhon.appupdate.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownloadManager {

    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFICATION_ID = 1011;
    private static DownloadManager instance;

    private final Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean downloading;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Starts the download unless one is running; a file of the same name is replaced. */
    public void download() {
        if (downloading) {
            return;
        }
        downloading = true;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File apk = new File(dir, apkName);
        apk.delete();
        final NotificationManager notifications =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifications.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "AppUpdate", NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(apkName)
                .setOnlyAlertOnce(true);
        // The APK is fetched with HttpUtils here, not with AppUpdate's own download service.
        new HttpUtils().download(apkUrl, apk.getPath(), false, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                notifications.notify(NOTIFICATION_ID, builder.setContentText("0%").setProgress(100, 0, false).build());
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                notifications.notify(NOTIFICATION_ID,
                        builder.setContentText(percent + "%").setProgress(100, percent, total <= 0).build());
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // On success this stub only shows the file path in the notification; AppUpdate by
                // default goes on to open the install page for the APK.
                downloading = false;
                notifications.notify(NOTIFICATION_ID,
                        builder.setContentText(responseInfo.result.getPath()).setProgress(0, 0, false).build());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                downloading = false;
                notifications.notify(NOTIFICATION_ID,
                        builder.setContentText(String.valueOf(msg)).setProgress(0, 0, false).build());
            }
        });
    }
}
