/*
 * Serializable holder for one book comment, with the commenter's name, date, time and text all
 * kept as strings and each field marked @FillAble.
 */
package com.tortemex.openbook.entity;

import com.jaltavia.annotation.FillAble;

import java.io.Serializable;

public class BookComment implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized comments compatible across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 7707511640578291436L;
	@FillAble
	private String bookCommentName;
	/**
	 * Date and time are kept as separate strings, and this class neither parses nor checks either
	 * of them.
	 */
	@FillAble
	private String bookCommentDate;
	@FillAble
	private String bookCommentTime;
	@FillAble
	private String bookCommentContent;

	public String getBookCommentName() {
		return bookCommentName;
	}

	public void setBookCommentName(String bookCommentName) {
		this.bookCommentName = bookCommentName;
	}

	public String getBookCommentDate() {
		return bookCommentDate;
	}

	public void setBookCommentDate(String bookCommentDate) {
		this.bookCommentDate = bookCommentDate;
	}

	public String getBookCommentTime() {
		return bookCommentTime;
	}

	public void setBookCommentTime(String bookCommentTime) {
		this.bookCommentTime = bookCommentTime;
	}

	public String getBookCommentContent() {
		return bookCommentContent;
	}

	public void setBookCommentContent(String bookCommentContent) {
		this.bookCommentContent = bookCommentContent;
	}

}
