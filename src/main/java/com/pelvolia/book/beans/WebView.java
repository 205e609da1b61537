/*
 * Extends the platform WebView with JavaScript on, a wide viewport, and network images held back
 * until a page finishes. The cache mode is chosen from the network state at construction. Each
 * page start shows a progress dialog and starts a timeout Timer; the dialog closes at 40% progress
 * or on finish, and finishing also cancels the timer. Load errors and timeouts reach the
 * registered DataCallBack through a Handler, which also blanks the view.
 */
package com.pelvolia.book.beans;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.utils.DataCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class WebView extends android.webkit.WebView {

	/**
	 * Receives error descriptions through callBack and the end of each load through loadFinish. It
	 * may be null, in which case both are skipped.
	 */
	private DataCallBack dataCallBack;

	/**
	 * Created lazily on the first page start and set back to null whenever it is cancelled, so the
	 * next page creates a fresh dialog.
	 */
	protected Dialog pd = null;

	protected Timer timer;

	/**
	 * Milliseconds before a page load counts as failed: 30000 ms is 30 seconds.
	 */
	protected int timeout = 30000;

	/**
	 * Built without a Looper argument, so it runs messages on the looper of the thread that built
	 * this view. what 1 passes msg.obj as text to the callback; what 2 stops loading and shows
	 * about:blank.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (dataCallBack != null) {
					dataCallBack.callBack(msg.obj.toString());
				}
			} else if (msg.what == 2) {
				stopLoading();
				loadUrl("about:blank");
			}
		}

	};

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public WebView(Context context) {
		super(context);
		init(context);

	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init(final Context context) {
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 去掉缩放按钮
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		// Cleared in onPageFinished, so images load only after the first page has finished.
		webSettings.setBlockNetworkImage(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Checked once, at construction. With no network, cached content is used even when stale;
		// otherwise the normal cache rules apply.
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		this.setWebViewClient(new WebViewClient() {

			// Loads every link in this same view and returns true to show the URL has been handled
			// here.
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode,
					String description, String failingUrl) {
				// Reports only early failures (progress under 10) or host lookup errors (-2). For
				// example, code -8 at 50% progress is ignored. A reported error replaces the
				// content with an empty HTML page first.
				if (WebView.this.getProgress() < 10 || errorCode == -2) {
					WebView.this.loadDataWithBaseURL(null, "", "text/html",
							"utf-8", null);
					handler.sendMessage(handler.obtainMessage(1, description));
				}

			}

			@Override
			public void onPageStarted(final android.webkit.WebView view, final String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					// Reuses an existing dialog that is hidden; a null pd means the last one was
					// cancelled.
					if (pd == null) {
						pd = ViewUtils.showProgressBar(context);
					} else if (!pd.isShowing()) {
						pd.show();
					}
					// The timer is cancelled in onPageFinished, or here when the next page starts
					// first. If it fires first, the load is treated as failed.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// 超时后停止加载并按错误处理
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							handler.sendEmptyMessage(2);
							// -6 is ERROR_CONNECT. It still passes through the progress check
							// above, on the handler's thread, as the WebView's methods ask.
							handler.post(new Runnable() {
								@Override
								public void run() {
									onReceivedError(view, -6, "Connection time-out",
											url);
								}
							});
						}
					};
					// The task runs once, on the Timer's own thread, which is why it works only
					// through the handler.
					timer.schedule(task, timeout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				// Dropping the reference makes the next onPageStarted build a new dialog.
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				if(dataCallBack != null) {
					dataCallBack.loadFinish();
				}
				// Cancelling here keeps the timeout from firing after a successful load; purge
				// clears the cancelled task out of the queue.
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				// Nothing in this class blocks images again, so later pages load images straight
				// away.
				WebView.this.getSettings().setBlockNetworkImage(false);
			}
		});
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Closes the dialog once loading reaches 40%, before the page has finished.
				if (WebView.this.getProgress() >= 40 && pd != null
						&& pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
			}
		});
	}

	public void loadUrl(String url, boolean block) {
		loadUrl(url);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	/**
	 * Replaces any earlier callback; passing null turns off both error and finish notifications.
	 */
	public void setonReceiveErrorCallBack(DataCallBack dataCallBack) {
		this.dataCallBack = dataCallBack;
	}

}
