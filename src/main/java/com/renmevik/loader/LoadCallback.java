package com.renmevik.loader;

/**
 * Told, on the main thread, how a {@link ContentLoader} load ended.
 */
public interface LoadCallback {
	void onLoadSuccess(LoadTask<?, ?, ?> task);

	void onLoadError(LoadTask<?, ?, ?> task);
}
