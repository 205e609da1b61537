package com.pelvolia.base.http;

import com.jaltavia.lang.Streams;
import com.pelvolia.base.util.JsonUtils;
import com.pelvolia.base.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Plain HTTP GET for the reader's background tasks. */
public class HttpHelper {
    private static final int TIMEOUT = 15000;

    /** The body of a GET of url with params added to its query, or null when the request fails. */
    public static String get(String url, Map<String, String> params) {
        try {
            StringBuilder sb = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Streams.writeAndClose(out, conn.getInputStream());
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.error("GET " + url + ": " + e, e);
            return null;
        }
    }

    /** The JSON answer of a GET read into cls, or null. */
    public static <T> T get(String url, Map<String, String> params, Class<T> cls) {
        String body = get(url, params);
        return body == null ? null : JsonUtils.fromJson(body, cls);
    }
}
