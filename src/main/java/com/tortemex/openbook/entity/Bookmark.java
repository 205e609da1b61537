package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * One bookmark: the chapter and the offset in it, with the chapter name, the date and the percent
 * of the book read, as the bookmark lists show them.
 */
public class Bookmark implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String url;
	public String date;
	public String percent;
	public int chapterIndex;
	public int offset;

	/** Two bookmarks are the same when they mark the same place: the same chapter and offset in it. */
	@Override
	public boolean equals(Object o) {
		return o instanceof Bookmark && ((Bookmark) o).chapterIndex == chapterIndex && ((Bookmark) o).offset == offset;
	}

	@Override
	public int hashCode() {
		return chapterIndex * 31 + offset;
	}
}
