/*
 * Holds four strings behind plain getters and setters: a success value, content, a signature and
 * the signature's type. toString prints all four in full.
 */
package com.pelvolia.book.beans;

public class AliPayBean {
	private String success;
	private String content;
	private String sign;
	private String sign_type;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	@Override
	public String toString() {
		return "AliPayBean [success=" + success + ", content=" + content
				+ ", sign=" + sign + ", sign_type=" + sign_type + "]";
	}

}
