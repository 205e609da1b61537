/*
 * Holds a code string, an access token, a refresh token and an expires-in string for each token,
 * behind plain getters and setters.
 */
package com.pelvolia.book.beans;

public class AlipayRefreshToeknBean {

	/**
	 * Unlike AliPayLoginBean, this class does not extend UserBean, so it carries only these five
	 * fields and cannot be passed where a UserBean is expected.
	 */
	private String code;
	private String access_token;
	private String access_token_expires_in;
	private String refresh_token;
	private String refresh_token_expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public String getAccess_token_expires_in() {
		return access_token_expires_in;
	}

	public String getCode() {
		return code;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getRefresh_token_expires_in() {
		return refresh_token_expires_in;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAccess_token_expires_in(String access_token_expires_in) {
		this.access_token_expires_in = access_token_expires_in;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setRefresh_token_expires_in(String refresh_token_expires_in) {
		this.refresh_token_expires_in = refresh_token_expires_in;
	}

}
