package com.pelvolia.book.beans;

import java.util.ArrayList;

/**
 * Describes an album of books with its title, image URL, click count, discount flag and book list.
 */
public class Theme {
	private String alubm_title;// 专辑名字
	private String imgUrl;// 图片url
	private int nub;// 点击量
	/**
	 * A boxed Boolean that starts as false; after setIsDiscount(null), getIsDiscount returns null,
	 * and unboxing that value throws.
	 */
	private Boolean isDiscount = false;// 是否打折图书
	/**
	 * Starts as an empty list, so getBookList returns an empty list rather than null until
	 * setBookList replaces it.
	 */
	private ArrayList<NewBook> bookList = new ArrayList<NewBook>();

	public String getAlubm_title() {
		return alubm_title;
	}

	public ArrayList<NewBook> getBookList() {
		return bookList;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public Boolean getIsDiscount() {
		return isDiscount;
	}

	public int getNub() {
		return nub;
	}

	public void setAlubm_title(String alubm_title) {
		this.alubm_title = alubm_title;
	}

	public void setBookList(ArrayList<NewBook> bookList) {
		this.bookList = bookList;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsDiscount(Boolean isDiscount) {
		this.isDiscount = isDiscount;
	}

	public void setNub(int nub) {
		this.nub = nub;
	}
}
