/*
 * A plain holder with getters and setters; success stays a string, so callers compare it with "T"
 * instead of testing a boolean.
 */
package com.tortemex.openbook.entity;

/**
 * 支付宝订单：服务器是否生成了订单（"T" 为成功），以及交给安全支付服务的订单内容
 */
public class OrderInfo {
	private String success;
	private String content;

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
}
