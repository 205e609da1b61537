package com.jaltavia.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renmevik.loader.service.HttpResourceLoadService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into image views in background threads. The caller tags the view with the URL; the
 * image is shown only while the view's tag is still that URL.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Loads the context's URL as a Bitmap into its ImageView target. */
	public void startLoading(final LoadContext context) {
		if (context.type != Bitmap.class || !(context.target instanceof ImageView)) {
			throw new IllegalArgumentException("only images for image views: " + context.type);
		}
		final ImageView view = (ImageView) context.target;
		final HttpResourceLoadService service = new HttpResourceLoadService(view.getContext());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = service.load(context.url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && context.url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
