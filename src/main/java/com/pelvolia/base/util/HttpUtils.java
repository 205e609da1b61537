package com.pelvolia.base.util;

import com.jaltavia.lang.Streams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

public class HttpUtils {

    /**
     * Signs a request: appends the time (t, seconds) and auth, the first ten hex digits of the MD5 of the
     * query and that time, so the server can tell a fresh request from a replayed one.
     */
    public static String encryptUrl(String url) {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        int q = url.indexOf('?');
        String query = q < 0 ? "" : url.substring(q + 1);
        return url + (q < 0 ? "?" : "&") + "t=" + t + "&auth=" + md5(query + t).substring(0, 10);
    }

    /** Saves the stream to the file; false when it could not be read or written. */
    public static boolean downloadFile(InputStream in, File file) {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Streams.writeAndClose(new FileOutputStream(file), in);
            return true;
        } catch (IOException e) {
            LogUtils.error(e.getMessage(), e);
            try {
                in.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    public static boolean downloadFile(URL url, File file) {
        try {
            return downloadFile(url.openStream(), file);
        } catch (IOException e) {
            LogUtils.error(e.getMessage(), e);
            return false;
        }
    }

    /** The MD5 of s as 32 lowercase hex digits. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
