/*
 * Three string fields without setters or a constructor, so they stay null unless the parser fills
 * them.
 */
package com.tortemex.openbook.entity;

/**
 * 通行证接口（注册、登录）的结果，code 为 "1" 表示成功
 */
public class LoginResult {
	private String code;
	private String message;
	private String uname;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getUname() {
		return uname;
	}
}
