/*
 * Interface over the bookstore's local book table. It offers several query forms that return
 * Bookstore objects or raw Cursors, add for a list of books returning an int, and relase.
 */
package com.tortemex.openbook.db;

import android.database.Cursor;

import com.tortemex.openbook.entity.Bookstore;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookstore's local book table (see Metadata).
 */
public interface DAO {

	ArrayList<Bookstore> queryByType(String type);

	Cursor query();

	int add(List<Bookstore> books);

	Bookstore query(long id);

	void relase();

	Cursor query(String sql, String[] selectionArgs);

	Cursor queryLike(String likeWhere);
}
