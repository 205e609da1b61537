/*
 * Creates the reader's eight tables the first time book.db is opened. DBAdapter, LastReadTable and
 * RecodeHistoryTable then query these tables by name.
 */
package com.pelvolia.book.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The reader's database: the shelf, who has which book, the last place read, bookmarks, reviews waiting to be sent, bought chapters, the purchase history and the notes. */
public class DBOpenHelper extends SQLiteOpenHelper {
    static final String NAME = "book.db";
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade for an existing database instead
     * of onCreate.
     */
    static final int VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sortid gives the shelf order used by queryMyBFData. isup flags new chapters, and
        // lasttextid and lasttime record the last chapter downloaded and when.
        db.execSQL("CREATE TABLE bf (articleid TEXT PRIMARY KEY, title TEXT, imgfile TEXT, bookurl TEXT,"
                + " isup INTEGER DEFAULT 0, sortid INTEGER DEFAULT 0, lasttextid TEXT, lasttime INTEGER DEFAULT 0, finishflag TEXT, replynum TEXT)");
        // The pair key lets one book sit on several users' shelves. insertGx uses
        // CONFLICT_REPLACE, so shelving the same book again for a user replaces the row.
        db.execSQL("CREATE TABLE gx (articleid TEXT, uid TEXT, sync INTEGER DEFAULT 0, PRIMARY KEY (articleid, uid))");
        db.execSQL("CREATE TABLE last_read (articleid TEXT PRIMARY KEY, bookname TEXT, textid TEXT, posi INTEGER)");
        db.execSQL("CREATE TABLE readable (uid TEXT, articleid TEXT, textid TEXT, PRIMARY KEY (uid, articleid, textid))");
        // The key is book, chapter and place, so a second bookmark at the same place replaces the
        // first.
        db.execSQL("CREATE TABLE bookmark (articleid TEXT, chapterid TEXT, location INTEGER, length INTEGER, chaptertitle TEXT,"
                + " content TEXT, time INTEGER, PRIMARY KEY (articleid, chapterid, location))");
        db.execSQL("CREATE TABLE review (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, articleid TEXT, content TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE recode_history (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, articleid TEXT, textid TEXT,"
                + " sync INTEGER DEFAULT 0)");
        // insertBookNote can replace a note by this id, or leave it out so the database assigns a
        // new one.
        db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, articleid TEXT, chapterid TEXT, location INTEGER,"
                + " length INTEGER, chaptertitle TEXT, content TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
