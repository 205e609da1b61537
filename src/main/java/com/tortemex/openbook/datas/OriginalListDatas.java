/*
 * Holds one titled, paged list of BaseDetailBean books, used as a section inside OriginalDatas,
 * BookDetailDatas and SearchRecommandDatas. It can also be parsed alone: parseJSON rejects empty
 * input and runs Gson over the whole string, mapping any failure to ParseException, and parse
 * wraps that for the ParseAble interface.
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
 * 畅销榜/精品展示的数数据
 * </p>
 */
public class OriginalListDatas implements ParseAble<OriginalListDatas>, Serializable {

	private static final long serialVersionUID = -7748533496110587103L;
	
    /**
     * Package-private fields are still filled by Gson, which sets them by reflection under their
     * own names.
     */
    String tid;
    String title;
    int page;
    int total;
    public String getTid() {
		return tid;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public ArrayList<BaseDetailBean> getBooks() {
		return books;
	}
	public void setBooks(ArrayList<BaseDetailBean> books) {
		this.books = books;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	/**
	 * Declared after the accessors but initialised with each instance, so it is an empty list
	 * until JSON or setBooks replaces it.
	 */
	public ArrayList<BaseDetailBean> books = new ArrayList<BaseDetailBean>(); // 图书列表
	
    
	public static OriginalListDatas parseJSON(String json) throws ParseException {
		if (Strings.isEmpty(json)) {
			throw new ParseException();
		}
		OriginalListDatas datas = null;
		try {
			datas = new Gson().fromJson(json, OriginalListDatas.class);
		} catch (Exception e) {
			throw new ParseException();
		}
		return datas;
	}

	@Override
	public OriginalListDatas parse(String s) throws android.net.ParseException {
		try {
			return parseJSON(s);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new org.apache.http.ParseException(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return "BookListDetailDatas [ranked=" + books
				+ ", total=" + page + "]";
	}

}
