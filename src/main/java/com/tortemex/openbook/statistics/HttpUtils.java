package com.tortemex.openbook.statistics;

import com.jaltavia.lang.Streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpUtils {

	/** The UTF-8 body of the answer to a GET through {@link StatNetProxy}; other than 200 is an IOException. */
	public static String getResponseString(String url) throws IOException {
		HttpURLConnection connection = StatNetProxy.getConnection(url);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Streams.writeAndClose(out, connection.getInputStream());
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
