/*
 * Fetches an image over HTTP in the calling thread and decodes it with the screen's density as
 * target. A non-http URL, any status but 200, or any exception gives null, and the stream is
 * always closed.
 */
package com.renmevik.loader.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltavia.lang.Streams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the image at a URL; null when it cannot be fetched or decoded.
 */
public class HttpResourceLoadService extends BaseLoadService<String, Bitmap> {
	private final Context context;

	public HttpResourceLoadService(Context context) {
		// Prefers the application context and falls back to the given one when there is none.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	@Override
	protected Bitmap onLoad(String url) {
		if (!LoadServiceUtil.validateHttpUrl(url)) {
			return null;
		}
		InputStream in = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each wait up to 20 seconds before failing.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			// Any status but 200 gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Streams.safeClose(in);
		}
	}

	@Override
	protected void onAbandonLoad(String url) {
	}
}
