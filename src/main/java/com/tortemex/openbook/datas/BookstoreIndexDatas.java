/*
 * Serializable holder for the bookstore home page: books and albums as Bookstore lists and
 * recommendations as BookRecommend entries. Each list starts empty rather than null. The setters
 * replace the reference, so passing null makes the matching getter return null.
 */
package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.BookRecommend;
import com.tortemex.openbook.entity.Bookstore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书城首页数据实体类
 * 
 */
public class BookstoreIndexDatas implements Serializable {
	public ArrayList<Bookstore> books = new ArrayList<Bookstore>();
	/**
	 * Declared as List, unlike the two ArrayList fields, so setBookRecommends accepts any List
	 * implementation.
	 */
	public List<BookRecommend> bookRecommends = new ArrayList<BookRecommend>();
	public ArrayList<Bookstore> albums = new ArrayList<Bookstore>();

	public List<BookRecommend> getBookRecommends() {
		return bookRecommends;
	}

	public void setBookRecommends(List<BookRecommend> bookRecommends) {
		this.bookRecommends = bookRecommends;
	}

	public ArrayList<Bookstore> getBooks() {
		return books;
	}

	public void setBooks(ArrayList<Bookstore> books) {
		this.books = books;
	}

	public ArrayList<Bookstore> getAlbums() {
		return albums;
	}

	public void setAlbums(ArrayList<Bookstore> albums) {
		this.albums = albums;
	}

}
