// Stand-in for xUtils 2's HttpUtils_2: sends a GET or POST with java.net.HttpURLConnection on a
// background thread (no cache is kept) and reports onStart, onLoading (uploads), then onSuccess or
// onFailure on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils_2 {

    /** Nothing is cached, so the expiry has nothing to apply to. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, so a request cannot be cancelled and onCancelled is never called; xUtils
     * returns a handler that can cancel it.
     */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        // Each request gets its own new thread, with no limit on how many run at once, unlike
        // xUtils, which runs requests on a small fixed pool.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                Runnable result;
                try {
                    final String body = execute(method, url, params, main, callBack);
                    result = new Runnable() {
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    };
                } catch (final HttpException e) {
                    result = new Runnable() {
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    };
                }
                if (callBack != null) {
                    main.post(result);
                }
            }
        }, "HttpUtils_2 " + url);
        worker.setDaemon(true);
        worker.start();
    }

    private static String execute(HttpMethod method, String url, RequestParams params, Handler main,
            final RequestCallBack<?> callBack) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                byte[] body = params == null ? new byte[0] : params.toBody();
                final long total = body.length;
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params == null
                        ? "application/x-www-form-urlencoded; charset=UTF-8" : params.getContentType());
                conn.setFixedLengthStreamingMode((int) total);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
                // Upload progress is reported once, after the whole body is written, and only for
                // multipart bodies, not in steps as the bytes go out.
                if (callBack != null && params != null && params.isMultipart()) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onLoading(total, total, true);
                        }
                    });
                }
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                String message = conn.getResponseMessage();
                throw new HttpException(status, message != null ? message : "HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1;) {
                    bytes.write(buf, 0, n);
                }
                return new String(bytes.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            // A failed request is not retried here; xUtils retries by default.
            throw new HttpException(0, message);
        } catch (RuntimeException e) {
            throw new HttpException(0, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
