package com.tortemex.commons.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Usage statistics: {@link #addRecord(String, String)} keeps records (in the "statistics"
 * preferences once a context is known); {@link #start()} sends the kept ones, one per line, to the
 * request URL with the appended parameters, and forgets those the server took.
 * <pre>
 * Statistics.ready(context).setRequestUrl(url).appendDataType("bookclient").appendMobileOS()....start();
 * </pre>
 * The static fields hold the values the programs put into their own requests.
 */
public class Statistics {
	private static final String TAG = "Statistics";
	private static final String PREFS = "statistics";
	private static final String RECORDS = "records";
	public static final String MAG_ACTION_TYPE = "getMagList";
	public static String publishid = "";
	public static String userkey = "";
	public static String softver = "";
	public static String mos = "android_" + Build.VERSION.RELEASE;
	private static Context context;
	/** Held while kept records are being sent. */
	private static final Object SENDING = new Object();
	/** Records added before any context was known. */
	private static final List<String> early = new ArrayList<String>();

	private String requestUrl;
	private final StringBuilder params = new StringBuilder();

	public Statistics(Context ctx) {
		context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
		userkey = Utils.getIMEI(ctx);
		softver = getSoftwareVersion(ctx);
		synchronized (early) {
			for (String record : early) {
				keep(record);
			}
			early.clear();
		}
	}

	public static Statistics ready(Context ctx) {
		return new Statistics(ctx);
	}

	public Statistics setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
		return this;
	}

	private Statistics append(String name, String value) {
		try {
			params.append(params.length() == 0 ? "" : "&").append(name).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public Statistics appendDataType(String dataType) {
		return append("datatype", dataType);
	}

	public Statistics appendMobileOS() {
		return append("mos", mos);
	}

	public Statistics appendSoftId(String softId) {
		return append("softid", softId);
	}

	public Statistics appendSoftVersion() {
		return append("softver", softver);
	}

	/** Also makes it the {@link #publishid} that the programs send. */
	public Statistics appendPublishId(String publishId) {
		publishid = publishId;
		return append("publishid", publishId);
	}

	public Statistics appendUserAgent() {
		return append("ua", Build.MANUFACTURER + " " + Build.MODEL);
	}

	public Statistics appendNet() {
		return append("net", Utils.getNetType(context));
	}

	public Statistics appendUserKey() {
		return append("userkey", userkey);
	}

	/** Sends the kept records in a background thread. */
	public void start() {
		final String url = requestUrl + (requestUrl.indexOf('?') < 0 ? "?" : "&") + params;
		new Thread(TAG) {
			@Override
			public void run() {
				send(url);
			}
		}.start();
	}

	static void send(String url) {
		synchronized (SENDING) {
			sendKept(url);
		}
	}

	private static void sendKept(String url) {
		String records;
		synchronized (Statistics.class) {
			records = prefs().getString(RECORDS, "");
		}
		if (records.length() == 0) {
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			int code;
			try {
				OutputStream out = connection.getOutputStream();
				try {
					out.write(records.getBytes("UTF-8"));
				} finally {
					out.close();
				}
				code = connection.getResponseCode();
			} finally {
				connection.disconnect();
			}
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "records not taken: HTTP " + code);
				return;
			}
			synchronized (Statistics.class) {
				// records added while sending stay
				String now = prefs().getString(RECORDS, "");
				prefs().edit().putString(RECORDS, now.substring(records.length())).commit();
			}
		} catch (IOException e) {
			Log.w(TAG, "records not sent: " + e);
		}
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Keeps a record of this type with its data and the time, to be sent by the next start. */
	public static void addRecord(String type, String data) {
		String record = type + "#" + data + "#" + System.currentTimeMillis() + "\n";
		if (context == null) {
			synchronized (early) {
				early.add(record);
			}
		} else {
			keep(record);
		}
	}

	private static synchronized void keep(String record) {
		prefs().edit().putString(RECORDS, prefs().getString(RECORDS, "") + record).commit();
	}

	/** The versionName of the program, "" when unknown. */
	public static String getSoftwareVersion(Context ctx) {
		try {
			String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The screen as "widthxheight" in pixels, "" before a context is known. */
	public static String getScreenDescription() {
		if (context == null) {
			return "";
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}
}
