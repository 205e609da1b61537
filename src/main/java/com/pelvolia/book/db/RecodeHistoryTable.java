package com.pelvolia.book.db;

import android.content.ContentValues;
import android.content.Context;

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
}
