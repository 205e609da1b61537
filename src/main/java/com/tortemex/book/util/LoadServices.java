package com.tortemex.book.util;

import com.renmevik.loader.service.BaseLoadService;
import com.renmevik.loader.service.HttpTextLoadService;
import com.renmevik.loader.service.ParseAble;

/**
 * The load services of the account helper.
 */
public class LoadServices {

	/** Text over HTTP parsed with the parser, every time. */
	public static <T> BaseLoadService<String, T> newHttpNoCache(ParseAble<T> parser) {
		return com.renmevik.loader.service.LoadServices.wrap(new HttpTextLoadService<T>(parser),
				new NoneCacheService<String, T>());
	}
}
