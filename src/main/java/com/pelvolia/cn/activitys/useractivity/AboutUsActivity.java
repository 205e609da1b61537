/*
 * Shows an "about" web page, or a no-network panel with a toast when NetUtils reports no
 * connection. The activity registers with CloseActivity on create and unregisters on destroy, and
 * it reports pause and resume to MobclickAgent.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;

/** 关于我们 */
public class AboutUsActivity extends Activity implements OnClickListener{
	private ImageView about_back;
	private WebView aboutus_web;
	private RelativeLayout about_nonet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_activity);
		CloseActivity.add(this);
		initData();
	}
	private void initData() {
		about_back = (ImageView) findViewById(R.id.aboutus_back);
		aboutus_web = (WebView) findViewById(R.id.aboutus_webview);
		about_nonet = (RelativeLayout) findViewById(R.id.rl_about_nonet);
		about_back.setOnClickListener(this);
		// With no network the WebView is hidden and never loads, so the offline panel is the only
		// content.
		if(NetType.TYPE_NONE == NetUtils.checkNet()){
			about_nonet.setVisibility(View.VISIBLE);
			aboutus_web.setVisibility(View.GONE);
			Toast.makeText(this, "网络异常，请检查", Toast.LENGTH_SHORT).show();
		}else{
			aboutus_web.getSettings().setAllowFileAccess(true);
			// A plain WebViewClient makes links open inside this WebView rather than in an outside
			// browser.
			aboutus_web.setWebViewClient(new WebViewClient());
			aboutus_web.loadUrl("http://appapi.example/web/qy_about.php?a=about");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutus_back://关闭当前页面
			finish();
			break;
		default:
			break;
		}
	}
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below so that each visible session is counted.
		MobclickAgent.onPause(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	};
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
