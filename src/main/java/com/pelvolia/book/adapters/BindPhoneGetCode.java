/*
 * Holds a reply carrying msg, ret and a body with mobile, status and vcode strings.
 */
package com.pelvolia.book.adapters;

public class BindPhoneGetCode {
	//绑定信息的body
	public body body;
	public String msg;
	public String ret;
	public class body{
		/**
		 * 手机号码
		 * */

		public String mobile;
		
		/**
		 * 验证码发送状态
		 * */
		public String status;
		/**
		 * 实际发送的验证码
		 * */
		public String vcode;
	}
}
