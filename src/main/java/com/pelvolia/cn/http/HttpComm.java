package com.pelvolia.cn.http;

import android.content.Context;
import android.os.AsyncTask;

import com.jaltavia.lang.Files;
import com.jaltavia.lang.Streams;
import com.pelvolia.base.cache.Filter;
import com.pelvolia.base.common.CommonApp;
import com.pelvolia.base.http.HttpHelper;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.StorageUtils;
import com.pelvolia.book.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reader's requests to its server: JSON answers, kept in a cache (files under the app's cache
 * folder) where the caller asks for it, and a helper that runs a request off the main thread.
 */
public class HttpComm {

    /** Cache mode 1: a cached answer younger than its lifetime is used without asking the server. */
    public static final int CACHE_FIRST = 1;

    /** Thrown when there is no network to ask the server through. */
    public static class NoNetException extends Exception {
        public NoNetException(String msg) {
            super(msg);
        }
    }

    /** Work to run off the main thread. */
    public interface Task {
        Object run() throws NoNetException;
    }

    /** Gets the task's result (null when it failed) on the main thread; a caller may pass none. */
    public interface CallBack {
        void onCall(Object data);
    }

    public static boolean isNetworkAvalible(Context context) {
        return NetUtils.checkNet(context) != com.pelvolia.base.common.NetType.TYPE_NONE;
    }

    public static void asyncRequest(Context context, final Task task, final CallBack callBack) {
        asyncRequest(context, task, callBack, false);
    }

    /** Runs the task off the main thread, with a progress dialog while it runs when showProgress. */
    public static void asyncRequest(final Context context, final Task task, final CallBack callBack, final boolean showProgress) {
        new AsyncTask<Void, Void, Object>() {
            private android.app.Dialog progress;

            @Override
            protected void onPreExecute() {
                if (showProgress) {
                    progress = com.pelvolia.base.util.ViewUtils.showProgressBar(context);
                }
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return task.run();
                } catch (NoNetException e) {
                    LogUtils.error(e.getMessage(), e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                com.pelvolia.base.util.ViewUtils.cancelProgreeBar(progress);
                if (callBack != null) {
                    callBack.onCall(result);
                }
            }
        }.execute();
    }

    /** The server's JSON answer to a GET of url, or null when it gave none. */
    public static JSONObject sendJSONToServer(String url) throws NoNetException {
        if (!NetUtils.isConnectNet()) {
            throw new NoNetException("无网络");
        }
        return toJson(HttpHelper.get(url, null));
    }

    /** The server's answer as text, or null; no network gives null too. */
    public static String sendJSONToServer2(String url) {
        return HttpHelper.get(url, null);
    }

    public static JSONObject requestForJsonObject(String url, int mode) throws NoNetException {
        return sendJSONToServerWithCache(url, mode);
    }

    public static JSONObject sendJSONToServerWithCache(String url) throws NoNetException {
        return sendJSONToServerWithCache(url, 0, StorageUtils.DAY);
    }

    public static JSONObject sendJSONToServerWithCache(String url, int mode) throws NoNetException {
        return sendJSONToServerWithCache(url, mode, StorageUtils.DAY);
    }

    public static JSONObject sendJSONToServerWithCache(String url, long lifetime) throws NoNetException {
        return sendJSONToServerWithCache(url, 0, lifetime);
    }

    /**
     * Asks the server and keeps its answer; when the server cannot be reached, the kept answer is used
     * while it is younger than lifetime (ms). In mode CACHE_FIRST a young enough kept answer is used
     * without asking. An answer is kept only when every filter accepts it.
     */
    @SafeVarargs
    public static JSONObject sendJSONToServerWithCache(String url, int mode, long lifetime, Filter<JSONObject>... filters)
            throws NoNetException {
        File cache = new File(new File(CommonApp.getInstance().getCacheDir(), "http"), Util.md5(url));
        boolean young = cache.isFile() && System.currentTimeMillis() - cache.lastModified() < lifetime;
        if (mode == CACHE_FIRST && young) {
            return toJson(read(cache));
        }
        if (!NetUtils.isConnectNet()) {
            if (young) {
                return toJson(read(cache));
            }
            throw new NoNetException("无网络");
        }
        String body = HttpHelper.get(url, null);
        JSONObject json = toJson(body);
        if (json == null) {
            return young ? toJson(read(cache)) : null;
        }
        for (Filter<JSONObject> filter : filters) {
            if (!filter.accept(json)) {
                return json;
            }
        }
        write(cache, body);
        return json;
    }

    @SafeVarargs
    public static JSONObject sendJSONToServerWithCache(String url, Filter<JSONObject>... filters) throws NoNetException {
        return sendJSONToServerWithCache(url, 0, StorageUtils.DAY, filters);
    }

    /** Posts the params as a form; the JSON answer or null. */
    public static JSONObject post(String url, Map<String, String> params) {
        return toJson(postForm(url, params));
    }

    /** Posts the given values as form fields m0, m1, ... (null values are left out); true when the server took them. */
    public static boolean postMsg(String url, String... values) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                params.put("m" + i, values[i]);
            }
        }
        return postForm(url, params) != null;
    }

    private static String postForm(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(form.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                return readAll(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtils.error("POST " + url + ": " + e, e);
            return null;
        }
    }

    private static JSONObject toJson(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            LogUtils.error("not JSON: " + body, e);
            return null;
        }
    }

    private static String read(File file) {
        try {
            return Files.readTextFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String body) {
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            out.write(body.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Streams.writeAndClose(out, in);
        return out.toString("UTF-8");
    }
}
