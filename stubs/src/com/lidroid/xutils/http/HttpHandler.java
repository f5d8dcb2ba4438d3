// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: one request or download, run on a worker
// thread, its callbacks posted to the main thread; cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

    /** Text replies of GET requests by URL, each with the time it expires (xUtils' in-memory HTTP cache). */
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int connTimeout;
    private final int soTimeout;
    private final long cacheExpiry;
    /** Download target, null for a text request. */
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile boolean cancelled;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       int connTimeout, int soTimeout, long cacheExpiry,
                       File target, boolean autoResume, boolean autoRename) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
        this.cacheExpiry = cacheExpiry;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    /** Stops the request: no callback but onCancelled follows. A download keeps the part already written. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // This stub makes one attempt only, while xUtils retries a request that fails on I/O
        // (three times by default) before it calls onFailure.
        try {
            final ResponseInfo<T> info = target == null ? requestText() : download();
            if (info != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            }
        } catch (Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
        }
    }

    /** Runs the callback on the main thread unless cancelled by then. */
    private void post(final Runnable runnable) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> requestText() throws IOException, HttpException {
        String requestUrl = RequestUrl.of(url);
        boolean cacheable = method == HttpRequest.HttpMethod.GET;
        if (cacheable) {
            synchronized (CACHE) {
                Object[] cached = CACHE.get(requestUrl);
                if (cached != null && (Long) cached[1] > System.currentTimeMillis()) {
                    return new ResponseInfo<T>((T) cached[0]);
                }
            }
        }
        HttpURLConnection conn = open(requestUrl);
        try {
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = params != null ? params.body() : new byte[0];
                if (params != null) {
                    conn.setRequestProperty("Content-Type", params.contentType());
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            checkStatus(conn);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return null;
                    }
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            String text = new String(bytes.toByteArray(), charsetOf(conn.getContentType()));
            if (cacheable && cacheExpiry >= 1) {
                synchronized (CACHE) {
                    long now = System.currentTimeMillis();
                    for (Iterator<Object[]> it = CACHE.values().iterator(); it.hasNext(); ) {
                        if ((Long) it.next()[1] <= now) {
                            it.remove();
                        }
                    }
                    CACHE.put(requestUrl, new Object[]{text, now + cacheExpiry});
                }
            }
            return new ResponseInfo<T>((T) text);
        } finally {
            conn.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> download() throws IOException, HttpException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long existing = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = open(RequestUrl.of(url));
        try {
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            if (existing > 0 && conn.getResponseCode() == 416) {
                // The file already holds everything the server has.
                return new ResponseInfo<T>((T) target);
            }
            checkStatus(conn);
            boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            long length = parseLong(conn.getHeaderField("Content-Length"));
            final long total = length < 0 ? -1 : current + length;
            loading(total, current);
            long lastReport = System.currentTimeMillis();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    // This stub reports progress at most every 200 ms, while xUtils paces
                    // onLoading by the callback's rate, 1000 ms by default.
                    if (System.currentTimeMillis() - lastReport >= 200) {
                        lastReport = System.currentTimeMillis();
                        loading(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            loading(current, current);
            File result = target;
            String suggested = autoRename ? fileNameOf(conn.getHeaderField("Content-Disposition")) : null;
            if (suggested != null && !suggested.equals(target.getName())) {
                File renamed = new File(target.getAbsoluteFile().getParentFile(), suggested);
                if (!renamed.exists() && target.renameTo(renamed)) {
                    result = renamed;
                }
            }
            return new ResponseInfo<T>((T) result);
        } finally {
            conn.disconnect();
        }
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private HttpURLConnection open(String requestUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setUseCaches(false);
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            String reason = conn.getResponseMessage();
            // xUtils builds this exception with the status code, readable through
            // getExceptionCode; this stub's exception holds only the text, so callers cannot read
            // the code from it.
            throw new HttpException(reason != null ? reason : "HTTP " + code);
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static String fileNameOf(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        int at = contentDisposition.indexOf("filename=");
        if (at < 0) {
            return null;
        }
        String name = contentDisposition.substring(at + 9);
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = new File(name.replace("\"", "").trim()).getName();
        return name.isEmpty() ? null : name;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
