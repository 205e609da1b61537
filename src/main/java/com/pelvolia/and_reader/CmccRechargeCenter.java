/*
 * Opens a recharge page in a WebView using cookies passed in by the caller. The "cookies"
 * string-list extra is installed into CookieManager for the site's host before the page is posted.
 * A WebViewClient keeps every navigation inside this view. It sends one home URL to the book city
 * screen and turns sms links into a text message.
 */
package com.pelvolia.and_reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;

import java.util.ArrayList;

public class CmccRechargeCenter extends Activity {
    protected static final String TAG = CmccRechargeCenter.class.getSimpleName();
    private WebView mContent;
    private ArrayList<String> mCookies;
    private static final String RECHARGE_URL = "http://wap.cmread.com/r/p/pay_sjcz.jsp?vt=3&ln=9762_120982__2_&dataSrcId=26886831&sqId=L4";
    protected static final CharSequence ANDREADER_URL = "http://wap.cmread.com/r/?vt=3";

    private void setCookie(String url, ArrayList<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each string is set as a separate cookie for the given URL; if the extra is missing,
        // cookies is null and this loop throws NullPointerException.
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        mCookies = getIntent().getStringArrayListExtra("cookies");
        mContent = (WebView) findViewById(R.id.webview);
        WebSettings s = mContent.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDefaultTextEncodingName("utf-8");
        s.setSupportZoom(true);
        mContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugUtils.dlog(TAG, "the url = " + url);
                // Returning true for every URL means the WebView never navigates on its own, so
                // each branch decides what happens.
                if (TextUtils.equals(url, ANDREADER_URL)) {
                    CommonUtils.goBookCity(CmccRechargeCenter.this);
                } else {
                    Uri uri = Uri.parse(url);
                    if ("sms".equals(uri.getScheme())) {
                        CommonUtils.sendMsg(CmccRechargeCenter.this, uri.getHost(), uri.getQueryParameter("body"));
                    } else {
                        mContent.loadUrl(url);
                    }
                }
                return true;
            }
        });
        // Cookies are set before the load so that the first request already carries them.
        setCookie("wap.cmread.com", mCookies);
        mContent.postUrl(RECHARGE_URL, null);
    }
}
