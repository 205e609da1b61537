package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * What the book download answers instead of the file (HTTP 201): responseCode "0" is success, result
 * "2" already bought, "4" balance too low, with a message for the user.
 */
public class DownResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String responseCode = "";
	private String result = "";
	private String msg = "";

	public boolean success() {
		return "0".equals(responseCode);
	}

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
