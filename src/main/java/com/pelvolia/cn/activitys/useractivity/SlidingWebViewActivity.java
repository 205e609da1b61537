/*
 * Shows a titled web page taken from the "url" extra. The extra is split into address and title, a
 * JavaScript bridge named "qiyue" is attached, and the page loads only when a network is present.
 * Load errors reported by the WebView's callback show a retry toast.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.cn.R;

/** 侧滑页面活动的相关内容 */
public class SlidingWebViewActivity extends Activity {
	private ImageView sliding_back;
	private WebView sliding_webview;
	private RelativeLayout rl_nonet;
	private String infoUrl;
	private String infoTitle;
	private TextView info_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidinginfo_webview);
		String i = getIntent().getStringExtra("url");
		
		// The extra must look like address@title; for example "page@Events" gives address "page"
		// and title "Events". Without an "@", s[1] throws ArrayIndexOutOfBoundsException, and any
		// extra "@" moves part of the address into the title.
		String[] s = i.split("@");
		infoUrl = s[0];
		infoTitle = s[1];

		sliding_back = (ImageView) findViewById(R.id.slidinginfo_back);
		sliding_webview = (WebView) findViewById(R.id.slidinginfo_webview);
		rl_nonet = (RelativeLayout) findViewById(R.id.rl_newsinfo_nonet);
		info_title = (TextView) findViewById(R.id.infotitle);
		info_title.setText(infoTitle);
		// Page scripts reach the object from JavaScript.newInstance under the global name "qiyue".
		sliding_webview.addJavascriptInterface(
				JavaScript.newInstance(this, sliding_webview), "qiyue");
		sliding_webview.setonReceiveErrorCallBack(new DataCallBack() {
			@Override
			public void loadFinish() {
			}

			@Override
			public void callBack(Object temp) {
				Toast.makeText(SlidingWebViewActivity.this, "亲，加载出错了，请重试...", Toast.LENGTH_SHORT).show();
			}
		});
		setDate();
	}

	private void setDate() {
		sliding_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SlidingWebViewActivity.this.finish();
				SlidingWebViewActivity.this.overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
			}
		});

		// With no network the page is not loaded, and the offline panel replaces the WebView.
		if (NetType.TYPE_NONE == NetUtils.checkNet()) {
			rl_nonet.setVisibility(View.VISIBLE);
			sliding_webview.setVisibility(View.GONE);
			Toast.makeText(this, "网络异常，请检查", Toast.LENGTH_SHORT).show();
		} else {
			sliding_webview.loadUrl(infoUrl);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// Back press plays the same right-side exit animation as the back button.
		this.overridePendingTransition(R.anim.right_enteranim,R.anim.right_outanim);
	}
}
