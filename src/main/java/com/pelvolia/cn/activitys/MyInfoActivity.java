/*
 * Shows the user's info page in a custom WebView, exposes a JavaScript bridge under the name
 * "qiyue", and swaps in a network-error layout when the WebView reports a load error. loadData
 * builds the request URL from the signed-in account if there is one, the app type and channel
 * string resources, and the package version code, and then loads it. The retry button and
 * retry(View) both call loadData again.
 */
package com.pelvolia.cn.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tortemex.book.util.Account;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.cn.R;

public class MyInfoActivity extends Activity {
    private WebView mWebView;
    private ProgressDialog pd;
    private RelativeLayout networkLayout;
    private Button retryBtn;

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info);
        CloseActivity.add(this);
        mWebView = (WebView) findViewById(R.id.my_info_webview);
        networkLayout = (RelativeLayout) findViewById(R.id.network_unvaliable);
        retryBtn = (Button) findViewById(R.id.btn_retry);
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mWebView.addJavascriptInterface(
                JavaScript.newInstance(this, mWebView), "qiyue");
        // The error callback hides the WebView and shows the error layout; loadData reverses this
        // before it reloads.
        mWebView.setonReceiveErrorCallBack(new DataCallBack() {

            @Override
            public void loadFinish() {
            }

            @Override
            public void callBack(Object object) {
                mWebView.setVisibility(View.GONE);
                networkLayout.setVisibility(View.VISIBLE);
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
        if (networkLayout.isShown()) {
            networkLayout.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.VISIBLE);
        Account account = BookApp.getUserBean();
        String url = "http://api.reader.example/web/user.php?a=user&uid=%s&token=%s&ct=%s&pt=%s&v=%s&srcid=%s";
        String appType = getResources().getString(R.string.apptype);
        String channel = getResources().getString(R.string.channel);
        // Stays empty if the package lookup fails, in which case the v parameter is sent blank.
        String versionCode = "";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            versionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		// The argument order matches the six %s slots (uid, token, ct, pt, v, srcid), so appType
		// fills pt and channel fills srcid. Without an account, uid and token are formatted as
		// empty strings.
		if (account != null) {
			url = String.format(url, account.getU_id(),
					account.getSessionId_beiwo(), "android", appType,
					versionCode, channel);
		} else {
			url = String.format(url, "", "", "android", appType,
					versionCode, channel);
		}
        mWebView.loadUrl(url);
    }

    public void retry(View v) {
        loadData();
    }
}
