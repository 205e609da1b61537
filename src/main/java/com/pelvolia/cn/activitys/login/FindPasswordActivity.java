/*
 * Shows a password-recovery web page in a WebView, with a close button. The WebView is released
 * when the activity is destroyed.
 */
package com.pelvolia.cn.activitys.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;

public class FindPasswordActivity extends BaseActivity {
	String TAG = FindPasswordActivity.class.getSimpleName();

	private Button login_close;
	private WebView webview;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Closing finishes the screen with the left slide animation pair.
		if (v == login_close) {
			finish();
			overridePendingTransition(R.anim.left_enteranim,
					R.anim.left_outanim);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		webview = (WebView) findViewById(R.id.find_psw_webview);
		login_close = (Button) findViewById(R.id.navigation_close);
		login_close.setOnClickListener(this);
		webview.loadUrl("https://account.example/findpass/inputid");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before the WebView is destroyed.
		webview.removeAllViews();
		webview.destroy();
	}

}
