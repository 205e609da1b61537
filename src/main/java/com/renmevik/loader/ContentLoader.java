package com.renmevik.loader;

import android.content.Context;

/**
 * A {@link BeanLoader} that reports to {@link LoadCallback}s: a callback set for a type hears of
 * every {@link LoadTask} of that type.
 */
public class ContentLoader extends BeanLoader {

	public void setCallback(final LoadCallback callback, Class<?> type) {
		addListener(new LoadListener() {
			@Override
			public void loadComplete(LoadContext<?, ?, ?> context) {
				callback.onLoadSuccess((LoadTask<?, ?, ?>) context);
			}

			@Override
			public void loadFail(LoadContext<?, ?, ?> context) {
				callback.onLoadError((LoadTask<?, ?, ?>) context);
			}
		}, type);
	}

	/** Loads the task's URL as a bean of the type. */
	public void load(LoadTask<String, Context, Object> task, Class<?> type) {
		startLoading(task, type);
	}
}
