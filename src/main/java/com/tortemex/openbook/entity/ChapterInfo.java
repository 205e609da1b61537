/*
 * Serializable holder for one chapter: id, name, word count, text and two flags, all kept as
 * strings.
 */
package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields.
 */
public class ChapterInfo implements Serializable {

	private String chapterId;
	private String chapterName;
	/**
	 * The word count is a string, so arithmetic on it needs parsing first.
	 */
	private String wordsCount;
	private String chapterContent;
	/**
	 * isShow and isVip are raw strings, not booleans; their meaning depends on the values the
	 * source sends.
	 */
	private String isShow;
	private String isVip;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getWordsCount() {
		return wordsCount;
	}

	public void setWordsCount(String wordsCount) {
		this.wordsCount = wordsCount;
	}

	public String getChapterContent() {
		return chapterContent;
	}

	public void setChapterContent(String chapterContent) {
		this.chapterContent = chapterContent;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

}
