package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * A ranking of the bookstore, shown by its title.
 */
public class BookRank implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	/** The address of the ranking's book list. */
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
