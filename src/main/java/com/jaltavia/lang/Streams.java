package com.jaltavia.lang;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {

	/** Closes quietly; null is ignored. */
	public static void safeClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Copies everything from in to out; neither is closed. */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
			total += n;
		}
		return total;
	}

	/** Copies everything from in to out, then closes both. */
	public static void writeAndClose(OutputStream out, InputStream in) throws IOException {
		try {
			copy(in, out);
		} finally {
			safeClose(in);
			safeClose(out);
		}
	}
}
