/*
 * Serializable response holder for one OriginalListDatas section of recommended books, plus a
 * total and a response code.
 */
package com.tortemex.openbook.datas;

import java.io.Serializable;

/**
 *         <p>
 *         搜索界面 -> 猜你喜欢
 *         </p>
 */
public class SearchRecommandDatas implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; no default section is created.
	 */
	private OriginalListDatas commend;

	private int total;

	private String responseCode;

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

}
