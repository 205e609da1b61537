/*
 * Reads the whole body into memory in one go; the connection is not disconnected here, so
 * releasing it stays with the caller.
 */
package com.tortemex.openbook.util;

import com.jaltavia.lang.Streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Reads the body of an open connection.
 */
public class NetUtils {

	public static byte[] toByteArray(HttpURLConnection con) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Streams.writeAndClose(out, con.getInputStream());
		return out.toByteArray();
	}
}
