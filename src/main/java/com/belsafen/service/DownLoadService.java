package com.belsafen.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belsafen.utils.RecordsDao;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Runs one intent at a time and, depending on its "isdownloading" extra, either starts a download
 * of the "url" extra to a numbered mp3 file on external storage or cancels the download started
 * most recently. While a download runs, each progress callback sends a "progress" broadcast
 * carrying total, current and the intent's "id". On success or failure it writes a status and the
 * file path to the record for that id through RecordsDao, then sends an "xiazai" broadcast whose
 * "type" tells which outcome happened. The handler and the last file stamp are static, so a cancel
 * intent reaches a download started by another instance of the service.
 */
public class DownLoadService extends IntentService {

    private HttpUtils httpUtils;
    /**
     * Handler of the latest started download. Each start overwrites it, so a cancel only stops
     * that one.
     */
    private static HttpHandler<File> handler;
    /**
     * Last stamp used as a file name. It is static so that names keep rising across service
     * instances.
     */
    private static long lastStamp;
    private File destDir;
    private String path1 = "";
    private boolean isDownloading;
    private int total1;


    public DownLoadService() {
        super("DownLoadService");
        destDir = new File("huoguozhihuimusic");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // Each download replaces path1 with its own "<external storage>/huoguozhihuimusic/<millis>.mp3"
        // in onHandleIntent, so no two downloads share a file.
        path1 = Environment.getExternalStorageDirectory().getPath() + "/" + destDir + "/" + System.currentTimeMillis() + ".mp3";
        httpUtils = new HttpUtils();
    }


    public DownLoadService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // False starts a download of the "url" extra. True cancels the latest started download,
        // whichever instance started it.
        isDownloading = intent.getBooleanExtra("isdownloading", false);
        Log.i("TAG", "-------------下载中1------" + isDownloading);
        if (isDownloading == false) {
            Log.i("TAG", "-------------下载中2------" + isDownloading);

            isDownloading = true;
            // Makes stamps strictly increasing: two starts in the same millisecond 1000 get 1000
            // and then max(1000, 1001) = 1001, so the second never reuses the first's file.
            lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
            // destDir enters the string through its toString, which is the relative name it was
            // built with.
            final String path = Environment.getExternalStorageDirectory().getPath() + "/" + destDir + "/" + lastStamp + ".mp3";
            path1 = path;
            // The two true flags ask xUtils to resume a partial file and to rename the result
            // automatically. The returned handler is kept for a later cancel.
            handler = httpUtils.download(intent.getStringExtra("url"), path, true, true, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    Log.i("TAG", "-------------下载中------" + isUploading);
                    Intent intent1 = new Intent("progress");
                    // Both counts are cast to int and sent as decimal strings, so receivers must
                    // parse them back, e.g. 1048576 goes out as "1048576".
                    intent1.putExtra("total", (int) total + "");
                    intent1.putExtra("current", (int) current + "");
                    // The id comes from the intent that started this download, so listeners can
                    // match the progress to its row.
                    intent1.putExtra("id", intent.getStringExtra("id"));
                    sendBroadcast(intent1);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    Log.i("TAG", "-----------下载成功----");

                    // Marks the record for this id as finished and stores path as its file.
                    new RecordsDao(DownLoadService.this).UpDataRecords("已完成", "", path, intent.getStringExtra("id"));
                    Intent intent1 = new Intent("xiazai");
                    intent1.putExtra("type", "下载成功");
                    sendBroadcast(intent1);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the same record gets a different status string, and the path of
                    // the partial file is still stored.
                    new RecordsDao(DownLoadService.this).UpDataRecords("未完成完", "", path, intent.getStringExtra("id"));
                    Intent intent1 = new Intent("xiazai");
                    intent1.putExtra("type", "下载失败");
                    sendBroadcast(intent1);
                }
            });

        } else {
            Log.i("TAG", "=============关闭下载1=============");
            Log.i("TAG", "-------------下载中3------" + isDownloading);
            Log.i("TAG", "=============关闭下载2=============");

            // A cancel that arrives before any download has started finds handler null and does
            // nothing.
            if (handler != null) {
                handler.cancel();
            }
            isDownloading = false;
        }

    }
}
