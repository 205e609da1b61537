/*
 * Shows a chapter-purchase web page in a custom WebView for one book chapter, and after a
 * successful result it returns the reader to Readbook with the list of bought chapters. onCreate
 * copies the book and reading-position extras from the launching Intent into fields, builds a
 * signed request URL from the logged-in user, and loads it. The page can call into the app through
 * a JavaScript bridge named qiyue. The callback field, when given a SubResultBean whose code is
 * "1", fetches the bought chapter ids on a worker thread, saves them in RecodeHistoryTable, and
 * restarts Readbook with the extras this screen received.
 */
package com.pelvolia.cn.activitys.charge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.beans.SubResultBean;
import com.pelvolia.book.beans.Subed_chapters_info;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.PhoneInfo;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.RecodeHistoryTable;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.HashSet;

public class RechargeActivity extends Activity {
	public final String TAG = RechargeActivity.class.getSimpleName();

	public WebView mWebView;
	private String uid, token, articleid, textid;

	/**
	 * These Intent values are kept only so the callback can pass them back to Readbook under the
	 * same keys; int extras read as 0 when absent.
	 */
	private int isVip;
	private String title;
	private String tag;
	private String fromWeb,beg;
	private int fcdVip;
	private int page;
	private String imgUrl,imgFile;
	private ProgressDialog pd;

	private TextView tvClose;
    private LinearLayout shadowlayout;

	public int getHeight() {

		Display display = getWindowManager().getDefaultDisplay();

		return display.getHeight();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because requesting a window feature after content
		// is set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recharge_activity);
		Intent intent = getIntent();
		articleid = intent.getStringExtra("aid");
		textid = intent.getStringExtra("textid");
		isVip = intent.getIntExtra("isVip", 0);
		tag = intent.getStringExtra("Tag");
		title = intent.getStringExtra("title");
		fromWeb = intent.getStringExtra("WEB");
		beg=intent.getStringExtra("beg");
		fcdVip = intent.getIntExtra("fcdVip", 0);
		page=intent.getIntExtra("p", 0);
		imgUrl=intent.getStringExtra("imgUrl");
        imgFile=intent.getStringExtra("imgFile");

        shadowlayout = (LinearLayout) findViewById(R.id.shadowlayout);
		mWebView = (WebView) findViewById(R.id.webview);
		// The bridge is added before loadUrl so that the page's scripts find the qiyue object on
		// the first load.
		mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView),
				"qiyue");
		mWebView.setonReceiveErrorCallBack(new DataCallBack<Object>() {

			@Override
			public void callBack(Object data) {
				Toast.makeText(RechargeActivity.this, "\u4eb2\uff0c\u52a0\u8f7d\u51fa\u9519\u4e86\uff0c\u8bf7\u91cd\u8bd5...",
						Toast.LENGTH_SHORT).show();
			}

            @Override
            public void loadFinish() {
               shadowlayout.setVisibility(View.VISIBLE);
            }
        });
		tvClose = (TextView) findViewById(R.id.tvClose);
		tvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		PhoneInfo phoneInfo = new PhoneInfo(this);
		int version = phoneInfo.getCurrentVersion();
		uid = BookApp.getUserBean().getU_id();
		token = BookApp.getUserBean().getSessionId_beiwo();

		String pt = this.getResources().getString(R.string.apptype);
		// The same reading of t goes into the auth hash and into the t parameter, so the hashed
		// value and the sent value always match.
		long t = System.currentTimeMillis();
		// auth is the first 10 chars of a twice salted md5 of uid and time
		String auth = Util.md5(Util.md5(uid + "" + t + "YOUR_AUTH_SALT")
				+ "YOUR_AUTH_SALT").substring(0, 10);
		String srcid = CommonUtils.getCustomChannel(BookApp.getInstance());
		String url = String
				.format(
						"http://api.example/web/book.php?a=sub_web_new&uid=%s&textid=%s&token=%s&auth=%s&articleid=%s&v=%s&pt=%s&t=%s&srcid=%s&ct=%s",
						uid, textid, token, auth, articleid, version, pt, t,
						srcid, "android");
		DebugUtils.dlog(TAG, "loading the webview url");
		mWebView.loadUrl(url);
        // Slides the shadow panel from one full parent height below (y from 1f to 0f relative to
        // the parent) up to its place over 500 ms, with no horizontal movement.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(500);
        shadowlayout.setAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen at once instead of stepping back through the WebView's page
		// history, and the event still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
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
		CloseActivity.curActivity = this;
	}
    /**
     * Only a result code of "1" goes on; any other code does nothing. getCode() is dereferenced
     * directly, so both the result and its code must be non-null.
     */
    DataCallBack<SubResultBean> callback = new DataCallBack<SubResultBean>() {
		@Override
		public void callBack(SubResultBean result) {
			if ((result.getCode()).equals("1")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						// 访问服务器后,已订阅章节信息的HttpBean
						Subed_chapters_info subedbqBean = null;
						// With no network, NoNetException is printed and subedbqBean stays null.
						// The block below is then skipped, nothing is saved, and Readbook is not
						// restarted.
						try {
							subedbqBean = HttpImpl.Subed_chapters_info(
									articleid, uid, token);
						} catch (HttpComm.NoNetException e) {
							e.printStackTrace();
						}
						if (subedbqBean != null) {
							HashSet<String> stringBuffer = subedbqBean
									.getSubed_textid_list();
							if (stringBuffer.size() != 0) {
								RecodeHistoryTable tabel = new RecodeHistoryTable(
										RechargeActivity.this);
								tabel.open();

								// The row is updated first and inserted only when no row was
								// updated. The set is stored as its toString text, so ids 101 and
								// 102 become "[101, 102]" or "[102, 101]", because HashSet order
								// is not fixed.
								if (tabel.updateRecord(uid, articleid, 1,
										stringBuffer.toString()) == 0) {
									tabel.insertRecord(uid, articleid, 1,
											stringBuffer.toString());
								}
								tabel.close();

								Intent intent = new Intent(RechargeActivity.this,
										Readbook.class);
								intent.putExtra("textIds",
										stringBuffer.toArray(new String[stringBuffer.size()]));
								intent.putExtra("aid", articleid);
								intent.putExtra("textid", textid);
								intent.putExtra("isVip", isVip);
								intent.putExtra("title", title);
								intent.putExtra("Tag", tag);
								intent.putExtra("WEB", fromWeb);
                                intent.putExtra("beg", beg);
								intent.putExtra("fcdVip", fcdVip);
								intent.putExtra("p", page);
								intent.putExtra("imgUrl", imgUrl);
                                intent.putExtra("imgFile", imgFile);

                                // With CLEAR_TOP, an existing Readbook in the task comes to the
                                // top and the activities above it are cleared. closeRd runs before
                                // the start, and this screen finishes after it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								CloseActivity.closeRd();
								startActivity(intent);
								finish();
							}
						}

					}
				}).start();
			}
		}

        @Override
        public void loadFinish() {
            shadowlayout.setVisibility(View.VISIBLE);
        }
    };

}
