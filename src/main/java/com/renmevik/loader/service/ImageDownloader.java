package com.renmevik.loader.service;

import android.content.Context;

/**
 * Downloads images in the calling thread.
 */
public class ImageDownloader extends HttpResourceLoadService {

	public ImageDownloader(Context context) {
		super(context);
	}

	/** The image (a Bitmap) at the URL, or null. */
	public Object downloadBitmap(String url) {
		return load(url);
	}
}
