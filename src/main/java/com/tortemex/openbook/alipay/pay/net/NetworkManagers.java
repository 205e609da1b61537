/*
 * Sends form-encoded parameters to a payment server by HTTP POST. It returns the answer body as
 * UTF-8 text, or null when the status is not 200 or any I/O step fails.
 */
package com.tortemex.openbook.alipay.pay.net;

import android.content.Context;

import com.jaltavia.lang.Streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向支付服务器提交表单参数并取回应答
 */
public class NetworkManagers {
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each step waits at most
	 * thirty seconds.
	 */
	private static final int TIMEOUT = 30000;

	public NetworkManagers(Context context) {
	}

	/** 以 POST 提交 params，返回应答文本；连接或读取失败时返回 null */
	public String getResponse(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// The params must already be url-encoded; they are written as UTF-8 bytes with no
			// further encoding.
			out.write(params.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			Streams.writeAndClose(body, conn.getInputStream());
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnecting in finally frees the connection on every exit, including the early
			// null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
