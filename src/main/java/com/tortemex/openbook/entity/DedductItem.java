package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * One deduction in the account's consume record: the book, the fee and the time.
 */
public class DedductItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookName;
	private String fee;
	private String time;

	public String getBookName() {
		return bookName;
	}

	public String getFee() {
		return fee;
	}

	public String getTime() {
		return time;
	}
}
