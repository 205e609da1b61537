/*
 * Welcome screen that prepares app-wide settings and the default shelf books, then leaves for the
 * bookshelf. With a connected network it starts an upgrade check whose forward intent is the
 * bookshelf; otherwise it posts forwardTask to run after WAITTIME. A pending forward is removed in
 * onPause and posted again with a full delay in onResume, and the back key stops forwarding and
 * closes the screen. GetSoftverTask picks forced update, advised update or forwarding from a
 * server reply.
 */
package com.tortemex.openbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;

import com.tortemex.commons.statistic.Utils;
import com.tortemex.commons.upgrade.Upgrader;
import com.tortemex.commons.upgrade.download.GroundReceiver;
import com.tortemex.openbook.activity.BookShelfActivity;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.config.ProductConfig;
import com.tortemex.openbook.datas.BookShelfDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.BookShelfItem.ShelfType;
import com.tortemex.openbook.statistics.HttpUtils;
import com.tortemex.openbook.update.SoftUpdate;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.EpubUtil;
import com.tortemex.openbook.util.NetworkState;
import com.tortemex.openbook.widget.DetailMenuBar;
import com.igexin.slavesdk.MessageManager;
import com.jaltavia.lang.Streams;
import com.renmevik.loader.BeanLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 *  说明：欢迎界面
 * 
 */
public class IfengOpenBookActivity extends IfengOpenBaseActivity {

	/**
	 * Delay in milliseconds before forwardTask runs, restarted from zero on each resume.
	 */
	public static final long WAITTIME = 1000L;
	public NetworkState networkState;
	BeanLoader loader;
	DetailMenuBar menuBar;
	public Thread thread;

	public IfengOpenApp getIfengApp() {
		return (IfengOpenApp) getApplication();
	}

	/**
	 * Both start true; isUpdate gates the upgrade check in onCreate.
	 */
	public Boolean isUpdate = true;
	public Boolean isForward = true;

	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		MessageManager.getInstance().initialize(getApplicationContext());
		new ProductConfig(IfengOpenBookActivity.this);

		networkState = new NetworkState(this);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		testLog(metrics.densityDpi);
		
		ProductConfig.screenHeight = display.getHeight();

		ProductConfig.screenWidth = display.getWidth();

		new com.tortemex.openbook.statistics.Statistics(this);
        
