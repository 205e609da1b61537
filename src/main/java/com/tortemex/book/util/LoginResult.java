package com.tortemex.book.util;

import java.io.Serializable;

/**
 * The answer of the account service's login: code "1" is a login, with the session in data;
 * code "0" with data.authcode "true" asks for the verification code.
 */
public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String message;
	private Data data;

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String sid;
		private String token;
		private String authcode;

		public String getSid() {
			return sid;
		}

		public String getToken() {
			return token;
		}

		public String getAuthcode() {
			return authcode;
		}
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}
}
