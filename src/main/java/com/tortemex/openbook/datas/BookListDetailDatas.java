/*
 * Holds a ranked list of detail beans plus a total count, filled from a JSON string by Gson. The
 * static parseJSON rejects an empty string and turns any Gson failure into a ParseException. The
 * instance parse method, which ParseAble requires, delegates to parseJSON and rethrows a failure
 * as an org.apache.http ParseException that carries the original message.
 */
package com.tortemex.openbook.datas;

import com.google.myjson.Gson;
import com.tortemex.openbook.entity.BaseDetailBean;
import com.jaltavia.lang.Strings;
import com.renmevik.loader.service.ParseAble;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 榜单数据
 */
public class BookListDetailDatas implements ParseAble<BookListDetailDatas>,Serializable{
	private static final long serialVersionUID = -7748533496110587103L;
	/**
	 * Starts as an empty list, so a freshly constructed instance never returns null here.
	 */
	private ArrayList<BaseDetailBean> ranked = new ArrayList<BaseDetailBean>();
	private int total = 0;
	public ArrayList<BaseDetailBean> getRanked() {
		return ranked;
	}
	public void setRanked(ArrayList<BaseDetailBean> ranked) {
		this.ranked = ranked;
	}
	
	/**
	 * 解析数据
	 * @param str
	 * @return
	 * @throws ParseException
	 */
	public static BookListDetailDatas parseJSON(String str) throws ParseException{
		// Empty input fails before Gson is created, so callers get the same exception type for
		// empty and malformed text.
		if(Strings.isEmpty(str)){
			throw new ParseException();
		}
		BookListDetailDatas mDatas = null;
		try{
			Gson mGson = new Gson();
			mDatas = mGson.fromJson(str, BookListDetailDatas.class);
		}catch (Exception e) {
			throw new ParseException();
		}

		return mDatas;
	}
	
	@Override
	public BookListDetailDatas parse(String object)
			throws android.net.ParseException {
		try {
			return parseJSON(object);
		} catch (ParseException e) {
			// The trace is printed before conversion, so the original failure is logged even if
			// the caller swallows the rethrown exception.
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
		return "BookListDetailDatas [ranked=" + ranked + ", total=" + total
				+ "]";
	}
}
