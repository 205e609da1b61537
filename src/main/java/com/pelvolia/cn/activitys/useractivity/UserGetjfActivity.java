/*
 * Shows a fixed server page in a WebView with a back button and a retry view. initDate loads the
 * page once from onCreate. When the WebViewClient reports a load error, the web view is hidden and
 * the retry layout is shown. Tapping that layout swaps them back and loads the same URL again. The
 * activity registers with CloseActivity on create, removes itself on destroy, and reports pause
 * and resume to MobclickAgent.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;

public class UserGetjfActivity extends Activity implements OnClickListener {
	private ImageView usergetjf_back;

	private WebView usergetjf_web;

	private RelativeLayout usergetjf_loaderror;

	private void initDate() {

		usergetjf_back = (ImageView) findViewById(R.id.usergetjf_back);
		usergetjf_web = (WebView) findViewById(R.id.usergetjf_webview);
		usergetjf_loaderror = (RelativeLayout) findViewById(R.id.usergetjf_loaderror);
		usergetjf_back.setOnClickListener(this);
		usergetjf_loaderror.setOnClickListener(this);
		WebSettings webSettings = usergetjf_web.getSettings();
		webSettings.setAllowFileAccess(true);
		// onReceivedError can fire more than once for one load; each call just sets the same two
		// visibilities again.
		usergetjf_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// show the retry view instead of the broken page
				usergetjf_web.setVisibility(View.GONE);
				usergetjf_loaderror.setVisibility(View.VISIBLE);
			}
		});
		usergetjf_web
				.loadUrl("http://appapi.example/web/qy_about.php?a=zhuanyuebi");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same left-side animations as the back button in onClick.
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usergetjf_back:
			finish();

			overridePendingTransition(R.anim.left_enteranim,
					R.anim.left_outanim);

			break;
		// The web view is made visible before the reload, so a second failure can hide it again
		// through onReceivedError.
		case R.id.usergetjf_loaderror:
			usergetjf_web.setVisibility(View.VISIBLE);
			usergetjf_loaderror.setVisibility(View.GONE);
			usergetjf_web
					.loadUrl("http://appapi.example/web/qy_about.php?a=zhuanyuebi");
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usergetjf_activity);
		CloseActivity.add(this);
		initDate();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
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
	}
}
