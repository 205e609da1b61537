/*
 * Runs the settings screen: opening the feedback and about screens and the store page, clearing
 * the cache, toggling auto-subscription, replaying the guide, and checking for and downloading an
 * update. onCreate binds the views, reads the installed versionCode, and asynchronously fetches
 * the server's version, file name and download URL. When the update dialog is confirmed it
 * compares the two versions and may start downLoadApk, which reports progress in a notification
 * and opens the installer when done. onResume measures the cache directory and sets cacheDir,
 * which cleanCatch later deletes through the deleFile AsyncTask.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.UpdataBena;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.LoadingActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class UserSettingActivity extends Activity implements View.OnClickListener {

	private RelativeLayout setting_close, setting_clean, setting_idea,
			setting_mark, setting_us,setting_updata,setting_guide;
	private TextView setting_cachesize;
	private File cacheDir;
	private SwitchButton isBuyMouth;
	/**
	 * Progress dialog shown in deleFile.onPreExecute and cancelled in its onPostExecute.
	 */
	private Dialog pb;
	/**
	 * Server version from getAppVersion, truncated to int; it stays 0 until that request succeeds.
	 */
	private int version;
	private String appName;
	private String appurl;
	private String subver;
	/**
	 * manager and noti are set in CreateNotify when a download starts and are reused by every
	 * progress update.
	 */
	private NotificationManager manager;
	private Notification.Builder noti;
	private RemoteViews reView;
	/**
	 * Installed versionCode read by isShowLoad; it stays 0 if the package lookup fails.
	 */
	private int currversionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersetting_activity);
		CloseActivity.add(this);
		initDate();
		// currversionCode is read synchronously, but version arrives later from the network. If
		// the user confirms the update dialog before the reply, currversionCode < 0 is false and
		// the up-to-date toast appears.
		isShowLoad();
		getAppVersion();
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sliding_setting_close:
			this.finish();
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;

		case R.id.sliding_setting_idea:
			startActivity(new Intent(this, UserIdeaActivity.class));
			MobclickAgent.onEvent(this, "2011");
			break;

		case R.id.sliding_setting_clean:
			cleanCatch();
			break;

		case R.id.sliding_setting_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			MobclickAgent.onEvent(this, "2013");
			break;
		case R.id.sliding_setting_updata:
			showLoadDialog();
			break;
		case R.id.sliding_setting_mark:
			try {
				// Opens this package's store listing through a market URI. If no app can handle
				// it, startActivity throws ActivityNotFoundException and a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "亲，在手机上没有找到应用市场哦！",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sliding_setting_guide:
			resetGuide();
			break;
		}
	}

	/**
	 * Resets the first-run state through LocalStore and the firstbooksellf flag in
	 * user_firstguide, clears Constants.isShowMenu, then starts LoadingActivity.
	 */
	private void resetGuide() {
		LocalStore.setFirstInstall(this, 0);
		LocalStore.setFirstGuide(this);
		SharedPreferences sp = getSharedPreferences("user_firstguide", MODE_PRIVATE);
		sp.edit().putBoolean("firstbooksellf", true).commit();
		Constants.isShowMenu=false;
		startActivity(new Intent(this,LoadingActivity.class));
	}


	private void showLoadDialog() {
		final AlertDialog di = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(), because AlertDialog installs its own content when
		// first shown and would otherwise replace it.
		di.show();
		Window wind = di.getWindow();
		wind.setContentView(R.layout.setting_updata);
		TextView updata_title = (TextView) wind.findViewById(R.id.updata_title);
		TextView dialog_content = (TextView) wind.findViewById(R.id.dialog_content);
		TextView cancel = (TextView) wind.findViewById(R.id.updata_cancel);
		TextView ensure = (TextView) wind.findViewById(R.id.updata_ensure);
		ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				di.dismiss();
				// For example, with installed versionCode 5 and server version 6, the download
				// starts if a network is present; with 6 against 6, the up-to-date toast is shown.
				if (currversionCode < version) {
					NetType type = NetUtils.checkNet();
					if (!NetType.TYPE_NONE.equals(type)) {
						Toast.makeText(UserSettingActivity.this, "开始下载最新客户端",
								Toast.LENGTH_SHORT).show();
						downLoadApk();
					} else {
						Toast.makeText(UserSettingActivity.this, "网络不可用",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UserSettingActivity.this, "当前客户端已经是最新版本!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				di.dismiss();
			}
		});

	}

	/**
	 * Builds the download notification and keeps manager and noti in fields so onLoading,
	 * onSuccess and onFailure can update it.
	 */
	protected void CreateNotify() {
		Intent itent = new Intent(this, RemoteViews.class);
		PendingIntent pdientent = PendingIntent
				.getActivity(this, 0, itent, 0);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		noti = new Notification.Builder(this);
		noti.setContentTitle("示例书城更新")
		.setContentText("正在下载中...")
				.setSmallIcon(R.drawable.icon);
		noti.setContentIntent(pdientent);
	}

	// xutils提供的下载API
	protected void downLoadApk() {
		com.lidroid.xutils.HttpUtils httputils = new com.lidroid.xutils.HttpUtils();
		httputils.configTimeout(3000);
		// updateFileName keeps only the last path segment of appName, so a name such as
		// dir/book.apk is saved as /sdcard/update/book.apk.
		final String fileSavePath = "/sdcard/update/" + updateFileName(appName);
		httputils.download(appurl, fileSavePath,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						CreateNotify();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Each update reposts with id 110, so it replaces the same notification
						// instead of adding new ones. The long byte counts are cast to int for
						// setProgress.
						noti.setProgress((int)total, (int)current, false);  
				        manager.notify(110, noti.build());  
						
					}
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// installAPK runs first and does nothing if the file is missing. The
						// notification then removes its progress bar by passing 0, 0.
						installAPK(fileSavePath);
						LogUtils.info("下载的文件++++++++完成");
						noti.setProgress(0, 0, false);  
				        noti.setContentText("下载完成");
				        manager.notify(110, noti.build());
						
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", "...");
						Toast.makeText(UserSettingActivity.this, "下载失败",
								Toast.LENGTH_SHORT).show();
						// noti is only assigned in onStart through CreateNotify, hence the null
						// check before updating it.
						if (noti != null) {
							noti.setProgress(0, 0, false);
							noti.setContentText("下载失败");
							manager.notify(110, noti.build());
						}
					}
				});
	}

	private static String updateFileName(String name) {
		// String.valueOf turns a null name into "null", so a File can always be built, and getName
		// drops any directory part.
		return new File(String.valueOf(name)).getName();
	}

	protected void installAPK(String fileSavePath) {
		File file = new File(fileSavePath);
		if (file.exists()) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// The file URI together with the package-archive MIME type lets the system package
			// installer open the APK. The new-task flag starts it as its own task.
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	private void getAppVersion() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(3000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		String Url = "http://api.bookstore.example/web/ver.php?a=android&appid=a01&data=json";
		httpUtils.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(UserSettingActivity.this, "网络不稳定", 0).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				UpdataBena b = gson.fromJson(responseInfo.result,
						UpdataBena.class);
				// The version string is parsed as a double and then cast, which truncates: "7.0"
				// and "7.9" both become 7.
				version = (int) Double.parseDouble(b.version);
				appName = b.appname;
				subver = b.subver;
				appurl = b.appurl;
			}
		});
	}

	protected void isShowLoad() {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(getPackageName(),
					0);
			currversionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 初始化控件
	private void initDate() {
		setting_close = (RelativeLayout) findViewById(R.id.sliding_setting_close);
		setting_clean = (RelativeLayout) findViewById(R.id.sliding_setting_clean);
		setting_idea = (RelativeLayout) findViewById(R.id.sliding_setting_idea);
		setting_mark = (RelativeLayout) findViewById(R.id.sliding_setting_mark);
		setting_us = (RelativeLayout) findViewById(R.id.sliding_setting_us);
		setting_cachesize = (TextView) findViewById(R.id.setting_cachesie);
		isBuyMouth = (SwitchButton) findViewById(R.id.setting_isBuyMouth);
		setting_updata= (RelativeLayout) findViewById(R.id.sliding_setting_updata);
		setting_guide= (RelativeLayout) findViewById(R.id.sliding_setting_guide);
		
		setting_close.setOnClickListener(this);
		setting_clean.setOnClickListener(this);
		setting_idea.setOnClickListener(this);
		setting_mark.setOnClickListener(this);
		setting_us.setOnClickListener(this);
		setting_updata.setOnClickListener(this);
		setting_guide.setOnClickListener(this);

		// The switch is set from the stored value before the listener is attached, so this initial
		// setChecked neither shows a toast nor saves the preference again.
		if (SharedPreferenceUtils.isAutoOrder(this)) {
			isBuyMouth.setChecked(true);
		} else {
			isBuyMouth.setChecked(false);
		}
		isBuyMouth
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Toast.makeText(UserSettingActivity.this, "已经开启自动订阅", 0).show();
							SharedPreferenceUtils.saveAutoOrder(UserSettingActivity.this, true);
						} else {
							Toast.makeText(UserSettingActivity.this, "已经关闭自动订阅", 0).show();
							SharedPreferenceUtils.saveAutoOrder(UserSettingActivity.this, false);
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
	}

	// 清理缓存
	private void cleanCatch() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("您确认要删除本应用缓存吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// cacheDir is only assigned in initCacheSize, which runs from onResume; deletion
				// is skipped if cacheDir is unset or the directory no longer exists.
				if (cacheDir != null && cacheDir.exists()) {
					new deleFile(cacheDir).execute();

				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Deletes regular files recursively. Directories are walked into but not removed themselves,
	 * so the folder structure remains after cleanup.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
			}
		}
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(long size) {
		// Thresholds are powers of 1024. Example: 1536 bytes is below 1024*1024, 1536/1024 = 1.5,
		// and the "#.00" pattern gives "1.50KB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			return df.format((double) size / (1024 * 1024 * 1024)) + "G";
		}
	}

	/**
	 * 获取目录文件大小
	 */
	public static long getDirSize(File dir) {
		// Returns 0 for null or non-directory input. Otherwise it adds up file lengths and
		// recurses into subdirectories.
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}

	private void initCacheSize() throws IOException {
		// This also assigns cacheDir, which cleanCatch needs. Because it is called from onResume,
		// the label is recalculated each time the screen comes back into view.
		if (getCacheDir() != null) {
			cacheDir = getCacheDir().getAbsoluteFile();
			long cachesiez = getDirSize(cacheDir);
			cachesiez += 0;
			String cacheSize = formatFileSize(cachesiez);
			setting_cachesize.setText(cacheSize);
		}
	}

	//umeng方法
	@Override
	protected void onResume() {
		super.onResume();
		try {
			initCacheSize();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MobclickAgent.onResume(this);
	
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	public class deleFile extends AsyncTask<Void, Void, Void> {
		private File mfile;

		public deleFile(File mfile) {
			this.mfile = mfile;
		}

		@Override
		protected Void doInBackground(Void... params) {
			deleteFile(mfile);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pb != null) {
				pb.cancel();
				// The label is set to "0KB" without measuring again; the next onResume recomputes
				// the real size.
				setting_cachesize.setText("0KB");
			}
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
			// while deleteFile walks the tree off the main thread.
			pb = ViewUtils.showProgressBar(UserSettingActivity.this,
					"删除中，请稍后...");
		}
	}
}
