package com.pelvolia.book.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolia.book.beans.RDBook;

/** Where each book was last read: its chapter and the place in it. */
public class LastReadTable extends BaseDBAccess {

    public LastReadTable(Context context) {
        super(context);
    }

    public long insertLastRead(RDBook book) {
        ContentValues v = new ContentValues();
        v.put("articleid", book.getArticleId());
        v.put("bookname", book.getBookName());
        v.put("textid", book.getTextId());
        v.put("posi", book.getPosi());
        return db.insertWithOnConflict("last_read", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The last place read in the book, or null when it was never opened. */
    public RDBook queryLastBook(String articleid) {
        open();
        Cursor c = db.rawQuery("SELECT bookname, textid, posi FROM last_read WHERE articleid = ?", new String[] { articleid });
        RDBook book = null;
        if (c.moveToFirst()) {
            book = new RDBook();
            book.setArticleId(articleid);
            book.setBookName(c.getString(0));
            book.setTextId(c.getString(1));
            book.setPosi(c.getInt(2));
        }
        c.close();
        return book;
    }
}
