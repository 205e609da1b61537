package com.renmevik.loader.service;

/**
 * Fetches and parses the text at a URL in the calling thread.
 */
public class RemoteLoader<T> extends HttpTextLoadService<T> {

	public RemoteLoader(ParseAble<T> parser) {
		super(parser);
	}

	/** The parsed result, or null when it cannot be loaded or parsed. */
	public T fetch(String url) {
		return load(url);
	}
}
