/*
 * Gives Volley's ImageLoader an in-memory LRU store of bitmaps, keyed by the string the loader
 * passes in.
 */
package com.pelvolia.book.adapters;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;

public class searchBitmapCache implements ImageLoader.ImageCache {

	
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			1024 * 1024 * 4) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts bytes, not entries: a 100 by 150 ARGB_8888 bitmap has 400-byte rows, so it
			// costs 60000 of the 4194304-byte limit.
			return value.getRowBytes() * value.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {

		Log.i("ImageLoader", "get cache " + url);
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		Log.i("ImageLoader", "add cache " + url);
		// LruCache rejects null values, so a null bitmap is skipped rather than stored.
		if (bitmap != null)
			mCache.put(url, bitmap);
	}

}
