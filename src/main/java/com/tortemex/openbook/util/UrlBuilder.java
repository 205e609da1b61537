/*
 * Passes both calls to UrlUtils unchanged: parseParams gives the ordered query map, buildUrl
 * replaces the url's query with the given parameters.
 */
package com.tortemex.openbook.util;

import java.util.HashMap;
import java.util.Map;

/** The list screens' name for {@link UrlUtils}. */
public class UrlBuilder {

	public static HashMap<String, String> parseParams(String url) {
		return UrlUtils.getQueries(url);
	}

	public static String buildUrl(String url, Map<String, String> params) {
		return UrlUtils.setQueries(url, params);
	}
}
