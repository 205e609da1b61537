/*
 * Creates HTTP connections and clients that share a 20-second timeout, optionally routing through
 * an HTTP proxy at proxy_server on port 80. getConnection(String) and getHttpClient decide routing
 * from the static useProxy flag, while the other two methods take the choice from the caller's
 * boolean. getConnection with a boolean prepares a GET with input only and no caching, and
 * postConnection prepares a POST with output enabled. Callers connect, write and read the returned
 * objects themselves.
 */
package com.tortemex.openbook.statistics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class StatNetProxy {
	// 如果使用代理，设置代理的地址和端口，http代理是80端口

	private final static String CMWAP_SERVER = "10.0.0.172";
	private final static String CTWAP_SERVER = "10.0.0.200";
	private final static int proxy_port = 80;

	private static String proxy_server = "10.0.0.172";
	private static String DEFAULT = "wifi";
	/**
	 * Starts false, so getConnection(String) and getHttpClient connect directly unless it is
	 * changed.
	 */
	private static boolean useProxy = false;
	/**
	 * Milliseconds, used for connect and, where set, read timeouts; 20000 is 20 seconds.
	 */
	private final static int CONNECTION_TIMEOUT = 20000;
	public static final String USER_AGENT = "NEWSCLIENT_Android_PHONE";
	
	/**
	 * 网络超时时间标准，20秒
	 */
	public static final int NET_DOWN_TIME = 20000;

	public static HttpURLConnection getConnection(String uriStr)
			throws MalformedURLException, IOException {
		URL ur = new URL(uriStr);
		HttpURLConnection httpC = null;
		if (useProxy) {
			httpC = (HttpURLConnection) ur.openConnection(new Proxy(
					Proxy.Type.HTTP, new InetSocketAddress(proxy_server,
							proxy_port)));

		} else {
			httpC = (HttpURLConnection) ur.openConnection();
		}
		if (httpC != null) {
			// Only the connect timeout is set here, so reads keep the connection's default
			// timeout.
			httpC.setConnectTimeout(CONNECTION_TIMEOUT);
			httpC.addRequestProperty("User-Agent", USER_AGENT);
		}
		return httpC;
	}

	public static HttpURLConnection getConnection(String uriStr, boolean GET)
			throws MalformedURLException, IOException {
		URL ur = new URL(uriStr);
		HttpURLConnection httpC = null;
		// A true argument selects proxy routing; the request method is GET either way.
		if (GET) {
			httpC = (HttpURLConnection) ur.openConnection(new Proxy(
					Proxy.Type.HTTP, new InetSocketAddress(proxy_server,
							proxy_port)));
		} else {
			httpC = (HttpURLConnection) ur.openConnection();
		}
		if (httpC != null) {
			httpC.setConnectTimeout(CONNECTION_TIMEOUT);
			httpC.setReadTimeout(CONNECTION_TIMEOUT);

			httpC.setDoInput(true);
			// Output and caching are off, matching a GET that sends no body.
			httpC.setDoOutput(false);
			httpC.setUseCaches(false);
			httpC.setRequestMethod("GET");
		}

		return httpC;
	}

	public static DefaultHttpClient getHttpClient() {

		final BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpProtocolParams.setUserAgent(httpParameters, USER_AGENT);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		if (useProxy) {
			// The port is the literal 80, equal to proxy_port.
			HttpHost proxy = new HttpHost(proxy_server, 80);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
		return httpClient;
	}

	public static HttpURLConnection postConnection(String uriStr, boolean isProxy)
			throws MalformedURLException, IOException {
		URL url = new URL(uriStr);

		HttpURLConnection httpConn = null;
		// The caller's flag picks the proxy here, regardless of useProxy.
		if (isProxy) {
			httpConn = (HttpURLConnection) url.openConnection(new Proxy(
					Proxy.Type.HTTP, new InetSocketAddress(proxy_server,
							proxy_port)));

		} else {
			httpConn = (HttpURLConnection) url.openConnection();
		}
		if (httpConn != null) {
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConn.addRequestProperty("User-Agent", USER_AGENT);
		}

		// Enabling output lets the caller write a request body, and it has to be set before the
		// connection is opened.
		httpConn.setDoOutput(true);
		httpConn.setRequestMethod("POST");

		return httpConn;
	}

}
