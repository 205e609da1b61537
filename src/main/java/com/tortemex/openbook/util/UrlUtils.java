package com.tortemex.openbook.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and rewrites the query of a list url, so a screen can ask for another page of the same list.
 */
public class UrlUtils {

	/** The query parameters of the url, in their order. */
	public static HashMap<String, String> getQueries(String url) {
		HashMap<String, String> queries = new LinkedHashMap<String, String>();
		int start = url.indexOf('?');
		if (start < 0) {
			return queries;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			queries.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return queries;
	}

	/** The url with its query replaced by the given parameters. */
	public static String setQueries(String url, Map<String, String> queries) {
		int start = url.indexOf('?');
		StringBuilder sb = new StringBuilder(start < 0 ? url : url.substring(0, start));
		char separator = '?';
		for (Map.Entry<String, String> entry : queries.entrySet()) {
			sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
			separator = '&';
		}
		return sb.toString();
	}
}
