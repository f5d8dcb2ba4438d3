/*
 * Multipart upload through xUtils HttpUtils. The result arrives later on the caller's Handler, and
 * every outcome ends in one call to send.
 */
package com.belsafen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * 上传文件: POSTs key and file to BASEAPI + "oss/upload". The handler gets arg1 = 1 with the file's
 * url in obj, or arg1 = -1 with the error text in obj.
 */
public class OssClientUpLoadUtil {
    public static void upLoad(Context context, String objectKey, String localPath, final Handler handler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", objectKey);
        params.addBodyParameter("file", new File(localPath));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlAndApiUtil.BASEAPI + "oss/upload", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // optString gives "" for a missing status, which counts as an error.
                    if ("ok".equals(object.optString("status"))) {
                        // A reply without msg.url throws here and is reported as -1 by the catch
                        // below.
                        send(handler, 1, object.getJSONObject("msg").getString("url"));
                    } else {
                        send(handler, -1, object.optString("msg"));
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into "null".
                    send(handler, -1, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network or HTTP failures pass the xUtils message text straight through.
                send(handler, -1, msg);
            }
        });
    }

    private static void send(Handler handler, int arg1, String obj) {
        // obtainMessage takes a pooled Message aimed at this handler, so handler must not be null;
        // delivery happens on the handler's own thread.
        Message message = handler.obtainMessage();
        message.arg1 = arg1;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
