/*
 * Serializable holder for three OriginalListDatas sections, a count, a response code and a
 * BookRecommend list. It has the same fields as BookDetailDatas, but there is no type link between
 * the two.
 */
package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.BookRecommend;

import java.io.Serializable;
import java.util.List;

public class OriginalDatas implements Serializable {
	
	/**
	 * Explicit id of 1; changing it breaks deserialization of instances written with the current
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	private OriginalListDatas hotSelled; // 畅销榜详情
	private OriginalListDatas boutique; // 精品展示详情
	private OriginalListDatas commend; // 推荐详情
	/**
	 * Not computed from the sections; it holds whatever the response or a caller sets.
	 */
	private int total;
	private String responseCode;
	private List<BookRecommend> recommend;
	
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
	
	
}
