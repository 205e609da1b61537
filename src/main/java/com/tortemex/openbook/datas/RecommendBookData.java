package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.BookRecommend;

import java.io.Serializable;

/** The later shelf's recommendation banner (commendfocs.htm): the recommended books, the first one shown. */
public class RecommendBookData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BookRecommend[] commend;

	public BookRecommend[] getCommend() {
		return commend;
	}
}
