package com.jaltavia.loader;

/**
 * A load for the {@link ImageLoader}: the URL, the view it is for, the type of the result and the
 * loader flags.
 */
public class LoadContext {
	final String url;
	final Object target;
	final Class<?> type;
	final int flags;

	public LoadContext(String url, Object target, Class<?> type, int flags) {
		this.url = url;
		this.target = target;
		this.type = type;
		this.flags = flags;
	}
}
