package com.tortemex.openbook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.openbook.datas.BookShelfDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.jaltavia.lang.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The later shelf's books in a database: each book (its shelf entry, serialized) with when it was put
 * on the shelf and when it was last read, so the shelf lists them last downloaded or last read first.
 */
public class BookShelfDbHelper extends SQLiteOpenHelper {

	/** The order that lists the books last downloaded first; any other lists them last read first. */
	public static final String LOAD_ORDER = "com.tortemex.openbook.load_order";

	private static final String TABLE = "shelf";
	private static final String WHERE_ITEM = "type = ? AND book_id = ?";
	private static long lastStamp;

	public BookShelfDbHelper(Context context) {
		super(context, "bookshelf", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (type TEXT, book_id TEXT, item BLOB, loaded INTEGER, read INTEGER, "
				+ "PRIMARY KEY (type, book_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** A time for ordering, later than every one given before. */
	private static synchronized long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	/** An empty shelf. */
	public void initDatabase() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	/** Puts these books on the shelf, the first as the last put there. */
	public void saveDatas(BookShelfDatas datas) {
		for (int i = datas.size() - 1; i >= 0; i--) {
			insertItem(datas.get(i));
		}
	}

	public BookShelfDatas loadDatas(String order) {
		BookShelfDatas datas = new BookShelfDatas();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "item" }, null, null, null, null,
				LOAD_ORDER.equals(order) ? "loaded DESC" : "read DESC, loaded DESC");
		try {
			while (c.moveToNext()) {
				datas.add((BookShelfItem) Files.deserializeObject(new ByteArrayInputStream(c.getBlob(0))));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return datas;
	}

	/** Puts the book on the shelf as the last one downloaded, not yet read. */
	public void insertItem(BookShelfItem item) {
		ContentValues values = values(item);
		values.put("loaded", stamp());
		values.put("read", 0);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The book, on the shelf already, is the one being read. */
	public void insertItemWithRead(BookShelfItem item, CurrentReadMessage message) {
		ContentValues values = values(item);
		values.put("read", stamp());
		update(values, item.getShelfType(), item.getId());
	}

	/** Keeps the book's entry as it is now. */
	public void updateItem(BookShelfItem item) {
		update(values(item), item.getShelfType(), item.getId());
	}

	/** The book comes first in the read order. */
	public void updateItemOrder(BookShelfItem item) {
		ContentValues values = new ContentValues();
		values.put("read", stamp());
		update(values, item.getShelfType(), item.getId());
	}

	/** The book the reading screen left last comes first in the read order. */
	public void saveCurrentRead(CurrentReadMessage message) {
		if (message.id != null && message.type != null) {
			ContentValues values = new ContentValues();
			values.put("read", stamp());
			update(values, message.type, message.id);
		}
	}

	public void deleteItem(BookShelfItem item) {
		getWritableDatabase().delete(TABLE, WHERE_ITEM, new String[] { item.getShelfType().name(), item.getId() });
	}

	public void deleteItemById(String id) {
		getWritableDatabase().delete(TABLE, "book_id = ?", new String[] { id });
	}

	private void update(ContentValues values, BookShelfItem.ShelfType type, String id) {
		getWritableDatabase().update(TABLE, values, WHERE_ITEM, new String[] { type.name(), id });
	}

	private static ContentValues values(BookShelfItem item) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			Files.serializeObject(bytes, item);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ContentValues values = new ContentValues();
		values.put("type", item.getShelfType().name());
		values.put("book_id", item.getId());
		values.put("item", bytes.toByteArray());
		return values;
	}
}
