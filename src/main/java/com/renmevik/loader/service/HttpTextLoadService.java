package com.renmevik.loader.service;

import com.jaltavia.net.HttpManager;
import com.jaltavia.util.WLog;

/**
 * Loads the text at a URL and parses it with its parser; without a parser the text itself is the
 * result. Any failure, HTTP or parsing, gives null.
 */
public class HttpTextLoadService<T> extends BaseLoadService<String, T> {
	protected ParseAble<T> parser;
	protected WLog logger = new WLog(getClass());

	public HttpTextLoadService() {
	}

	public HttpTextLoadService(ParseAble<T> parser) {
		this.parser = parser;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T onLoad(String url) {
		try {
			String text = HttpManager.getHttpText(url);
			return parser == null ? (T) text : parser.parse(text);
		} catch (Exception e) {
			logger.debugLog("load failed: " + url + ": " + e);
			return null;
		}
	}

	@Override
	protected void onAbandonLoad(String url) {
	}
}
