/*
 * Serializable holder for one book's chapter data: an id, a name, two string flags and two
 * ChapterInfo lists, chapters and ctitles.
 */
package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.ChapterInfo;
import com.tortemex.openbook.entity.ChapterInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure and any
 * field change alters it.
 */
public class BookInfos implements Serializable {
	private String id;

	private String bookName;

	/**
	 * Kept as a raw string; no conversion happens here, so callers compare or parse it themselves.
	 */
	private String hasnext;

	private String startchap;

	/**
	 * Both lists start empty, but the setters replace them outright, so a null passed in is stored
	 * as null.
	 */
	private ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
	private ArrayList<ChapterInfo> ctitles = new ArrayList<ChapterInfo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getHasnext() {
		return hasnext;
	}

	public void setHasnext(String hasnext) {
		this.hasnext = hasnext;
	}

	public String getStartchap() {
		return startchap;
	}

	public void setStartchap(String startchap) {
		this.startchap = startchap;
	}

	public ArrayList<ChapterInfo> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<ChapterInfo> chapters) {
		this.chapters = chapters;
	}

	public ArrayList<ChapterInfo> getCtitles() {
		return ctitles;
	}

	public void setCtitles(ArrayList<ChapterInfo> ctitles) {
		this.ctitles = ctitles;
	}

}
