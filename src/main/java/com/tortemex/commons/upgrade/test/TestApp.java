/*
 * Mock application for upgrade tests: it reports a fixed package name and a package manager whose
 * package info always carries the version set by setTestVersion, starting at "1.0.0", whatever
 * package or flags are asked for.
 */
package com.tortemex.commons.upgrade.test;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.test.mock.MockApplication;
import android.test.mock.MockPackageManager;

import com.tortemex.commons.upgrade.UpgradeNotify;
import com.tortemex.openbook.R;

/**
 * 应用开发者可以根据情况来编写
 */
@UpgradeNotify(layout_update = R.layout.app_download_notification, id_progressbar = R.id.pb, id_percent = R.id.percent, id_title = R.id.title)
public class TestApp extends MockApplication {

	private String testVersion = "1.0.0";

	public void setTestVersion(String version) {
		testVersion = version;
	}

	@Override
	public String getPackageName() {
		return "com.tortemex.commons.upgrade";
	}

	class TestPackageManager extends MockPackageManager {
		@Override
		public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
			PackageInfo info = new PackageInfo();
			// Reads the outer field on each call, so a setTestVersion made after this manager
			// exists still changes the reported version.
			info.versionName = testVersion;
			return info;
		}
	}

	private TestPackageManager packageManager = new TestPackageManager();

	@Override
	public PackageManager getPackageManager() {
		return packageManager;
	}
}
