/*
 * Extends DBAccess so that its protected newSQLiteOpenHelper hook returns a new DBOpenHelper built
 * from the given context.
 */
package com.pelvolia.book.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvolia.base.db.DBAccess;

public class BaseDBAccess extends DBAccess{

	public BaseDBAccess(Context context) {
		super(context);
	}

	@Override
	protected SQLiteOpenHelper newSQLiteOpenHelper(Context context) {
		return new DBOpenHelper(context);
	}
}
