/*
 * Collects the last logged-in user's shelf books from the database and asks the server about those
 * whose table of contents is stored locally. Each such book becomes an entry such as "12:5"
 * (articleid 12, lastuptime 5), and entries are joined with commas, giving for example
 * "12:5,34:7". Each article id in the answer's "body" array is marked with isup 1. The database
 * stays open from the first query until the marks are written.
 */
package com.pelvolia.book.threads;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.BookMenu;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server which books of the shelf have chapters newer than the table of contents kept here
 * (booklist: articleid:lastuptime,...) and marks them (isup 1), so the shelf offers the update.
 */
public class CheckUpdateBookThread extends Thread {
    private final Context context;

    public CheckUpdateBookThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DBAdapter db = new DBAdapter(context);
        db.open();
        List<String> entries = new ArrayList<String>();
        // A book whose table of contents cannot be loaded gets no entry, so it is never checked
        // for updates.
        for (BFBook book : db.queryMyBFData(LocalStore.getLastUid(context))) {
            BookMenu menu = Util.loadBookMenuFromFile(book.getArticleid());
            if (menu != null) {
                entries.add(book.getArticleid() + ":" + menu.getLastuptime());
            }
        }
        try {
            // With no entries no request is sent; json stays null and the loop below does nothing.
            JSONObject json = entries.isEmpty() ? null : HttpImpl.updateInfo(TextUtils.join(",", entries));
            JSONArray updated = json == null ? null : json.optJSONArray("body");
            // The null test sits in the loop condition, so an answer without a "body" array leaves
            // every book unchanged.
            for (int i = 0; updated != null && i < updated.length(); i++) {
                db.updateIsUp(updated.getString(i), 1);
            }
        } catch (HttpComm.NoNetException e) {
            e.printStackTrace();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // Reached on success and after both caught failures, so the database is closed in those
        // cases.
        db.close();
    }
}
