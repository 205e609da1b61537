package com.pelvolia.book.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.BookMark;
import com.pelvolia.book.beans.BookNote;
import com.pelvolia.book.beans.BookReview;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The shelf in the database: table bf holds each book once, table gx which user has it on the shelf
 * ("-1" before anyone has logged in).
 */
public class DBAdapter extends BaseDBAccess {

    public DBAdapter(Context context) {
        super(context);
    }

    /** The books on the shelf of uid, in their shelf order. */
    public Vector<BFBook> queryMyBFData(String uid) {
        Vector<BFBook> books = new Vector<BFBook>();
        Cursor c = db.rawQuery("SELECT bf.articleid, title, imgfile, bookurl, isup, replynum FROM bf JOIN gx ON bf.articleid = gx.articleid"
                + " WHERE gx.uid = ? ORDER BY sortid", new String[] { String.valueOf(uid) });
        while (c.moveToNext()) {
            BFBook book = new BFBook();
            book.setArticleid(c.getString(0));
            book.setTitle(c.getString(1));
            book.setImgFile(c.getString(2));
            book.setBookURL(c.getString(3));
            book.setIsUp(c.getInt(4));
            book.setReplynum_count(c.getString(5));
            book.setIsdelete(1);
            books.add(book);
        }
        c.close();
        return books;
    }

