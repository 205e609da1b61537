package com.pelvolia.book.beans;

/** Answer to the points-for-coins exchange (ret 200 exchanged, 202 refused). */
public class ChangYBBean {
	public String ret;
	public String msg;
}
