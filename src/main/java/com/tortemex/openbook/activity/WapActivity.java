/*
 * Creates a WebView in code, makes it the whole content view and loads the URL extra into it.
 */
package com.tortemex.openbook.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.openbook.IfengOpenBaseActivity;

/**
 * 在应用内打开 extra "URL" 给出的网页
 */
public class WapActivity extends IfengOpenBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// With a WebViewClient set, links the page follows load inside this WebView instead of
		// opening a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
