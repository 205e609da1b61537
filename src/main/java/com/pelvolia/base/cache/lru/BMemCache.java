package com.pelvolia.base.cache.lru;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key, one cache for the process; the least recently used go first.
 */
public class BMemCache extends LruCache<String, Bitmap> {
    private static BMemCache instance;

    private BMemCache(int maxEntries) {
        super(maxEntries);
    }

    public static synchronized BMemCache getInstance() {
        if (instance == null) {
            instance = new BMemCache(16);
        }
        return instance;
    }
}
