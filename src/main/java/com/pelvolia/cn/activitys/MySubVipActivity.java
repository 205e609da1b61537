/*
 * Shows the VIP subscription page in a WebView, with the same "qiyue" JavaScript bridge and
 * network-error layout as the other web screens. loadData first checks connectivity through
 * NetUtils. With no network it shows the error layout and a short toast and loads nothing.
 * Otherwise it hides the error layout, formats the page URL from the account, app type,
 * PhoneInfo's current version and channel, and loads it. onCreate, the retry button and
 * retry(View) all go through loadData.
 */
package com.pelvolia.cn.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tortemex.book.util.Account;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.PhoneInfo;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.cn.R;

public class MySubVipActivity extends FragmentActivity {
    String TAG = MySubVipActivity.class.getSimpleName();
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
        setContentView(R.layout.my_sub_vip);
        CloseActivity.add(this);
        mWebView = (WebView) findViewById(R.id.my_sub_vip_webview);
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
        // On a load error the WebView is hidden and the error layout shown. They stay that way
        // until a later loadData call reaches its connected branch.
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
        // Unregisters from CloseActivity before the superclass teardown, the reverse of the order
        // used in onCreate.
        CloseActivity.remove(this);
        super.onDestroy();
    }

    private void loadData() {
        // With no connection, the WebView's visibility is left as it was and only the error layout
        // is made visible.
        if (NetType.TYPE_NONE == NetUtils.checkNet()) {
            networkLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "网络异常，请检查", Toast.LENGTH_SHORT).show();
        } else {
            if (networkLayout.isShown()) {
                networkLayout.setVisibility(View.GONE);
            }
            mWebView.setVisibility(View.VISIBLE);
            Account account = BookApp.getUserBean();
            String url = "http://api.reader.example/web/user.php?a=mysub_vip&uid=%s&token=%s&ct=%s&pt=%s&v=%s&srcid=%s";
            PhoneInfo data = new PhoneInfo(this);
            // Version comes from PhoneInfo as an int. The %s slot formats it as decimal digits, so
            // 12 becomes "12".
            int currversion = data.getCurrentVersion();
            String appType = getResources().getString(R.string.apptype);
            String channel = getResources().getString(R.string.channel);
            // A missing account sends empty uid and token values, so the page is still requested.
            if (account != null) {
                url = String.format(url, account.getU_id(),
                        account.getSessionId_beiwo(), "android", appType,
                        currversion, channel);
            } else {
                url = String.format(url, "", "", "android", appType,
                        currversion, channel);
            }
            // the url carries the session token, so it is not logged
            Log.d(TAG, "loading mysub_vip page");
            mWebView.loadUrl(url);
        }
    }

    public void retry(View v) {
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MobclickAgent pause and resume calls follow the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
