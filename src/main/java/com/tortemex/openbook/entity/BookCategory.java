package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * A category of the bookstore, shown by its title.
 */
public class BookCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The name and image the local category list shows. */
	public String localCategoryName;
	public int localCategoryImage;
	private String title;

	public String getTitle() {
		return title;
	}
}
