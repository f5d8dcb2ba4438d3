// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: HTTP requests and downloads over
// HttpURLConnection on worker threads, callbacks on the main thread. The system property xutils.server, when set,
// replaces scheme://host[:port] of every URL (path and query kept).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "xutils-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private int connTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    /** How long a GET reply sent through this instance stays in the in-memory cache; below 1 ms: not cached. */
    private long currentHttpCacheExpiry = 60 * 1000;

    public HttpUtils() {
    }

    public HttpUtils configTimeout(int timeout) {
        connTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    /** GET sends no body; POST sends the params as a UTF-8 form, or multipart when one of them is a File. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, connTimeout, soTimeout,
                currentHttpCacheExpiry, null, false, false);
        EXECUTOR.execute(handler);
        return handler;
    }

    /**
     * Writes the reply of a GET to target. autoResume continues an existing file with a Range request, autoRename
     * renames the file to the name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, callBack,
                connTimeout, soTimeout, 0, new File(target), autoResume, autoRename);
        EXECUTOR.execute(handler);
        return handler;
    }
}
