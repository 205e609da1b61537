/*
 * Chooses HTTP proxy settings from the phone's preferred APN and builds connections that use them.
 * getAPN reads the APN, maps it to a known carrier name, and stores in static fields whether a
 * proxy is needed and which host to use. getConnection and getHttpClient read those fields, so
 * they follow whatever the last getAPN call left. Both set 20-second timeouts and the same
 * User-Agent.
 */
package com.tortemex.openbook.network;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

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
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@Deprecated
public class NetProxy
{
	/**
	 * Set by getAPN; true only for the four wap-type APNs.
	 */
	public static boolean useProxy = false;
	
	/**
	 * Proxy host used while useProxy is true; getAPN switches it between the two carrier server
	 * constants.
	 */
	public static String proxy_server = "10.0.0.172";
	
	public static final int proxy_port = 80;

	public final static String CMWAP_SERVER = "10.0.0.172";

	public final static String CTWAP_SERVER = "10.0.0.200";

	/**
	 * Lower-case prefixes that getAPN compares against: each net name means direct access and each
	 * wap name means going through a proxy.
	 */
	public static class APNNet
	{
		public static String CMWAP = "cmwap";
		public static String CMNET = "cmnet";

		public static String GWAP_3 = "3gwap";
		public static String GNET_3 = "3gnet";

		public static String UNIWAP = "uniwap";
		public static String UNINET = "uninet";

		public static String CTNET = "ctnet";// 电信(CT的)
		public static String CTWAP = "ctwap";// 电信(CT的)
	}
	
	public static String getAPN(Context ctx)
	{
		// Android's telephony content provider for the preferred APN; the projection puts the apn
		// column at index 1, which is the column read below.
		final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

		String apn = null;
		ContentResolver resolver = ctx.getContentResolver();

		Cursor cursor = resolver.query(PREFERRED_APN_URI, new String[] { "_id", "apn", "type" }, null, null, null);
		
		// An empty result leaves the cursor after the last row, which sends control to the
		// direct-access branch with a null return.
		cursor.moveToFirst();
		if (!cursor.isAfterLast())
		{
			apn = cursor.getString(1);
	        // A blank APN name also turns the proxy off and returns null.
	        if (apn == null || "".equals(apn))
	        {
	        	useProxy = false;
	        	apn = null;
			}
	        else
	        {
				// Lower-casing lets the prefix checks match any case, e.g. CMWAP becomes cmwap,
				// sets useProxy to true with the cmwap server, and returns cmwap.
				apn = apn.toLowerCase();

				Log.d("** get APN ** ", apn);
				
				//APN in lower case

				if (apn.startsWith(APNNet.CMNET))
				{
					useProxy = false;
					apn = APNNet.CMNET;
				}
				else if (apn.startsWith(APNNet.CMWAP))
				{
					useProxy = true;
					proxy_server = NetProxy.CMWAP_SERVER;
					apn = APNNet.CMWAP;
				}
				else if (apn.startsWith(APNNet.GNET_3))
				{
					useProxy = false;
					apn = APNNet.GNET_3;
				}
				else if (apn.startsWith(APNNet.GWAP_3))
				{
					// 3gwap and uniwap reuse the cmwap proxy host; only ctwap uses its own server
					// constant.
					useProxy = true;
					proxy_server = NetProxy.CMWAP_SERVER;
					apn = APNNet.GWAP_3;
				}
				else if (apn.startsWith(APNNet.UNINET))
				{
					useProxy = false;
					apn = APNNet.UNINET;
				}
				else if (apn.startsWith(APNNet.UNIWAP))
				{
					useProxy = true;
					proxy_server = NetProxy.CMWAP_SERVER;
					apn = APNNet.UNIWAP;
				}
				else if (apn.startsWith(APNNet.CTNET))
				{
					useProxy = false;
					apn = APNNet.CTNET;
				}
				else if (apn.startsWith(APNNet.CTWAP))
				{
					useProxy = true;
					proxy_server = NetProxy.CTWAP_SERVER;
					apn = APNNet.CTWAP;
				}
				else
				{
					// An unrecognized APN returns an empty string rather than null, so callers can
					// tell an unknown APN from a missing one.
					useProxy = false;
					apn = "";
				}
			}
		}
		else
		{
			useProxy = false;
		}

		cursor.close();
		return apn;
	}
	
	/**
	 * Opens a GET connection to url with 20-second connect and read timeouts and caching off. The
	 * proxy choice comes from the static useProxy field set by getAPN, not from the boolean
	 * argument.
	 */
	public static HttpURLConnection getConnection(String url, boolean useProxy) throws MalformedURLException, IOException
	{
		URL httpUrl = new URL(url);
		HttpURLConnection httpURLConnection = null;

		if (NetProxy.useProxy)
		{
			// The proxy endpoint is the host getAPN chose, on the fixed port 80.
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetProxy.proxy_server, NetProxy.proxy_port));
			httpURLConnection = (HttpURLConnection) httpUrl.openConnection(proxy);
		}
		else
		{
			httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
		}

		if (httpURLConnection != null)
		{
			httpURLConnection.setConnectTimeout(20000);
			httpURLConnection.setReadTimeout(20000);

			httpURLConnection.setDoInput(true);
			httpURLConnection.setUseCaches(false);

			httpURLConnection.setRequestMethod("GET");

			httpURLConnection.addRequestProperty("User-Agent", "IFENGMAG/269013000720 Platform/OphoneV1.5/480x800/MIDP-2.0 Configuration/CLDC-1.0");
		}

		if (httpURLConnection.usingProxy())
		{
			Log.d("NetProxy", "Use Proxy");
		}
		else
		{
			Log.d("NetProxy", "Don't use Proxy");
		}

		return httpURLConnection;
	}

	//得到HttpClient
	public static DefaultHttpClient getHttpClient(boolean useProxy)
	{
		// 请求超时  
		int REQUEST_TIMEOUT = 20000; 
		// 读取超时
		int SO_TIMEOUT = 20000;  

		// Applies the same 20-second connect and socket timeouts and the same User-Agent as
		// getConnection, here to an Apache DefaultHttpClient.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

		HttpProtocolParams.setUserAgent(httpParameters, "IFENGMAG/269013000720 Platform/OphoneV1.5/480x800/MIDP-2.0 Configuration/CLDC-1.0");
		
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		// As in getConnection, the static flag decides, and the proxy becomes the client's default
		// route for all its requests.
		if (NetProxy.useProxy)
		{
			HttpHost proxy = new HttpHost(NetProxy.proxy_server, NetProxy.proxy_port);
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		return httpclient;
	}

}
