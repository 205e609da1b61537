/*
 * One page of book search results: a total count, the page's books, the current page number and a
 * flag for no results.
 */
package com.pelvolia.book.beans;

import java.util.ArrayList;

public class SearchResult {
	private int bkcount;
	/**
	 * Stays null until setBookList runs, so callers must check it before iterating.
	 */
	private ArrayList<NewBook> bookList;
	private int curpage;
	private boolean noResult;// 是否无结果

	public int getBkcount() {
		return bkcount;
	}

	public ArrayList<NewBook> getBookList() {
		return bookList;
	}

	public int getCurpage() {
		return curpage;
	}

	public boolean isNoResult() {
		return noResult;
	}

	public void setBkcount(int bkcount) {
		this.bkcount = bkcount;
	}

	public void setBookList(ArrayList<NewBook> bookList) {
		this.bookList = bookList;
	}

	public void setCurpage(int curpage) {
		this.curpage = curpage;
	}

	public void setNoResult(boolean noResult) {
		this.noResult = noResult;
	}

}
