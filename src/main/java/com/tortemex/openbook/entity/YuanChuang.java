/*
 * Serializable holder for three Bookstore lists, hot, best and recommended, plus a list of
 * BookRecommend picture entries.
 */
package com.tortemex.openbook.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure.
 */
public class YuanChuang implements Serializable {

	/**
	 * Public and without defaults, so each list is null until set and can be changed directly
	 * without the setters.
	 */
	public List<Bookstore> bookHotList;
	public List<Bookstore> bookBestList;
	public List<Bookstore> bookRecommendList;
	public List<BookRecommend> bookRecommendPics;
	public List<Bookstore> getBookHotList() {
		return bookHotList;
	}
	public void setBookHotList(List<Bookstore> bookHotList) {
		this.bookHotList = bookHotList;
	}
	public List<Bookstore> getBookBestList() {
		return bookBestList;
	}
	public void setBookBestList(List<Bookstore> bookBestList) {
		this.bookBestList = bookBestList;
	}
	public List<Bookstore> getBookRecommendList() {
		return bookRecommendList;
	}
	public void setBookRecommendList(List<Bookstore> bookRecommendList) {
		this.bookRecommendList = bookRecommendList;
	}
	public List<BookRecommend> getBookRecommendPics() {
		return bookRecommendPics;
	}
	public void setBookRecommendPics(List<BookRecommend> bookRecommendPics) {
		this.bookRecommendPics = bookRecommendPics;
	}
	
	
}
