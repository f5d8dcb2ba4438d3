/*
 * Each call to Utils_Download toggles between starting and cancelling the download of this
 * instance. The target file path1 is fixed when the instance is built, so every download through
 * one instance writes to the same path. Progress callbacks set the SeekBar's max and progress.
 * Success shows a toast, sends an "xiazai" broadcast with no extras and marks the record for id as
 * done with path1, while failure only shows a toast and logs. isDownloading is the state shared
 * between the call and the callbacks.
 */
package com.belsafen.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * One instance drives one download and shows its progress on the given SeekBar. A second call on
 * the same instance while it runs cancels it instead.
 */
public class DownLoadUtils {
    private boolean isDownloading = false;
    private Context context;
    private SeekBar seekBar;
    private HttpHandler<File> handler;
    private File destDir;
    /**
     * Computed once, from the construction time in milliseconds.
     */
    private String path1 = "";
    private String id;

    public DownLoadUtils(Context context, SeekBar seekBar) {
        this.context = context;
        this.seekBar = seekBar;
        destDir = new File("huoguozhihuimusic");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        path1 = Environment.getExternalStorageDirectory().getPath() + "/" + destDir + "/" + System.currentTimeMillis() + ".mp3";
    }

    /**
     * When a download is running, the call cancels it and ignores both url and id.
     */
    public void Utils_Download(String url, final String id) {
        HttpUtils httpUtils = new HttpUtils();
        if (isDownloading == false) {
            isDownloading = true;
            handler = httpUtils.download(url, path1, true, true, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    Toast.makeText(context, "下载开始", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Total and current bytes are cast to int, so the bar's range is in bytes.
                    seekBar.setMax((int) total);
                    seekBar.setProgress((int) current);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Clearing the flag here lets the next Utils_Download call start a new
                    // download instead of cancelling.
                    isDownloading = false;
                    Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("xiazai");
                    context.sendBroadcast(intent);
                    new RecordsDao(context).UpDataRecords("已完成", "", path1, id);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    isDownloading = false;
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    Log.i("TAG", "-----------下载失败----" + s);
                }
            });
        } else {
            // handler was assigned by the call that set isDownloading to true, so it is present
            // here.
            handler.cancel();
            isDownloading = false;
        }

    }

    /** Points the progress at the row that shows this download now. */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public boolean isDownloading() {
        return isDownloading;
    }
}
