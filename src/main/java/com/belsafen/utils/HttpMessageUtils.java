/*
 * Wraps xUtils HttpUtils to send POST or GET requests and passes the raw response body to a
 * JsonCallBack. Each method first checks connectivity with NetUtil; when offline it shows a toast
 * and calls back with "" at once, without sending anything. On a request failure the callback also
 * receives "" before a toast appears, so callers must treat an empty string as the offline or
 * failure case. getMsg and getGetMsg replace the shared httpUtils with a new instance that has
 * 5-second timeouts and caching turned off. The other three methods reuse whatever instance the
 * field holds at that moment, and the two Loading variants wrap the request in a DialogUtils
 * progress dialog.
 */
package com.belsafen.utils;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpMessageUtils {
    private Context context;
    /**
     * This field is shared by all request methods, and getMsg and getGetMsg reassign it, so a
     * configuration set by one call carries over to later getMsgNoloading or getMsgPostLoading
     * calls on the same object.
     */
    private HttpUtils httpUtils = new HttpUtils();

    public HttpMessageUtils(Context context) {
        this.context = context;
    }
    public void getMsg(String url, RequestParams params, final JsonCallBack jsonCallBack){
        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        // The connect timeout and the socket read timeout are both 5 * 1000 = 5000 ms.
        httpUtils.configTimeout(5 * 1000);
        httpUtils.configSoTimeout(5 * 1000);
        // This call overrides the 5000 ms expiry set three lines above, so the cache expiry ends
        // at 0.
        httpUtils.configCurrentHttpCacheExpiry(0);

        // The network check comes before any request is sent, so offline callers get "" without a
        // network attempt.
        if(NetUtil.isNetworkAvailable(context)) {
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    jsonCallBack.getCallBack(json);
                }

                @Override
                public void onFailure(final HttpException error, String msg) {
                    // The empty string tells the callback that the request failed, and it is the
                    // same value an offline caller receives.
                    jsonCallBack.getCallBack("");
                    if (error instanceof HttpException) {
                        Toast.makeText(context, "服务器有点忙呦，请稍等一下啊", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "服务器异常"+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, "亲，没网了！！！", Toast.LENGTH_SHORT).show();
            jsonCallBack.getCallBack("");
        }
    }
    /**
     * Same flow as getMsg, but sends the request as GET.
     */
    public void getGetMsg(String url, RequestParams params, final JsonCallBack jsonCallBack){
        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        httpUtils.configTimeout(5 * 1000);
        httpUtils.configSoTimeout(5 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        if(NetUtil.isNetworkAvailable(context)) {
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    jsonCallBack.getCallBack(json);
                }

                @Override
                public void onFailure(final HttpException error, String msg) {
                    jsonCallBack.getCallBack("");
                    if (error instanceof HttpException) {
                        Toast.makeText(context, "服务器有点忙呦，请稍等一下啊", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "服务器异常"+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, "亲，没网了！！！", Toast.LENGTH_SHORT).show();
            jsonCallBack.getCallBack("");
        }

    }
    /**
     * No reconfiguration is done here: the request uses the field's current instance, which has
     * HttpUtils defaults unless getMsg or getGetMsg ran earlier.
     */
    public void getMsgNoloading(String url, RequestParams params, final JsonCallBack jsonCallBack){
        if(NetUtil.isNetworkAvailable(context)) {
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    jsonCallBack.getCallBack(json);
                }

                @Override
                public void onFailure(final HttpException error, String msg) {
                    jsonCallBack.getCallBack("");
                    if (error instanceof HttpException) {
                        Toast.makeText(context, "服务器有点忙呦，请稍等一下啊", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "服务器异常"+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, "亲，没网了！！！", Toast.LENGTH_SHORT).show();
            jsonCallBack.getCallBack("");
        }

    }
    /**
     * The dialog is created only when the network is available, so the offline branch shows no
     * dialog.
     */
    public void getMsgPostLoading(String url, RequestParams params, final JsonCallBack jsonCallBack) {
        if(NetUtil.isNetworkAvailable(context)) {
            final DialogUtils dialog = new DialogUtils(context, "努力加载中……");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    jsonCallBack.getCallBack(json);
                    // The dialog closes only after the callback returns, so the callback runs
                    // while the dialog is still showing.
                    dialog.close();
                }

                @Override
                public void onFailure(final HttpException error, String msg) {
                    jsonCallBack.getCallBack("");
                    if (error instanceof HttpException) {
                        Toast.makeText(context, "服务器有点忙呦，请稍等一下啊", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "服务器异常"+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    dialog.close();
                }
            });
        } else {
            Toast.makeText(context, "亲，没网了！！！", Toast.LENGTH_SHORT).show();
            jsonCallBack.getCallBack("");
        }
    }
    /**
     * Sets cache expiry to 0 on the current shared instance before sending a GET, and that setting
     * stays in place for later calls.
     */
    public void getMsgLoading(String url, RequestParams params, final JsonCallBack jsonCallBack) {
        httpUtils.configCurrentHttpCacheExpiry(0);
        if(NetUtil.isNetworkAvailable(context)) {
            final DialogUtils dialog = new DialogUtils(context, "努力加载中……");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    jsonCallBack.getCallBack(json);
                    dialog.close();
                }

                @Override
                public void onFailure(final HttpException error, String msg) {
                    jsonCallBack.getCallBack("");
                    if (error instanceof HttpException) {
                        Toast.makeText(context, "服务器有点忙呦，请稍等一下啊", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "服务器异常"+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    dialog.close();
                }
            });
        } else {
            Toast.makeText(context, "亲，没网了！！！", Toast.LENGTH_SHORT).show();
            jsonCallBack.getCallBack("");
        }

    }
    /**
     * getCallBack receives either the response body or "" for offline and failure cases.
     */
    public interface JsonCallBack{
        public void getCallBack(String Json);
    }
}
