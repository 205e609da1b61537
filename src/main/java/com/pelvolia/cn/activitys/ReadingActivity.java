/*
 * Displays a web page whose URL and optional title arrive as the intent extras "url" and "title";
 * the title bar appears only for a non-blank title. The WebView exposes the "qiyue" JavaScript
 * bridge. On a load error the WebView is hidden behind a network-error layout whose retry button
 * calls loadData again. On resume the activity registers itself as CloseActivity's current
 * activity.
 */
package com.pelvolia.cn.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.util.StringUtils;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.cn.R;

public class ReadingActivity extends FragmentActivity implements
		View.OnClickListener {

	private String url;
	private RelativeLayout readingTitleLayout;
	private RelativeLayout readingNetWorkLayout;
	private RelativeLayout backlayout;

	private TextView titleView;
	private ImageView backBtn;
	private Button retryBtn;
	private WebView mWebView;
	private String title;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reading);
		CloseActivity.add(this);
		url = this.getIntent().getStringExtra("url");
		title = this.getIntent().getStringExtra("title");
		mWebView = (WebView) findViewById(R.id.reading_webview);

		titleView = (TextView) findViewById(R.id.reading_title);
		readingTitleLayout = (RelativeLayout) findViewById(R.id.reading_title_layout);

		readingNetWorkLayout = (RelativeLayout) findViewById(R.id.reading_network_unvaliable);
		retryBtn = (Button) findViewById(R.id.reading_retry);
		backBtn = (ImageView) findViewById(R.id.back_layout);
		backBtn.setOnClickListener(this);
		// A blank or missing title hides the whole title bar instead of showing empty text.
		if (StringUtils.isNotBlank(title)) {
			titleView.setText(title);
			readingTitleLayout.setVisibility(View.VISIBLE);
		} else {
			readingTitleLayout.setVisibility(View.GONE);
		}
		mWebView.addJavascriptInterface(
				JavaScript.newInstance(this, mWebView), "qiyue");
		mWebView.setonReceiveErrorCallBack(new DataCallBack() {

			@Override
			public void loadFinish() {

			}

			@Override
			public void callBack(Object object) {
				readingNetWorkLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				// The retry listener is attached only after the first error, and it is set again
				// on each later error.
				retryBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData();

					}
				});
			}
		});
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	private void loadData() {
		if (readingNetWorkLayout.isShown()) {
			readingNetWorkLayout.setVisibility(View.GONE);
		}
		// The WebView is made visible only for a non-blank URL, but loadUrl is called in both
		// cases.
		if (StringUtils.isNotBlank(url)) {
			mWebView.setVisibility(View.VISIBLE);
		}
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only the back image calls finish; it is the one view this listener is registered on.
		if (v.getId() == R.id.back_layout) {
			finish();
		}

	}

	public void retry(View view) {
		loadData();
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

}
