package com.renmevik.loader.service;

public class LoadServiceUtil {

	/** True for an http:// or https:// address. */
	public static boolean validateHttpUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
}
