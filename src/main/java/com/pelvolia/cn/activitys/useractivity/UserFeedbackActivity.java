/*
 * Shows the feedback web page in a WebView with JavaScript, UTF-8 as the default text encoding and
 * zoom turned on. The activity registers with CloseActivity when created, and tapping the back
 * image finishes it.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;

public class UserFeedbackActivity extends Activity implements View.OnClickListener {
	private ImageView useridea_back; // 返回按钮
	WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_web);
		CloseActivity.add(this);
		useridea_back = (ImageView) findViewById(R.id.useridea_back);
		webview = (WebView)findViewById(R.id.web_feedback);
		String feedbacks = "http://appapi.novel.example/web/qy_about.php?a=feedbacks";
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(true);
		// Returning false lets this WebView load tapped links itself instead of handing them to
		// another app.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
		});
		useridea_back.setOnClickListener(this);
		// Loading starts only once settings and client are in place, so the first page already
		// uses them.
		webview.loadUrl(feedbacks);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 返回键
		case R.id.useridea_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