    /** Adds the book, or updates its title, cover and address when it is there already; false when it could not. */
    public boolean insertBook(BFBook book) {
        ContentValues v = new ContentValues();
        v.put("articleid", book.getArticleid());
        v.put("title", book.getTitle());
        v.put("imgfile", book.getImgFile());
        v.put("bookurl", book.getBookURL());
        v.put("finishflag", book.getFinishFlag());
        v.put("replynum", book.getReplynum_count());
        if (db.insertWithOnConflict("bf", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
            return true;
        }
        return db.update("bf", v, "articleid = ?", new String[] { book.getArticleid() }) > 0;
    }

    /** Puts the book on the shelf of uid; sync 0 means the server has not been told yet. */
    public long insertGx(String articleid, String uid, int sync) {
        ContentValues v = new ContentValues();
        v.put("articleid", articleid);
        v.put("uid", uid);
        v.put("sync", sync);
        return db.insertWithOnConflict("gx", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Takes the book off the shelf of uid. */
    public int deleteGx(String articleid, String uid) {
        return db.delete("gx", "articleid = ? AND uid = ?", new String[] { articleid, String.valueOf(uid) });
    }

    /** Gives the books put on the shelf before login to the user who has logged in. */
    public void UpDateBFUid(String uid) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        db.updateWithOnConflict("gx", v, "uid = ?", new String[] { "-1" }, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void UpDateSortId(String articleid, int sortid) {
        ContentValues v = new ContentValues();
        v.put("sortid", sortid);
        db.update("bf", v, "articleid = ?", new String[] { articleid });
    }

    /** Marks whether the book has new chapters to fetch. */
    public void updateIsUp(String articleid, int isup) {
        ContentValues v = new ContentValues();
        v.put("isup", isup);
        db.update("bf", v, "articleid = ?", new String[] { articleid });
    }

    /** Records the chapter of the book last downloaded and when. */
    public void updateSetBookFile(String articleid, String textid, long time) {
        ContentValues v = new ContentValues();
        v.put("lasttextid", textid);
        v.put("lasttime", time);
        db.update("bf", v, "articleid = ?", new String[] { articleid });
    }

    /** Removes the bookmark at this place of the chapter. */
    public int deleteOneMarkaid(String articleid, String chapterId, int location) {
        open();
        return db.delete("bookmark", "articleid = ? AND chapterid = ? AND location = ?",
                new String[] { articleid, chapterId, String.valueOf(location) });
    }

    /** Marks a chapter as bought (readable) or not for uid. */
    public void changeChapterReadable(Context context, String uid, String articleid, String textid, boolean readable) {
        open();
        if (readable) {
            ContentValues v = new ContentValues();
            v.put("uid", uid);
            v.put("articleid", articleid);
            v.put("textid", textid);
            db.insertWithOnConflict("readable", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            db.delete("readable", "uid = ? AND articleid = ? AND textid = ?", new String[] { uid, articleid, textid });
        }
    }

    /** The book as the shelf keeps it, or null. */
    public BFBook queryOneBook(String articleid) {
        open();
        Cursor c = db.rawQuery("SELECT title, imgfile, bookurl, isup, finishflag FROM bf WHERE articleid = ?", new String[] { articleid });
        BFBook book = null;
        if (c.moveToFirst()) {
            book = new BFBook();
            book.setArticleid(articleid);
            book.setTitle(c.getString(0));
            book.setImgFile(c.getString(1));
            book.setBookURL(c.getString(2));
            book.setIsUp(c.getInt(3));
            book.setFinishFlag(c.getString(4));
            book.setIsdelete(1);
        }
        c.close();
        return book;
    }

    /** Whether the book is kept here at all. */
    public boolean exitBookBF1(String articleid) {
        return queryOneBook(articleid) != null;
    }

    /** Whether the book is on the shelf of uid. */
    public boolean exitBookGx(String articleid, String uid) {
        open();
        Cursor c = db.rawQuery("SELECT 1 FROM gx WHERE articleid = ? AND uid = ?", new String[] { articleid, String.valueOf(uid) });
        boolean there = c.moveToFirst();
        c.close();
        return there;
    }

    /** Whether the book is kept here and on the shelf of uid. */
    public boolean exitBF1(String articleid, String uid) {
        return exitBookBF1(articleid) && exitBookGx(articleid, uid);
    }

    public long insertBookMark(BookMark mark) {
        open();
        ContentValues v = new ContentValues();
        v.put("articleid", mark.getArticleid());
        v.put("chapterid", mark.getChapterId());
        v.put("location", mark.getLocation());
        v.put("length", mark.getLength());
        v.put("chaptertitle", mark.getChapterTitle());
        v.put("content", mark.getContent());
        v.put("time", mark.getTime());
        return db.insertWithOnConflict("bookmark", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean existBookMark(String articleid, String chapterId, int location, Context context) {
        open();
        Cursor c = db.rawQuery("SELECT 1 FROM bookmark WHERE articleid = ? AND chapterid = ? AND location = ?",
                new String[] { articleid, chapterId, String.valueOf(location) });
        boolean there = c.moveToFirst();
        c.close();
        return there;
    }

    /** The book's bookmarks, newest first. */
    public List<BookMark> queryAllBookMark(String articleid, Context context) {
        open();
        List<BookMark> marks = new ArrayList<BookMark>();
        Cursor c = db.rawQuery("SELECT chapterid, location, length, chaptertitle, content, time FROM bookmark"
                + " WHERE articleid = ? ORDER BY time DESC", new String[] { articleid });
        while (c.moveToNext()) {
            BookMark mark = new BookMark();
            mark.setArticleid(articleid);
            mark.setChapterId(c.getString(0));
            mark.setLocation(c.getInt(1));
            mark.setLength(c.getInt(2));
            mark.setChapterTitle(c.getString(3));
            mark.setContent(c.getString(4));
            mark.setTime(c.getLong(5));
            marks.add(mark);
        }
        c.close();
        return marks;
    }

    /** Keeps a review written while it waits to be sent; -1 when it could not be kept. */
    public long insertBookReview(BookReview review) {
        open();
        ContentValues v = new ContentValues();
        v.put("uid", review.getUserId());
        v.put("articleid", review.getArticleid());
        v.put("content", review.getContent());
        v.put("time", review.getTime());
        return db.insert("review", null, v);
    }

    /** The number of reviews of the book, as it was when the book was shelved. */
    public String queryRepaly(String articleid) {
        open();
        Cursor c = db.rawQuery("SELECT replynum FROM bf WHERE articleid = ?", new String[] { articleid });
        String count = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return count;
    }

    /** Keeps a note, or replaces the kept one of the same id; its id, or -1 when it could not be kept. */
    public long insertBookNote(BookNote note, Context context) {
        open();
        ContentValues v = new ContentValues();
        if (note.getId() > 0) {
            v.put("id", note.getId());
        }
        v.put("articleid", note.getArticleid());
        v.put("chapterid", note.getChapterId());
        v.put("location", note.getLocation());
        v.put("length", note.getLength());
        v.put("chaptertitle", note.getChapterTitle());
        v.put("content", note.getContent());
        v.put("time", note.getTime());
        return db.insertWithOnConflict("note", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The chapter's notes whose passage lies, at least in part, between start and end. */
    public ArrayList<BookNote> queryBookNotes(String articleid, String chapterId, int start, int end, Context context) {
        return queryNotes("articleid = ? AND chapterid = ? AND location < CAST(? AS INTEGER) AND location + length > CAST(? AS INTEGER)",
                articleid, chapterId, String.valueOf(end), String.valueOf(start));
    }

    /** The book's notes, by chapter and place. */
    public ArrayList<BookNote> queryBookNotes(String articleid, Context context) {
        return queryNotes("articleid = ?", articleid);
    }

    /** The note of this id, or null. */
    public BookNote queryBookNote(long id, Context context) {
        ArrayList<BookNote> notes = queryNotes("id = ?", String.valueOf(id));
        return notes.isEmpty() ? null : notes.get(0);
    }

    public int deleteNote(long id) {
        open();
        return db.delete("note", "id = ?", new String[] { String.valueOf(id) });
    }

    private ArrayList<BookNote> queryNotes(String where, String... args) {
        open();
        ArrayList<BookNote> notes = new ArrayList<BookNote>();
        Cursor c = db.rawQuery("SELECT id, articleid, chapterid, location, length, chaptertitle, content, time FROM note WHERE "
                + where + " ORDER BY chapterid, location", args);
        while (c.moveToNext()) {
            BookNote note = new BookNote();
            note.setId(c.getLong(0));
            note.setArticleid(c.getString(1));
            note.setChapterId(c.getString(2));
            note.setLocation(c.getInt(3));
            note.setLength(c.getInt(4));
            note.setChapterTitle(c.getString(5));
            note.setContent(c.getString(6));
            note.setTime(c.getLong(7));
            notes.add(note);
        }
        c.close();
        return notes;
    }
}
