package com.pelvolia.book.beans;

/** Answer to a nickname change (ret 200 changed). */
public class EditNameBean {
	public String ret;
	public String msg;
}
