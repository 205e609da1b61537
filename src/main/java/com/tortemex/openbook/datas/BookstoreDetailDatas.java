/*
 * Serializable holder for one bookstore detail response: hot, best and recommended lists of
 * Bookstore entries, plus BookRecommend picture entries. The fields are public and also reachable
 * through getters and setters. None is initialized, so each list stays null until it is set, and a
 * getter returns the stored list itself.
 */
package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.BookRecommend;
import com.tortemex.openbook.entity.Bookstore;

import java.io.Serializable;
import java.util.List;

public class BookstoreDetailDatas implements Serializable {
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
