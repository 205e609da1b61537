package com.tortemex.commons.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavia.net.HttpManager;
import com.tortemex.commons.statistic.Statistics;
import com.tortemex.commons.upgrade.download.GroundReceiver;

/**
 * Asks the upgrade URL whether this program ("ground" in the answer) has a newer version, and does
 * what the answer says:
 * <ul>
 * <li>the running version is listed in forceUpgrade, or is older than compatVersion: it must
 * upgrade; the user downloads it or leaves the program;</li>
 * <li>it is older than lastestVersion: the user may download it, then goes on;</li>
 * <li>else, or when the answer cannot be had: it goes on at once.</li>
 * </ul>
 * Going on starts the forward intent and finishes the activity. The download is the ground
 * receiver's; without one it is built from the application's {@link UpgradeNotify}.
 */
public class Upgrader {
	private final Activity activity;
	private String upgradeUrl;
	private Intent forwardIntent;
	private GroundReceiver receiver;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Upgrader(Activity activity) {
		this.activity = activity;
	}

	public static Upgrader ready(Activity activity) {
		return new Upgrader(activity);
	}

	public Upgrader setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
		return this;
	}

	public Upgrader setForwardIntent(Intent forwardIntent) {
		this.forwardIntent = forwardIntent;
		return this;
	}

	public Upgrader setGroundReceiver(GroundReceiver receiver) {
		this.receiver = receiver;
		return this;
	}

	/** Asks in a background thread; the answer is followed on the main thread. */
	public void upgrade() {
		new Thread("upgrade-check") {
			@Override
			public void run() {
				JsonObject ground = null;
				try {
					ground = JsonParser.parseString(HttpManager.getHttpText(upgradeUrl)).getAsJsonObject()
							.getAsJsonObject("ground");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JsonObject answer = ground;
				handler.post(new Runnable() {
					@Override
					public void run() {
						follow(answer);
					}
				});
			}
		}.start();
	}

	void follow(JsonObject ground) {
		if (ground == null || activity.isFinishing()) {
			forward();
			return;
		}
		Version current = new Version(Statistics.getSoftwareVersion(activity));
		boolean force = current.compareTo(new Version(ground.get("compatVersion").getAsString())) < 0;
		JsonArray blacklist = ground.getAsJsonArray("forceUpgrade");
		for (int i = 0; blacklist != null && i < blacklist.size(); i++) {
			force |= current.equals(new Version(blacklist.get(i).getAsString()));
		}
		String latest = ground.get("lastestVersion").getAsString();
		if (!force && current.compareTo(new Version(latest)) >= 0) {
			forward();
			return;
		}
		final String url = ground.get("downloadUrl").getAsString();
		final boolean mustUpgrade = force;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle("发现新版本 " + latest).setCancelable(false)
				.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						getReceiver().download(url);
						if (mustUpgrade) {
							activity.finish();
						} else {
							forward();
						}
					}
				});
		if (mustUpgrade) {
			dialog.setMessage("当前版本已不能使用，请升级。").setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					activity.finish();
				}
			});
		} else {
			dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					forward();
				}
			});
		}
		dialog.show();
	}

	GroundReceiver getReceiver() {
		if (receiver == null) {
			UpgradeNotify notify = activity.getApplication().getClass().getAnnotation(UpgradeNotify.class);
			GroundReceiver.Builder builder = new GroundReceiver.Builder(activity);
			if (notify != null) {
				builder.setUpdateLayout(notify.layout_update()).setProgressBarId(notify.id_progressbar())
						.setPercentTextId(notify.id_percent()).setTitleTextId(notify.id_title());
			}
			receiver = builder.build();
		}
		return receiver;
	}

	private void forward() {
		if (forwardIntent != null) {
			activity.startActivity(forwardIntent);
		}
		activity.finish();
	}
}
