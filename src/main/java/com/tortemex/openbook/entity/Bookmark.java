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
}
