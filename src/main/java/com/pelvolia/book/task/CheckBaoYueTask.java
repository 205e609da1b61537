/*
 * Asks the server, on a background thread, whether the logged-in user has a monthly subscription.
 * On the UI thread it then stores the answer in the user held by BookApp and shows it in a toast.
 * A null result means either no login or a failed request. onPostExecute tells the two apart by
 * checking the user again.
 */
package com.pelvolia.book.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvolia.book.beans.Month;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;
import com.tortemex.book.util.Account;

/** Asks the server whether the user has a monthly subscription and shows the answer. */
public class CheckBaoYueTask extends AsyncTask<Void, Void, Month> {
    private final Activity activity;

    public CheckBaoYueTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Month doInBackground(Void... params) {
        Account user = BookApp.getUserBean();
        if (user == null) {
            return null;
        }
        try {
            return HttpImpl.MonthForPhone(user.getU_id(), user.getSessionId_beiwo());
        } catch (HttpComm.NoNetException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Month month) {
        // The user is read again rather than kept from doInBackground, so a logout during the
        // request shows the not-logged-in message.
        Account user = BookApp.getUserBean();
        if (user == null) {
            Toast.makeText(activity, "您还没有登录哦~", Toast.LENGTH_SHORT).show();
        } else if (month == null) {
            Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
        } else {
            user.setPayMonth(month.isPayMonth());
            BookApp.setUserBean(user);
            Toast.makeText(activity, month.isPayMonth() ? "您已包月" : "您还没有包月", Toast.LENGTH_SHORT).show();
        }
    }
}
