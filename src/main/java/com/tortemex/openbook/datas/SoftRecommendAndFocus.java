/*
 * Serializable response holder that pairs two SoftItems groups, commend and focus, with a response
 * code.
 */
package com.tortemex.openbook.datas;

import java.io.Serializable;

public class SoftRecommendAndFocus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String responseCode;

	/**
	 * Both groups start null and change only through their setters or deserialization.
	 */
	private SoftItems commend;

	private SoftItems focus;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public SoftItems getCommend() {
		return commend;
	}

	public void setCommend(SoftItems commend) {
		this.commend = commend;
	}

	public SoftItems getFocus() {
		return focus;
	}

	public void setFocus(SoftItems focus) {
		this.focus = focus;
	}

}
