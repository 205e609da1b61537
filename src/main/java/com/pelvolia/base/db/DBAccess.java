/*
 * Gives subclasses one writable database that is opened lazily: open builds the helper from
 * newSQLiteOpenHelper only the first time, and gets a new database whenever the current one is
 * null or closed, returning this so calls can chain.
 */
package com.pelvolia.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens and closes the database that a subclass's helper describes. */
public abstract class DBAccess {

    protected final Context context;
    protected SQLiteOpenHelper helper;
    protected SQLiteDatabase db;

    public DBAccess(Context context) {
        this.context = context;
    }

    protected abstract SQLiteOpenHelper newSQLiteOpenHelper(Context context);

    public DBAccess open() {
        if (db == null || !db.isOpen()) {
            if (helper == null) {
                helper = newSQLiteOpenHelper(context);
            }
            db = helper.getWritableDatabase();
        }
        return this;
    }

    public void close() {
        if (helper != null) {
            helper.close();
        }
        // The helper is kept after close, so the next open reuses it and simply reopens through
        // getWritableDatabase.
        db = null;
    }
}
