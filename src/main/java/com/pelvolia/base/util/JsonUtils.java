/*
 * Parses JSON with one shared Gson. Any runtime failure from Gson, such as malformed text, is
 * logged and returned as null.
 */
package com.pelvolia.base.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            LogUtils.error(e.getMessage(), e);
            return null;
        }
    }
}
