/*
 * Fetches the server's shelf for uid using token. If there is no network or the answer is null, it
 * ends without touching the database or notifying the handler. Otherwise each book is inserted,
 * together with a link row for uid with flag 1, and message 2 follows if notify was set.
 */
package com.pelvolia.book.threads;

import android.content.Context;
import android.os.Handler;

import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.Vector;

/** Puts the books of the user's shelf on the server onto the shelf here too; then, if asked, tells the shelf (message 2). */
public class SyncBFBookThread extends Thread {
    private final Context context;
    private final String uid;
    private final String token;
    private final Handler handler;
    private final boolean notify;

    public SyncBFBookThread(Context context, String uid, String token, Handler handler, boolean notify) {
        this.context = context;
        this.uid = uid;
        this.token = token;
        this.handler = handler;
        this.notify = notify;
    }

    @Override
    public void run() {
        Vector<BFBook> books;
        try {
            books = HttpImpl.syncBFBook(uid, token);
        } catch (HttpComm.NoNetException e) {
            // No network ends the thread quietly, and the handler is not told even when notify is
            // true.
            return;
        }
        if (books == null) {
            return;
        }
        DBAdapter db = new DBAdapter(context);
        db.open();
        for (BFBook book : books) {
            db.insertBook(book);
            // Flag 1 here differs from the 0 that CommonUtils.addBookAndDown passes when a book is
            // added on this device.
            db.insertGx(book.getArticleid(), uid, 1);
        }
        db.close();
        if (notify) {
            // Sent only after the database is closed, so the shelf reads the new rows.
            handler.sendEmptyMessage(2);
        }
    }
}
