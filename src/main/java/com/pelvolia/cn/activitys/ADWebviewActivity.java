/*
 * Shows the page named by the url intent extra in a web view. The on-screen back button and the
 * back key both open the book shelf and close this activity.
 */
package com.pelvolia.cn.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;

public class ADWebviewActivity extends Activity {
	WebView webview;
	RelativeLayout book_detail_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adwebview);
		String url = getIntent().getStringExtra("url");
		getIntent().getStringExtra("spalsh");
		webview = (WebView) findViewById(R.id.splsh_web);
		book_detail_back = (RelativeLayout) findViewById(R.id.book_detail_back);

		book_detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookShelfFragment.openBy(getApplicationContext());
				finish();
			}
		});
		webview.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BookShelfFragment.openBy(getApplicationContext());
			finish();
		}
		// After the back key has opened the shelf and finished the activity, the event still goes
		// to the default handling, and other keys go there unchanged.
		return super.onKeyDown(keyCode, event);

	};

}
