/*
 * Holds an Activity for small dialog helpers. getDiscount rounds amounts of 100 or more down to a
 * multiple of 100. getRechargeView inflates a recharge layout, gives its WebView a JavaScript
 * bridge, and loads a request URL signed with the logged-in user's id and token, the app version
 * and type, a channel id and the current time.
 */
package com.pelvolia.book.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvolia.book.beans.SubResultBean;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.PhoneInfo;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

public class DialogView {

    private Activity act;
    private ProgressDialog pd;


    public DialogView(Activity act) {
        this.act = act;
    }

    /**
     * Cuts to a whole hundred, e.g. 250.7 gives 200, while 99.9 is returned unchanged.
     */
    public float getDiscount(float money) {
        float y = 0.0f;
        if (money < 100) {
            return money;
        } else {
            int x = (int) money;

            y = (x / 100) * 100;
        }
        return y;
    }

    public View getRechargeView(Activity a, String aid, String tid, DataCallBack<SubResultBean> callBack) {
        View root = LayoutInflater.from(a).inflate(R.layout.recharge_activity, null);
        WebView webview = (WebView) root.findViewById(R.id.webview);

        // Scripts in the loaded page reach the bridge object under the name "qiyue".
        webview.addJavascriptInterface(JavaScript.newInstance(a, webview), "qiyue");
        PhoneInfo pf = new PhoneInfo(a);
        int version = pf.getCurrentVersion();

        String uid = BookApp.getUserBean().getU_id();
        String token = BookApp.getUserBean().getSessionId_beiwo();

        String pt = a.getResources().getString(R.string.apptype);
        long t = System.currentTimeMillis();
        // 签名：两次md5加盐后取前10位
        String auth = Util.md5(Util.md5("" + uid + t + "YOUR_AUTH_SALT") + "YOUR_AUTH_SALT").substring(0, 10);
        String srcid = CommonUtils.getCustomChannel(BookApp.getInstance());
        String ct = "android";
        String url = String.format(
                "http://appapi.example/web/book.php?a=sub_web_new&uid=%s&textid=%s&token=%s&auth=%s&articleid=%s&v=%s&pt=%s&t=%s&srcid=%s&ct=%s",
                uid, tid, token, auth, aid, version, pt, t, srcid, ct);
        webview.loadUrl(url);

        return root;
    }
}
