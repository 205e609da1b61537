package com.renmevik.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.renmevik.loader.service.BaseLoadService;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into image views: a context's param is the image URL, its target the view. The view
 * shows the default drawable until its image is loaded, then the image through the image
 * displayer; a view given a newer URL in the meantime keeps that one, and one given no URL keeps
 * the default drawable.
 */
public class ThumbnailLoader implements Loader<String, ImageView, Bitmap> {

	/** Puts a loaded image into its view. */
	public interface ImageDisplayer {
		void display(ImageView view, Bitmap bitmap);
	}

	/** Shows the image at once. */
	public static class DisplayDirect implements ImageDisplayer {
		@Override
		public void display(ImageView view, Bitmap bitmap) {
			view.setImageBitmap(bitmap);
		}
	}

	/** Shows the image fading in. */
	public static class DisplayShow implements ImageDisplayer {
		@Override
		public void display(ImageView view, Bitmap bitmap) {
			view.setImageBitmap(bitmap);
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(300);
			view.startAnimation(fadeIn);
		}
	}

	private final BaseLoadService<String, Bitmap> service;
	private final Drawable defaultDrawable;
	private ImageDisplayer displayer = new DisplayDirect();
	/** The URL each view waits for. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final List<LoadListener> listeners = new CopyOnWriteArrayList<LoadListener>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ThumbnailLoader(BaseLoadService<String, Bitmap> service, Drawable defaultDrawable) {
		this.service = service;
		this.defaultDrawable = defaultDrawable;
	}

	public ImageDisplayer getDefaultImageDisplayer() {
		return displayer;
	}

	public void setDefaultImageDisplayer(ImageDisplayer displayer) {
		this.displayer = displayer;
	}

	@Override
	public void startLoading(final LoadContext<String, ImageView, Bitmap> context) {
		final ImageView view = context.getTarget();
		final String url = context.getParam();
		view.setImageDrawable(defaultDrawable);
		if (url == null) {
			wanted.remove(view);
			return;
		}
		wanted.put(view, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = service.load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(wanted.get(view))) {
							return;
						}
						wanted.remove(view);
						context.setResult(bitmap);
						if (bitmap != null) {
							displayer.display(view, bitmap);
						}
						for (LoadListener listener : listeners) {
							if (bitmap != null) {
								listener.loadComplete(context);
							} else {
								listener.loadFail(context);
							}
						}
					}
				});
			}
		});
	}

	@Override
	public void addListener(LoadListener loadListener) {
		listeners.add(loadListener);
	}

	@Override
	public void removeListener(LoadListener loadListener) {
		listeners.remove(loadListener);
	}

	/** The view no longer waits for its image; true when it did. */
	@Override
	public boolean cancelLoading(LoadContext<String, ImageView, Bitmap> context) {
		if (context.getParam().equals(wanted.get(context.getTarget()))) {
			wanted.remove(context.getTarget());
			service.abandonLoad(context.getParam());
			return true;
		}
		return false;
	}

	/** The views waiting for images wait no more (their screen is gone); loading goes on for others. */
	public void clear() {
		wanted.clear();
	}

	/** Stops loading; with isCallback the listeners are told each waiting load failed. */
	@Override
	public void destroy(boolean isCallback) {
		executor.shutdownNow();
		if (isCallback) {
			for (Map.Entry<ImageView, String> e : wanted.entrySet()) {
				for (LoadListener listener : listeners) {
					listener.loadFail(new LoadContext<String, ImageView, Bitmap>(e.getValue(), e.getKey()));
				}
			}
		}
		wanted.clear();
		listeners.clear();
	}
}
