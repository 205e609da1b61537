/*
 * Holds a list of books under the freebooks key and a total, built from JSON by Gson in the same
 * way as BookFreeDatas. parseJSON rejects empty input and turns any Gson failure into
 * ParseException; parse prints that and rethrows for the ParseAble interface.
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
public class BookSaleDatas implements ParseAble<BookSaleDatas>, Serializable {

	private static final long serialVersionUID = -7748533496110587103L;

	private int total = 0;
	/**
	 * Starts empty, so a JSON document without freebooks leaves an empty list, not null.
	 */
	private ArrayList<BaseDetailBean> freebooks = new ArrayList<BaseDetailBean>(); // 图书列表

	public ArrayList<BaseDetailBean> getFreebooks() {
		return freebooks;
	}

	public void setFreebooks(ArrayList<BaseDetailBean> freebooks) {
		this.freebooks = freebooks;
	}

	public static BookSaleDatas parseJSON(String json) throws ParseException {
		if (Strings.isEmpty(json)) {
			throw new ParseException();
		}
		BookSaleDatas datas = null;
		try {
			// Gson fills fields by their names, so JSON keys have to match total and freebooks
			// exactly.
			datas = new Gson().fromJson(json, BookSaleDatas.class);
		} catch (Exception e) {
			throw new ParseException();
		}
		return datas;
	}

	@Override
	public BookSaleDatas parse(String s) throws android.net.ParseException {
		try {
			return parseJSON(s);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new org.apache.http.ParseException(e.getMessage());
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
		return "BookFreeDatas [discountbooks=" + freebooks
				+ ", total=" + total + "]";
	}

}
