/*
 * Serializable record of reading position within one shelf item: its id, shelf type, and current
 * read and chapter values.
 */
package com.tortemex.openbook.entity;

import java.io.Serializable;

public class CurrentReadMessage implements Serializable {
	public CurrentReadMessage(String id, BookShelfItem.ShelfType type, int currentRead, int currentChapter) {
		this.id = id;
		this.type = type;
		this.percent = percent;
		this.currentRead = currentRead;
		this.currentChapter = currentChapter;
	}
	public String id;
	public BookShelfItem.ShelfType type;
	public int percent;
	public int currentRead;
	public int currentChapter;
	/**
	 * The constructor leaves these at 0; callers assign them directly.
	 */
	public int allOffset;
	public long size;
}
