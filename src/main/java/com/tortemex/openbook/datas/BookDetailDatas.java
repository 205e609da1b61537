/*
 * Serializable holder for a book-detail response: a count, a response code, a BookRecommend list
 * and three OriginalListDatas sections. Each field is read and replaced only through plain getters
 * and setters, with no checks or copying.
 */
package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.BookRecommend;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍详细数据
 */
public class BookDetailDatas implements Serializable {

	/**
	 * Fixed serialization id; keep it unchanged while the fields stay compatible, so instances
	 * written earlier still deserialize.
	 */
	private static final long serialVersionUID = 279889;

	private int total;

	private String responseCode;

	private List<BookRecommend> recommend; // 推荐列表

	/**
	 * Each section is a separately parseable list with its own title, page number and book list.
	 */
	private OriginalListDatas hotSelled;
	private OriginalListDatas boutique; //精品展示
	private OriginalListDatas commend; //推荐列表

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public List<BookRecommend> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<BookRecommend> recommend) {
		this.recommend = recommend;
	}

	public OriginalListDatas getHotSelled() {
		return hotSelled;
	}

	public void setHotSelled(OriginalListDatas hotSelled) {
		this.hotSelled = hotSelled;
	}

	public OriginalListDatas getBoutique() {
		return boutique;
	}

	public void setBoutique(OriginalListDatas boutique) {
		this.boutique = boutique;
	}

	public OriginalListDatas getCommend() {
		return commend;
	}

	public void setCommend(OriginalListDatas commend) {
		this.commend = commend;
	}
}
