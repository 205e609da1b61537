/*
 * Stores download-task records in one SQLite table and reads or writes them by download id or by
 * state. A private SQLiteOpenHelper creates the table the first time the database is opened, and
 * every public method gets its database from that helper. States are stored as the enum's ordinal,
 * so queries and updates compare against the ordinal as a string. DownloadResult does the row
 * mapping, through its Cursor constructor and its ContentValues builders.
 */
package com.youku.tv.app.downloadcomponent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import com.youku.tv.app.downloadcomponent.data.DownloadResult.DOWNLOAD_STATE;

import java.util.ArrayList;
import java.util.List;

public class AppsDatabaseHelper {
    
    private static final String TAG = AppsDatabaseHelper.class.getSimpleName();
    
    /**
     * The create statement and every query, insert, update and delete use this table name.
     */
    public static final String TABLE_DOWNLOAD_APP = "tbl_download_apps";

    private DataBaseHelper mHelper;

    /**
     * The selections in the query, delete and update methods spell out "_downloadid" and
     * "_downloadState" literally, so renaming these constants also means editing those strings.
     */
    public interface DBCOLUMNS {
        String ID = "_id";
        String DOWNLOAD_ID = "_downloadid";
        String URL = "_url";
        String NAME = "_name";
        String FILE_PATH = "_filePath";
        String TOTAL_SIZE = "_totalSize";
        String RECEIVED_SIZE = "_receivedSize";
        String DATA1 = "_data1";
        String DATA2 = "_data2";
        String DATA3 = "_data3";
        String DOWNLOAD_STATE = "_downloadState";
        String DOWNLOAD_TIME = "_downloadTime";
    };


    public AppsDatabaseHelper(Context context) {
        mHelper = new DataBaseHelper(context);
    }

    /**
     * Gives callers the helper's database directly, for access the methods here don't cover.
     */
    public SQLiteDatabase getDataBase() {
        return mHelper.getReadableDatabase();
    }

    private class DataBaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "youku_tv_market.db";
        // 数据库版本(每次升级时都需要定义一个代表版本的数字)
        private static final int DATABASE_VERSION = 1;


        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, CREATE_DOWNLOAD_APP);
            db.execSQL(CREATE_DOWNLOAD_APP);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Only _id is unique; _downloadid has no UNIQUE constraint, so repeated inserts of one id
         * add several rows, and updates or deletes by id then touch all of them.
         */
        private static final String CREATE_DOWNLOAD_APP = "CREATE TABLE IF NOT EXISTS "
                + TABLE_DOWNLOAD_APP
                + " ("
                + DBCOLUMNS.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBCOLUMNS.DOWNLOAD_ID + " VARCHAR NOT NULL,"
                + DBCOLUMNS.URL + " VARCHAR NOT NULL,"
                + DBCOLUMNS.NAME + " VARCHAR NOT NULL,"
                + DBCOLUMNS.FILE_PATH + " VARCHAR NOT NULL,"
                + DBCOLUMNS.TOTAL_SIZE + " INTEGER ,"
                + DBCOLUMNS.RECEIVED_SIZE + " INTEGER ,"
                + DBCOLUMNS.DATA1 + " VARCHAR ,"
                + DBCOLUMNS.DATA2 + " VARCHAR ,"
                + DBCOLUMNS.DATA3 + " VARCHAR ,"
                + DBCOLUMNS.DOWNLOAD_STATE + " INTEGER,"
                + DBCOLUMNS.DOWNLOAD_TIME + " INTEGER)";
    }

    /**
     * Returns the first row matching the id, or null when none matches; the finally block closes
     * the cursor even on the early return. A null id becomes the literal string "null" through
     * downloadid + "", so it matches no real row instead of throwing.
     */
    public DownloadResult getDownloadResult(String downloadid) {
        Cursor cursor = null;
        try {
            cursor = mHelper.getReadableDatabase().query(true, TABLE_DOWNLOAD_APP,
                    null, "_downloadid = ?", new String[] { downloadid + "" }, null, null, null, null);
            if (cursor.moveToNext()) {
                return new DownloadResult(cursor);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every row in the given state, or an empty list when there are none. For example, a
     * constant with ordinal 2 is matched as "_downloadState = '2'". The state must not be null.
     */
    public List<DownloadResult> getDownloadResults(DOWNLOAD_STATE state) {
        List<DownloadResult> results = new ArrayList<DownloadResult>();
        Cursor cursor = null;
        try {
            cursor = mHelper.getReadableDatabase().query(TABLE_DOWNLOAD_APP,
                    null, "_downloadState = ?", new String[] { state.ordinal() + "" }, null, null, null);
            while (cursor.moveToNext()) {
                DownloadResult result = new DownloadResult(cursor);
                results.add(result);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Returns the caller's own download id once db.insert reports a new row id. When the insert
     * fails (-1), it returns null. The inserted columns come from toFirstDownloadContentValues.
     */
    public String insertDownloadRequest(DownloadResult downloadResult) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long id = -1;
        String downloadId = null;

        id = db.insert(TABLE_DOWNLOAD_APP, null,
                downloadResult.toFirstDownloadContentValues());
        if (id != -1) {
            downloadId = downloadResult.getmDownloadId();
        }
        return downloadId;
    }

    /**
     * 从数据库中删除任务
     * 
     * @param downloadId
     */
    public int removeDownload(String downloadId) {
        // Returns the number of rows deleted, which is 0 when the id is unknown.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db.delete(TABLE_DOWNLOAD_APP, "_downloadid = ?", new String[] { downloadId + "" });
    }
    
    /**
     * Moves every row in state a to state b in one update and returns how many rows changed. For
     * example, with a at ordinal 1 and b at ordinal 0, all rows stored as 1 become 0.
     */
    public int setAStateToBState(DOWNLOAD_STATE a, DOWNLOAD_STATE b) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBCOLUMNS.DOWNLOAD_STATE, b.ordinal());
        return db.update(TABLE_DOWNLOAD_APP, values, DBCOLUMNS.DOWNLOAD_STATE + " = ?", new String[] { a.ordinal() + "" });
    }

    /**
     * Overwrites the columns from toUpdateDownloadContentValues on every row with this download
     * id. A return of 0 means no row had that id.
     */
    public int updateDownload(DownloadResult downloadResult) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db.update(TABLE_DOWNLOAD_APP, downloadResult.toUpdateDownloadContentValues(),
                "_downloadid = ?", new String[] { downloadResult.getmDownloadId() + "" });
    }
    
}
