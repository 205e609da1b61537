/* Stand-in for xUtils 2 (com.lidroid.xutils): the body parameters of a POST, texts and files. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, String> texts = new LinkedHashMap<String, String>();
    public final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        texts.put(name, value);
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        files.put(name, file);
    }
}
