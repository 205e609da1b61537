package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * A ranking of the bookstore, shown by its title.
 */
public class BookRank implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}
}
