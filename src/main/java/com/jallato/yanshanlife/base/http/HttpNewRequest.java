package com.jallato.yanshanlife.base.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts a form to the backend off the main thread and delivers the answer on the main thread.
 * Every URL is sent to the one server named by the system property "yanshanlife.server"; only
 * the path and query of the given URL are kept.
 */
public class HttpNewRequest {

    public static final String SERVER_PROPERTY = "yanshanlife.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

    // Daemon threads, so a pending request never keeps the process alive.
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpNewRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The server base URL, without a trailing slash.
     */
    public static String server() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * Replaces scheme and host (and port) of url by the server setting.
     */
    public static String toServer(String url) {
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return server() + path + query;
    }

    /**
     * Params with a null value are left out of the form.
     */
    public static void post(final String url, HashMap<String, String> params, final ResponseHandler responseHandler) {
        final HashMap<String, String> form = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String body;
                try {
                    body = send(toServer(url), encode(form));
                } catch (final Exception e) {
                    Log.w("HttpNewRequest", url, e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseHandler.onFailure("网络连接失败，请稍后再试！");
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.onResponse(body);
                    }
                });
            }
        });
    }

    private static String encode(HashMap<String, String> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String send(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = form.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new java.io.IOException("HTTP " + code);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
