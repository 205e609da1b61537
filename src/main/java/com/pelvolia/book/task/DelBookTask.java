/*
 * Takes a book off the shelf on a background thread. It first deletes the gx row for the last uid
 * stored locally, then, when a user is logged in, tells the server through syncShelfOnServer.
 */
package com.pelvolia.book.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;
import com.tortemex.book.util.Account;

/** Takes a book off the shelf: off this user's shelf in the database, and off the server's when logged in. */
public class DelBookTask extends AsyncTask<Void, Void, Void> {
    private final Activity activity;
    private final BFBook book;

    public DelBookTask(Activity activity, BFBook book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DBAdapter db = new DBAdapter(activity.getApplicationContext());
        db.open();
        // Only the shelf link is removed. The book's row in bf stays, so exitBookBF1 still finds
        // the book.
        db.deleteGx(book.getArticleid(), LocalStore.getLastUid(activity));
        db.close();
        Account user = BookApp.getUserBean();
        if (user != null) {
            try {
                HttpImpl.syncShelfOnServer(user.getU_id(), user.getSessionId_beiwo(), "", book.getArticleid());
            } catch (HttpComm.NoNetException e) {
                // A network failure is only printed; the local removal already made stays in
                // place.
                e.printStackTrace();
            }
        }
        return null;
    }
}
