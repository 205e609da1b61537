/*
 * Test screen that shows a layout and at once starts an upgrade check, whose download notification
 * uses the given layout and view ids and which forwards to MainActivity; it also records whether
 * finish() has been called.
 */
package com.tortemex.commons.upgrade.test;

import android.content.Intent;
import android.os.Bundle;

import com.tortemex.commons.upgrade.Upgrader;
import com.tortemex.commons.upgrade.download.GroundReceiver;
import com.tortemex.openbook.R;
import com.jaltavia.app.BaseActivity;

public class SplashActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_read);
		GroundReceiver.Builder builder = new GroundReceiver.Builder(this).setUpdateLayout(
				R.layout.app_download_notification).setProgressBarId(R.id.pb).setPercentTextId(
				R.id.percent).setTitleTextId(R.id.title);
		Upgrader.ready(this).setUpgradeUrl("http://upgrade.example/RC/user/upgrade.htm?userkey=000000000000000").setForwardIntent(
				new Intent(this, MainActivity.class)).setGroundReceiver(builder.build()).upgrade();
	}

	boolean finished;

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void finish() {
		super.finish();
		// Set only after super.finish() returns, so isFinished turns true once finishing has been
		// requested and stays true.
		finished = true;
	}
}
