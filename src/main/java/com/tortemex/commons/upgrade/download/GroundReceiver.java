/*
 * Downloads an upgrade package and installs it through the system package installer, showing
 * progress in one notification. A Builder fills in the layout, view ids and title. download runs a
 * background thread that writes the file to the cache, updates the notification as the percent
 * changes, then opens an installer session and commits it. The same object is registered as a
 * receiver for the session's status broadcast, which it answers by starting the confirmation
 * screen or by unregistering and clearing the notification.
 */
package com.tortemex.commons.upgrade.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.widget.RemoteViews;

import com.jaltavia.lang.Streams;
import com.jaltavia.net.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Receives the foreground program's new package: downloads it, showing the progress in a
 * notification with the given layout, then hands it to the system's package installer (and, as a
 * receiver, starts the installer's confirmation when the system asks for it).
 */
public class GroundReceiver extends BroadcastReceiver {
	/**
	 * Action of the status broadcast the install session sends back; install registers for it, and
	 * the result intent is limited to this package.
	 */
	static final String ACTION_INSTALL = "com.tortemex.commons.upgrade.INSTALL";
	/**
	 * One id for every progress notification, so each update replaces the last and a single cancel
	 * removes it.
	 */
	private static final int NOTIFICATION = 0x5a5a;

	/**
	 * Set by the Builder to the application context when there is one; the download thread, the
	 * notifications and the receiver registration all use it.
	 */
	private Context context;
	/**
	 * Resource ids for the notification; any the Builder does not set stay 0.
	 */
	private int layout, progressBarId, percentTextId, titleTextId;
	private String title = "";

	/**
	 * Sets fields straight on a single receiver; build returns that same instance each time, so
	 * setter calls made after build still change it.
	 */
	public static class Builder {
		private final GroundReceiver receiver = new GroundReceiver();

		public Builder(Context context) {
			receiver.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		}

		public Builder setUpdateLayout(int layout) {
			receiver.layout = layout;
			return this;
		}

		public Builder setProgressBarId(int id) {
			receiver.progressBarId = id;
			return this;
		}

		public Builder setPercentTextId(int id) {
			receiver.percentTextId = id;
			return this;
		}

		public Builder setTitleTextId(int id) {
			receiver.titleTextId = id;
			return this;
		}

		public Builder setUpdateTitle(String title) {
			receiver.title = title;
			return this;
		}

		public GroundReceiver build() {
			return receiver;
		}
	}

	/** Downloads the package at the URL in a background thread, then installs it. */
	public void download(final String url) {
		new Thread("upgrade") {
			@Override
			public void run() {
				// Prefers the external cache and falls back to the internal one; the fixed name
				// means each download overwrites the previous file.
				File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
						: context.getCacheDir(), "upgrade.apk");
				try {
					// Shows the notification at 0% before any data arrives.
					notifyProgress(0);
					Downloader.downLoad(url, apk.getPath(), 8192, new Downloader.PublishCallBack() {
						int shown;

						@Override
						public boolean publish(long complete, long total, int percent) {
							// The notification is rebuilt only when the percent changes, not on
							// every callback.
							if (percent != shown) {
								shown = percent;
								notifyProgress(percent);
							}
							return false;
						}
					});
					notifyProgress(100);
					install(apk);
				} catch (IOException e) {
					// A failed download or a failed install (install rethrows after abandoning its
					// session) removes the notification; nothing is retried.
					notificationManager().cancel(NOTIFICATION);
				}
			}
		}.start();
	}

	void notifyProgress(int percent) {
		NotificationManager manager = notificationManager();
		Notification.Builder builder = new Notification.Builder(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		views.setProgressBar(progressBarId, 100, percent, false);
		views.setTextViewText(percentTextId, percent + "%");
		views.setTextViewText(titleTextId, title);
		// Ongoing below 100, so the user cannot swipe it away while downloading; at 100 it stays
		// but can be dismissed.
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContent(views).setOngoing(percent < 100);
		manager.notify(NOTIFICATION, builder.getNotification());
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void install(File apk) throws IOException {
		PackageInstaller installer = context.getPackageManager().getPackageInstaller();
		// A full-install session; the file is streamed in under the name upgrade.apk with its
		// known length.
		int session = installer.createSession(new PackageInstaller.SessionParams(
				PackageInstaller.SessionParams.MODE_FULL_INSTALL));
		PackageInstaller.Session writer = installer.openSession(session);
		try {
			OutputStream out = writer.openWrite("upgrade.apk", 0, apk.length());
			FileInputStream in = new FileInputStream(apk);
			try {
				Streams.copy(in, out);
				// fsync before closing, so the bytes are on disk when the session is committed.
				writer.fsync(out);
			} finally {
				Streams.safeClose(in);
				Streams.safeClose(out);
			}
			// Registers before commit, so the status broadcast cannot arrive before a receiver is
			// listening.
			context.registerReceiver(this, new IntentFilter(ACTION_INSTALL));
			Intent result = new Intent(ACTION_INSTALL).setPackage(context.getPackageName());
			// The session id doubles as the PendingIntent request code, which keeps the intents of
			// different sessions apart.
			writer.commit(android.app.PendingIntent.getBroadcast(context, session, result, 0).getIntentSender());
		} catch (IOException e) {
			// On a write failure the session is dropped and the error is passed up to download's
			// handler.
			writer.abandon();
			throw e;
		} finally {
			writer.close();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing status counts as failure, which takes the cleanup branch.
		int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
		if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
			Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			// The installer's confirmation screen is started from a non-activity context, which
			// needs a new task; the receiver stays registered for the final status.
			context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			// Any final status, success or failure, ends the wait: the receiver is unregistered
			// and the progress notification cleared.
			context.unregisterReceiver(this);
			notificationManager().cancel(NOTIFICATION);
		}
	}
}
