/*
 * Shows a full-height dialog holding a WebView that loads the server page for sending monthly
 * tickets for an article. A static field holds the current task, so repeated createDialog calls
 * reuse it until its dialog is closed or its activity finishes. The constructor executes the task
 * at once. onPreExecute builds and shows the dialog, registers the "qiyue" script interface and
 * loads the page, while the background step does nothing.
 */
package com.pelvolia.book.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.ProgressDialog;

import com.pelvolia.base.sync.EasyTask;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.cn.R;

/**
 * 月票界面
 */
public class MonthTicketPageTask extends EasyTask<Activity, Void, Void, Void> {
    private static MonthTicketPageTask instance = null;
    private String aId;
    private String uid;
    private String token;
    private Dialog dialog;
    private WebView mWebView;
    private ProgressDialog pd;

    /**
     * Executes itself during construction, so a created instance starts at once.
     */
    private MonthTicketPageTask(Activity activity, String aId, String uid, String token) {
        super(activity);
        this.aId = aId;
        this.uid = uid;
        this.token = token;
        mWebView = new WebView(activity, null, R.style.style_support_author_webview);
        this.execute();
    }

    public static synchronized void createDialog(Activity activity, String aId, String uid, String token) {
        // A new task is built only when none exists or the previous one's activity is finishing;
        // otherwise the call is ignored, even with different arguments.
        if (instance == null || instance.caller.isFinishing()) {
            instance = new MonthTicketPageTask(activity, aId, uid, token);
        }
    }

    public String getAId() {
        return aId;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onPreExecute() {
        dialog = new Dialog(caller, R.style.Theme_FullHeightDialog) {
            @Override
            public void cancel() {
                // Cancel is overridden to dismiss and clear the static instance directly, so the
                // dismiss listener below also runs.
                dialog.dismiss();
                instance = null;
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Locks on the class, the same lock as the static synchronized createDialog. The
                // identity check stops an older dialog's dismissal from clearing a newer instance.
                synchronized (MonthTicketPageTask.class) {
                    if (instance == MonthTicketPageTask.this) {
                        instance = null;
                    }
                }
            }
        });
        dialog.setContentView(mWebView);

        dialog.show();

        // Registered before loadUrl so the page's script can call the interface as "qiyue".
        mWebView.addJavascriptInterface(JavaScript.newInstance(caller, mWebView), "qiyue");

        String url = "http://api.novelapp.example/web/user.php?a=go_app_send_yuepiao&articleid=" + aId + "&uid=" + uid + "&token=" + token;
        mWebView.loadUrl(url);
    }

    @Override
    public Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {

    }
}
