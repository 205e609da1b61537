package com.pelvolia.book.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvolia.book.beans.UnLoginRecode;

import java.util.ArrayList;
import java.util.List;

/** The purchase history kept on the device, each row marked once the server has it too. */
public class RecodeHistoryTable extends BaseDBAccess {

    public RecodeHistoryTable(Context context) {
        super(context);
    }

    /** Marks the row as known to the server. */
    public void updateSync(int id) {
        ContentValues v = new ContentValues();
        v.put("sync", 1);
        db.update("recode_history", v, "id = ?", new String[] { String.valueOf(id) });
    }

    /** Records the chapters (textids, as the list's text) of a book bought by uid; sync 1 when the server knows. */
    public long insertRecord(String uid, String articleid, int sync, String textids) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("articleid", articleid);
        v.put("textid", textids);
        v.put("sync", sync);
        return db.insert("recode_history", null, v);
    }

    /** Replaces the record of the book bought by uid; the number of rows changed (0: none yet). */
    public int updateRecord(String uid, String articleid, int sync, String textids) {
        ContentValues v = new ContentValues();
        v.put("textid", textids);
        v.put("sync", sync);
        return db.update("recode_history", v, "uid = ? AND articleid = ?", new String[] { uid, articleid });
    }

    /** The chapters of the book bought by uid, all records together ("" when none). */
    public String queryRecordHistroy(String uid, String articleid) {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.rawQuery("SELECT textid FROM recode_history WHERE uid = ? AND articleid = ?", new String[] { uid, articleid });
        while (c.moveToNext()) {
            sb.append(c.getString(0));
        }
        c.close();
        return sb.toString();
    }

    /** The records of the book bought by uid that the server does not have yet. */
    public List<UnLoginRecode> queryUnSyncToServerForOldVersion(String articleid, String uid) {
        List<UnLoginRecode> records = new ArrayList<UnLoginRecode>();
        Cursor c = db.rawQuery("SELECT id, textid FROM recode_history WHERE articleid = ? AND uid = ? AND sync = 0",
                new String[] { articleid, uid });
        while (c.moveToNext()) {
            records.add(new UnLoginRecode(c.getInt(0), c.getString(1)));
        }
        c.close();
        return records;
    }
}
