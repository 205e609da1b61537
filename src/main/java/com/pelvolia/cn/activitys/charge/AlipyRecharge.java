/*
 * Shows a recharge web page for the logged-in user in the app's own WebView and lets the page's
 * scripts reach the app through a JavaScript bridge. onCreate reads the user id and session token
 * from LocalStore, wires up the load-error toast and the back button, then loads a fixed pay-money
 * URL. The callback field handles a result code of "1" by fetching the book's subscribed chapter
 * ids on a worker thread, saving them to RecodeHistoryTable and reopening Readbook with them. The
 * lifecycle hooks report sessions to MobclickAgent and keep CloseActivity up to date.
 */
package com.pelvolia.cn.activitys.charge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.tortemex.book.util.Account;
import com.pelvolia.book.beans.SubResultBean;
import com.pelvolia.book.beans.Subed_chapters_info;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.RecodeHistoryTable;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.HashSet;

/**
 * 支付宝充值页面，h5页面通过 "qiyue" JavaScript 接口与 app 交互。
 * 
 */
public class AlipyRecharge extends BaseActivity {
	public final String TAG = AlipyRecharge.class.getSimpleName();
	public WebView mWebView;
	private TextView back;
	private ProgressDialog pd;
	
	private String uid;
	private String token;
	private String articleid;
	private String textid;
	private int isVip;
	private String title;
	private String tag;
	private String fromWeb;
	private String beg;
	private int fcdVip;
	private int p;
	private String imgUrl, imgFile;
	/**
	 * Only a code equal to "1" starts any work; every other code is ignored. The network call and
	 * the database writes run on a new thread. If that thread gets a NoNetException, a null result
	 * or an empty id set, nothing is saved and this screen stays open.
	 */
	DataCallBack<SubResultBean> callback = new DataCallBack<SubResultBean>() {
		@Override
		public void callBack(SubResultBean t) {
			if (t.getCode().equals("1")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						Subed_chapters_info result = null;
						try {

							// Reads articleid, uid and token from this instance. Only uid and
							// token are assigned, in onCreate.
							result = HttpImpl.Subed_chapters_info(articleid,
									uid, token);
						} catch (HttpComm.NoNetException e) {
							e.printStackTrace();
						}
						if (result != null) {
							HashSet<String> list = result
									.getSubed_textid_list();
							if (list.size() != 0) {
								RecodeHistoryTable his = new RecodeHistoryTable(
										AlipyRecharge.this);
								his.open();
								// Update-or-insert. The set is stored as its toString form, so ids
								// 12 and 15 become "[12, 15]" in whatever order the HashSet
								// yields. A return of 0 means no row matched, so a fresh row is
								// inserted instead.
								int update = his.updateRecord(uid, articleid,
										1, list.toString());
								if (update == 0)
									his.insertRecord(uid, articleid, 1,
											list.toString());
								his.close();
								Intent intent = new Intent(AlipyRecharge.this,
										Readbook.class);

								// 合并后的章节
								intent.putExtra("textIds",
										list.toArray(new String[list.size()]));
								intent.putExtra("aid", articleid);
								intent.putExtra("textid", textid);
								intent.putExtra("isVip", isVip);
								intent.putExtra("title", title);
								intent.putExtra("Tag", tag);
								intent.putExtra("WEB", fromWeb);
								intent.putExtra("beg", beg);
								intent.putExtra("fcdVip", fcdVip);
								intent.putExtra("p", p);
								intent.putExtra("imgUrl", imgUrl);
								intent.putExtra("imgFile", imgFile);
								// If a Readbook is already in the task, the activities above it
								// are cleared, so the reader comes to the front instead of being
								// stacked again.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								CloseActivity.closeRd();
								startActivity(intent);
								// Finishing after the launch keeps this payment page out of the
								// back stack behind the reader.
								AlipyRecharge.this.finish();
							}
						}
					}
				}).start();
			}
		}

		@Override
		public void loadFinish() {

		}
	};

	/**
	 * Height of the default display in pixels, taken from the window manager on each call.
	 */
	public int getHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
		// platform throws.
		requestWindowFeature(1);
		setContentView(R.layout.recharge_center);
		mWebView = (WebView) findViewById(R.id.recharge_center_content);
		// Registered before loadUrl so the page's scripts can see the bridge from the first load.
		mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView),
				"qiyue");
		// Any load error reported by the WebView only shows a short toast. The page is not
		// reloaded.
		mWebView.setonReceiveErrorCallBack(new DataCallBack<Object>() {

			@Override
			public void callBack(Object t) {
				Toast.makeText(AlipyRecharge.this, "亲，加载出错了，请重试...",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void loadFinish() {

			}
		});

		// This screen has no bookshelf shortcut, so that button is hidden and only back remains.
		findViewById(R.id.recharger_center_navigation_bookshelf).setVisibility(
				View.GONE);

		((TextView) findViewById(R.id.recharger_center_navigation_title))
				.setText(getResources().getString(R.string.alipay_pay));

		back = (TextView) findViewById(R.id.recharger_center_navigation_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlipyRecharge.this.finish();
			}
		});
		// The id and token are kept in fields because the chapter query in callback needs them
		// later.
		Account account = LocalStore.getCurLoginUserBean(this);
		uid = account.getU_id();
		token = account.getSessionId_beiwo();
		// The URL is constant, and no user id or token is added to it here.
		String webUrl = "http://appapi.novel.example/web/qy_user.php?a=pay_money&ct=android&payment=alipay";
		DebugUtils.dlog(TAG, "the webview url = " + webUrl);
		mWebView.loadUrl(webUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands this activity to CloseActivity.remove once the activity is torn down.
		CloseActivity.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page at once. The event still goes to super, and super's result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registers this page as CloseActivity's current activity each time it returns to the
		// foreground.
		CloseActivity.curActivity = this;
	}
}
