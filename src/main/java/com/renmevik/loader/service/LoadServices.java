package com.renmevik.loader.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltavia.lang.Files;

import java.io.File;
import java.io.IOException;

/**
 * Builds the load services: HTTP loads, alone or behind a file cache.
 */
public class LoadServices {

	/** Images over HTTP, cached in the folder without end. */
	public static BaseLoadService<String, Bitmap> newHttpImage2Cache(File folder, Context context) {
		return newHttpImage2Cache(folder, 0, context);
	}

	/** Images over HTTP, cached in the folder for the given hours. */
	public static BaseLoadService<String, Bitmap> newHttpImage2Cache(File folder, int hours, Context context) {
		return wrap(new HttpResourceLoadService(context), new FileCacheService<Bitmap>(new File(folder, "images"), hours) {
			@Override
			protected Bitmap read(File file) throws IOException {
				Bitmap bitmap = Files.fetchImage(file.getPath());
				if (bitmap == null) {
					throw new IOException("no image: " + file);
				}
				return bitmap;
			}

			@Override
			protected void write(File file, Bitmap bitmap) throws IOException {
				Files.writeCompressedImage(file, bitmap);
			}
		});
	}

	/** The HTTP service's results, cached in the folder for the given hours. */
	public static <T> BaseLoadService<String, T> wrapHttp2Cache(HttpTextLoadService<T> service, File folder, int hours) {
		return wrap(service, new FileCacheService<T>(folder, hours));
	}

	/** Text over HTTP parsed with the parser, cached in the folder for the given hours. */
	public static <T> BaseLoadService<String, T> newHttp2Cache(ParseAble<T> parser, File folder, int hours) {
		return wrapHttp2Cache(new HttpTextLoadService<T>(parser), folder, hours);
	}

	/** Text over HTTP parsed with the parser, every time. */
	public static <T> BaseLoadService<String, T> newHttpNoCache(ParseAble<T> parser) {
		return wrap(new HttpTextLoadService<T>(parser), new NoneCacheService<String, T>());
	}

	/**
	 * A service that answers from the cache when it holds the param, else loads with the service and
	 * stores what it loads in the cache.
	 */
	public static <P, R> BaseLoadService<P, R> wrap(final BaseLoadService<P, R> service,
			final BaseCacheLoadService<P, R> cache) {
		return new BaseLoadService<P, R>() {
			@Override
			protected R onLoad(P param) {
				R result = cache.load(param);
				if (result == null) {
					result = service.load(param);
					if (result != null) {
						cache.saveCache(param, result);
					}
				}
				return result;
			}

			@Override
			protected void onAbandonLoad(P param) {
				service.abandonLoad(param);
			}
		};
	}
}
