/*
 * Holds a list of discounted books and a total, built from JSON by Gson. parseJSON rejects empty
 * input and turns any Gson failure into ParseException, and parse adapts that for the ParseAble
 * interface.
 */
package com.tortemex.openbook.datas;

import com.google.gson.Gson;
import com.tortemex.openbook.entity.BaseDetailBean;
import com.jaltavia.lang.Strings;
import com.renmevik.loader.service.ParseAble;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 免费区数据
 * </p>
 */
public class BookFreeDatas implements ParseAble<BookFreeDatas>, Serializable {

	private static final long serialVersionUID = -7748533496110587103L;

	private int total = 0;
	/**
	 * Starts as an empty list, so JSON without a discountbooks key leaves an empty list rather
	 * than null.
	 */
	private ArrayList<BaseDetailBean> discountbooks = new ArrayList<BaseDetailBean>(); // 图书列表

	public ArrayList<BaseDetailBean> getDiscountbooks() {
		return discountbooks;
	}

	public void setDiscountbooks(ArrayList<BaseDetailBean> discountbooks) {
		this.discountbooks = discountbooks;
	}

	public static BookFreeDatas parseJSON(String json) throws ParseException {
		// Input that Strings.isEmpty reports as empty is rejected before Gson runs, because Gson
		// returns null for empty text instead of an object.
		if (Strings.isEmpty(json)) {
			throw new ParseException();
		}
		BookFreeDatas datas = null;
		try {
			datas = new Gson().fromJson(json, BookFreeDatas.class);
		} catch (Exception e) {
			throw new ParseException();
		}
		return datas;
	}

	@Override
	public BookFreeDatas parse(String s) throws android.net.ParseException {
		try {
			return parseJSON(s);
		} catch (ParseException e) {
			e.printStackTrace();
			// The thrown type is the declared android.net.ParseException, so callers catching
			// by that type handle it.
			throw new android.net.ParseException(e.getMessage());
		}
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "BookFreeDatas [discountbooks=" + discountbooks + ", total="
				+ total + "]";
	}

}
