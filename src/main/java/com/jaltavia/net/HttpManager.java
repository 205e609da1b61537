package com.jaltavia.net;

import com.jaltavia.lang.Streams;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for text.
 */
public class HttpManager {
	static final int TIMEOUT = 20000;

	/** The body of the answer to a GET, decoded with the answer's charset (UTF-8 when it names none). */
	public static String getHttpText(String url) throws IOException {
		return getHttpTextWithCookie(url, null);
	}

	/** Like {@link #getHttpText(String)}, sending the given Cookie header (none when null). */
	public static String getHttpTextWithCookie(String url, String cookie) throws IOException {
		HttpURLConnection connection = open(url);
		try {
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			InputStream in = getStream(connection);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Streams.writeAndClose(out, in);
			return out.toString(charset(connection.getContentType()));
		} finally {
			connection.disconnect();
		}
	}

	/** The answer to a GET whatever its status; the caller reads and checks it. */
	@SuppressWarnings("deprecation")
	public static HttpResponse executeHttpGetNotInvalidate(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		return client.execute(new HttpGet(url));
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	/** The body stream of a 2xx answer; any other status is an IOException. */
	static InputStream getStream(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code < 200 || code > 299) {
			throw new IOException("HTTP " + code + " for " + connection.getURL());
		}
		return connection.getInputStream();
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
