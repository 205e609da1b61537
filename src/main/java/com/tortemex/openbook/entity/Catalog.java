package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * One page of a book's chapter list as the server answers it, with the number of chapters in all.
 */
public class Catalog implements Serializable {

	private static final long serialVersionUID = 1L;

	private int total;
	private Catalog_Item[] chapters = new Catalog_Item[0];

	public int getTotal() {
		return total;
	}

	public Catalog_Item[] getchapters() {
		return chapters;
	}
}
