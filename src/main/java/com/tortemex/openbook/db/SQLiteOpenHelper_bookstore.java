/*
 * Opens the bookstore database under the name and version the caller passes. It creates the book
 * table from Metadata's column names and a table of recommended books. On an upgrade it drops both
 * tables and recreates them, so stored rows do not survive it.
 */
package com.tortemex.openbook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.openbook.db.Metadata.TableMeta;

/**
 * Creates the bookstore's tables: the books (Metadata) and the recommended books.
 */
public class SQLiteOpenHelper_bookstore extends SQLiteOpenHelper {

	public SQLiteOpenHelper_bookstore(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT and CH_ID is the primary key, so a second book with the same CH_ID
		// is rejected unless the insert replaces rows.
		db.execSQL("CREATE TABLE " + Metadata.TABLE_NAME + " (" + TableMeta.CH_ID + " TEXT PRIMARY KEY, "
				+ TableMeta.CH_NAME + " TEXT, " + TableMeta.EN_NAME + " TEXT, " + TableMeta.GROUP + " TEXT, "
				+ TableMeta.SHORT_NAME + " TEXT, " + TableMeta.SPACE + " TEXT, " + TableMeta.COMMENT + " TEXT, "
				+ TableMeta.BOOKDOWN + " TEXT, " + TableMeta.BOOKPRICE + " TEXT, " + TableMeta.PUBLISH + " TEXT, "
				+ TableMeta.SORT + " TEXT, " + TableMeta.BOOKTYPE + " TEXT)");
		// This table has no primary key, so the same recommended book can be stored more than
		// once.
		db.execSQL("CREATE TABLE b_bookRecommend (_id TEXT, _path TEXT, _adImageUrl TEXT, _adUrl TEXT, "
				+ "_format TEXT, _hint INTEGER, _url TEXT, _isShowAd TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the upgrade from failing when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + Metadata.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS b_bookRecommend");
		onCreate(db);
	}
}
