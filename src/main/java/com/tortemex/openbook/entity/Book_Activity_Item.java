package com.tortemex.openbook.entity;

import java.io.Serializable;

/** One subject (专题) of a Book_Activity list: its id and title. */
public class Book_Activity_Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
