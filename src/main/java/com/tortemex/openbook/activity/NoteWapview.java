/*
 * Shows a mobile web channel page in a WebView and covers it with a progress dialog until the page
 * finishes loading. start() runs before the WebViewClient is set, because onPageFinished reads the
 * dialog field that start() creates. The navigation buttons open the bookshelf or bookstore and
 * then finish this screen. The back key steps back through the WebView history before falling back
 * to normal back handling.
 */
package com.tortemex.openbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.util.ActivitysManager;

/**
 * 加载wapview页面  默认显示为小说
 */
public class NoteWapview extends IfengOpenBaseActivity {
	ImageView bookShop;
	ImageView bookshlef;
	ImageView back;
	TextView textView;
    private ProgressDialog dialog;
	private WebView webView;  
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
		bookShop = (ImageView) this.findViewById(R.id.bookstore_btn);
		bookshlef = (ImageView) this.findViewById(R.id.bookshelf_btn);
		textView = (TextView) this.findViewById(R.id.title_type);
		textView.setText("小说");
		 // Creates and shows the dialog before loadUrl, so the first onPageFinished finds a
		 // non-null dialog to dismiss.
		 start();
        webView = (WebView) findViewById(R.id.web_note);  
        webView.setWebViewClient(new WebViewClient(){  
            // Fires for every finished page, later in-page navigations included; the isShowing
            // check makes calls after the first dismissal do nothing.
            public void onPageFinished(WebView view, String url) { 
               if(dialog.isShowing()){
                  dialog.dismiss();
               }
            } 
       });

        webView.loadUrl("http://wap.books.example/channel.wml?do=81&ch=ds_kj&vt=2");  
    }
    /**
     * Each call builds a new ProgressDialog and replaces the field, so onPageFinished only sees
     * the latest one.
     */
    public void start() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    /**
	 * 对导航按钮的点击监听
	 * 
	 * @param v
	 */
	public void navAction(View v) {
		switch (v.getId()) {
		case R.id.bookshelf_btn:
			Intent bookshelfIntent = new Intent(this, BookShelfActivity.class);
			startActivity(bookshelfIntent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.bookstore_btn:
			Intent bookstoreIntent = new Intent(this,
					BookstoreDetailBaseActivity.class);
			startActivity(bookstoreIntent);
			ActivitysManager.addActivity(this);
			break;

		default:
			break;
		}
		// Sits outside the switch, so every click here finishes this activity, including an
		// unmatched id.
		finish();
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// While the WebView has history, back moves within it; on the first page it falls through to
	// the default handling.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
        webView.goBack();  
        return true;  
    }  
    return super.onKeyDown(keyCode, event);
}

}
