/*
 * Upload response: ret, msg, and body holding headimg.
 */
package com.pelvolia.book.beans;

public class UpLoadImgBean {
	// ret: 接口执行结果。Rest状态，success 表示接口执行成功，否则表示接口错误。
	public String ret;

	public body body;

	public class body {
		public String headimg;
	}

	public String msg;
}
