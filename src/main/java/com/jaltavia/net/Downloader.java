package com.jaltavia.net;

import com.jaltavia.lang.Files;
import com.jaltavia.lang.Streams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a URL to a file block by block, reporting progress.
 */
public class Downloader {

	/** Told after each block; returning true stops the download. */
	public interface PublishCallBack {
		boolean publish(long complete, long total, int percent);
	}

	/**
	 * Downloads url into the file target (replacing it), reading blockSize bytes at a time.
	 *
	 * @return true when the whole body was written, false when the callback stopped it
	 */
	public static boolean downLoad(String url, String target, int blockSize, PublishCallBack callBack)
			throws IOException {
		HttpURLConnection connection = HttpManager.open(url);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = HttpManager.getStream(connection);
			long total = connection.getContentLength();
			File file = new File(target);
			Files.createNewFile(file);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[Math.max(blockSize, 1)];
			long complete = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				complete += n;
				int percent = total > 0 ? (int) (complete * 100 / total) : 0;
				if (callBack != null && callBack.publish(complete, total, percent)) {
					return false;
				}
			}
			return true;
		} finally {
			Streams.safeClose(in);
			Streams.safeClose(out);
			connection.disconnect();
		}
	}
}