		// Records the start with a minute-precision timestamp of the form yyyy-MM-dd HH:mm.
		com.tortemex.openbook.statistics.Statistics.addRecord("START",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

		loader = getIfengOpenApp().getBeanLoader();
		ensureDefaultEpubs();
		if (isUpdate && networkState.isActiveNetworkConnected()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GroundReceiver.Builder builder =
						new GroundReceiver.Builder(IfengOpenBookActivity.this).setPercentTextId(R.id.offline_down_percent).setProgressBarId(
							R.id.offline_down_pb).setTitleTextId(R.id.offline_down_title).setUpdateLayout(R.layout.offline_down_noti).setUpdateTitle(
							"正在下载最新安装包");
						Upgrader.ready(IfengOpenBookActivity.this).setUpgradeUrl("http://upgrade.example/RC/user/upgrade.htm?userkey=" + Utils.getIMEI(IfengOpenBookActivity.this)).setForwardIntent(
							new Intent(IfengOpenBookActivity.this, BookShelfActivity.class)).setGroundReceiver(builder.build()).upgrade();
			};
		});// 调起版本更新检测
			} else {
				// Marks the forward as pending so onResume re-posts it if onPause removed it
				// first.
				forwardPending = true;
				handler.postDelayed(forwardTask, WAITTIME);
			}
	}

	private void ensureDefaultEpubs() {
		BookShelfUtil util = new BookShelfUtil(this);
		BookShelfDatas datas = util.getBookItems();
		SharedPreferences shared = getSharedPreferences("is", MODE_PRIVATE);
		// A missing flag reads as 0, so each of the three books is checked unless its flag holds
		// another value.
		int c1 = shared.getInt("default_4", 0);
		int c2 = shared.getInt("default_6", 0);
		int c3 = shared.getInt("default_7", 0);
		if (c1 == 0)
			datas = ensureDefaultBook("白鹿原", "default_4", datas);
		if (c2 == 0)
			datas = ensureDefaultBook("金瓶梅", "default_6", datas);
		if (c3 == 0)
			datas = ensureDefaultBook("看见", "default_7", datas);
		util.save(datas);
	}

	private BookShelfDatas ensureDefaultBook(String title, String fileName, BookShelfDatas datas) {
		String epubName = fileName + ".epub";
		String coverName = fileName + ".jpg";
		// The file name doubles as the shelf item's id, e.g. "default_4" gives "default_4.epub"
		// and "default_4.jpg" from the assets.
		BookShelfItem item = datas.findItemById(ShelfType.book, fileName);
		if (item == null) {
			item =
				new BookShelfItem(title, Constant.COVER_FOLDER + "/" + coverName, Constant.EPUB_FOLDER + "/" + fileName, fileName, "epub",
					ShelfType.book);
			datas.add(item);
		}
		// Copies only when the item is not yet local and external storage is mounted; otherwise
		// the list is returned unchanged apart from any item added above.
		if (!item.isLocale() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				InputStream in = getAssets().open(epubName);
				// The epub is copied to a temporary file under DATA_FOLDER, extracted under the
				// item's id, then deleted; the cover asset goes straight to the item's cover path.
				File epubFile = new File(Constant.DATA_FOLDER + "/" + epubName);
				FileOutputStream fos = openOut(epubFile.getPath(), in);
				Streams.writeAndClose(fos, in);
				EpubUtil.extractEpub(this.getApplicationContext(), epubFile, EpubUtil.HINT_OPENBOOK, null, item.getId());
				epubFile.delete();
				in = getAssets().open(coverName);
				Streams.writeAndClose(openOut(item.getCoverPath(), in), in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	private static FileOutputStream openOut(String path, InputStream in) throws IOException {
		try {
			return new FileOutputStream(path);
		} catch (IOException e) {
			in.close();
			throw e;
		}
	}

	@SuppressWarnings("unused")
	private void adviseUpdate() {
		SoftUpdate.adviseUpdate(this);
	}

	@SuppressWarnings("unused")
	private void focusUpdate() {
		SoftUpdate.focusUpdate(this);
	}

	/**
	 * Starts the bookshelf and finishes this screen, unless the back key has cleared isForward.
	 */
	public void forward() {
		if (isForward) {
			Intent intent = new Intent(IfengOpenBookActivity.this, BookShelfActivity.class);
			startActivity(intent);
			IfengOpenBookActivity.this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a pending forward from firing while the screen is paused; forwardPending stays
		// set.
		handler.removeCallbacks(forwardTask);
	}

	private boolean forwardPending = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (forwardPending) {
			handler.removeCallbacks(forwardTask);
			handler.postDelayed(forwardTask, WAITTIME);
		}
	}

	
	Runnable forwardTask = new Runnable() {

		@Override
		public void run() {
			forwardPending = false;
			forward();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cleared first so a forward already posted does nothing once it runs.
			isForward = false;
			IfengOpenBookActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class GetSoftverTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays empty when there is no network or the request throws, which makes
			// onPostExecute forward.
			String str = "";
			try {
				if (networkState.isActiveNetworkConnected()) {
					str = HttpUtils.getResponseString(params[0]);
					this.publishProgress();
				} else {
					this.publishProgress();
				}
			} catch (Exception e) {
				this.publishProgress();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("")) {
				Bundle b = SoftUpdate.parse2json(result);
				if (b != null) {
					// Strategy 0 forces an update, 1 advises one, any other value forwards to the
					// bookshelf.
					int groundUpdateStrategy = SoftUpdate.howUpdate(b, IfengOpenBookActivity.this);
					if (groundUpdateStrategy == 0) {
						focusUpdate();
					} else if (groundUpdateStrategy == 1) {
						adviseUpdate();
					} else {
						forward();
					}
				} else {
					forward();
				}
			} else {
				forward();
			}
		}

	}

}
