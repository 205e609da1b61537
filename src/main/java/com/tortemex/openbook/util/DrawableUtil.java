/*
 * Loads bitmaps from raw resources and keeps a process-wide two-level bitmap cache keyed by path.
 * Up to 16 bitmaps are held strongly in an access-ordered map. When a seventeenth is added, the
 * least recently used one moves to a soft-reference map, where the garbage collector may clear it.
 * getBitmap checks the strong map, then the soft map, and returns null on a miss; putBitmap writes
 * to the strong map.
 */
package com.tortemex.openbook.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DrawableUtil {

	private Bitmap bitmap = null;
	private SoftReference<Bitmap> srf = null;

	private HashMap<String, SoftReference<Bitmap>> imageCache = null;
	private String shopType;// 书店所属类型
	private String path;

	private void init() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public DrawableUtil() {

	}

	public static Bitmap getBitmap(Context context) {
		Bitmap bp = null;
		int t = 1;
		int r = 33;
		for (int i = t; i <= r; i++) {
			int imageid = context.getResources().getIdentifier(
					"sun_am00" + i, "drawable",
					context.getPackageName());
			bp = readBitMap(context, imageid);
		}

		return bp;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// The stream is closed in finally even when decoding throws; a failure to close is
		// ignored.
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private static final int HARD_CACHE_CAPACITY = 16;
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * The third constructor argument, true, makes iteration follow access order, so the eldest
	 * entry is the least recently used.
	 */
	private static final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		private static final long serialVersionUID = -57738079457331894L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			// Example: with 16 entries, a seventeenth put makes the size 17, so the least recently
			// used entry is copied to the soft cache and dropped here.
			if (size() > HARD_CACHE_CAPACITY) {

				sSoftBitmapCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;

			} else
				return false;

		}
	};
	
	

	/**
	 * 根据地址获取图片
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap getBitmap(String path) {

		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(path);
			if (bitmap != null) {
				// Bitmap found in hard cache
				// Move element to first position, so that it is removed last
				sHardBitmapCache.remove(path);
				sHardBitmapCache.put(path, bitmap);
				return bitmap;
			}
		}

		// Then try the soft reference cache
		SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(path);
		// The soft map is read outside the lock because a ConcurrentHashMap supports concurrent
		// access without external locking.
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				// Bitmap found in soft cache
				return bitmap;
			} else {
				// Soft reference has been Garbage Collected
				sSoftBitmapCache.remove(path);
			}
		}

		return null;

	}

	/**
	 * 
	 * @param path
	 * @param bitmap
	 */
	public void putBitmap(String path, Bitmap bitmap) {
		// Shares the strong map's lock with getBitmap; a put that pushes the size past 16 evicts
		// into the soft cache during this call.
		synchronized (sHardBitmapCache) {
			if (sHardBitmapCache != null) {
				sHardBitmapCache.put(path, bitmap);
			}
		}
	}

}
