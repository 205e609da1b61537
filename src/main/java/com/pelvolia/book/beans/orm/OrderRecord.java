/*
 * Maps one row of the order_record table through ORMLite, pairing a book id and a user id with the
 * date the row was added. Every field sets useGetSet, so each column is read and written through
 * the getters and setters.
 */
package com.pelvolia.book.beans.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelvolia.base.db.orm.TableAble;

import java.util.Date;

@DatabaseTable(tableName = "order_record")
public class OrderRecord implements TableAble {
	/**
	 * These names are the column names in the annotations below, so queries can use the same
	 * constants.
	 */
	public static final String ID = "id", ADD_TIME = "add_time",
			BOOK_ID = "book_id", USER_ID = "user_id";
	/**
	 * addTime is stored as text in this pattern, so only the day survives: a value set in the
	 * afternoon reads back at midnight of that day.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * The database assigns id when the row is created.
	 */
	@DatabaseField(columnName = ID, generatedId = true, useGetSet = true)
	private int id;
	@DatabaseField(columnName = ADD_TIME, dataType = DataType.DATE_STRING, format = DATE_FORMAT, useGetSet = true)
	private Date addTime;
	@DatabaseField(columnName = BOOK_ID, useGetSet = true)
	private String bookId;
	@DatabaseField(columnName = USER_ID, useGetSet = true)
	private String userId;

	public Date getAddTime() {
		return addTime;
	}

	public String getBookId() {
		return bookId;
	}

	public int getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
