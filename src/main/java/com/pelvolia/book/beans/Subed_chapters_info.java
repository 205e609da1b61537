/*
 * Pairs an info string with a set of text ids; because it is a HashSet, duplicate ids are stored
 * once.
 */
package com.pelvolia.book.beans;

import java.util.HashSet;

public class Subed_chapters_info {
	private String info;// 已订阅图书
	/**
	 * Starts empty rather than null, but setSubed_textid_list can replace it with any set,
	 * including null.
	 */
	private HashSet<String> subed_textid_list = new HashSet<String>();

	public String getInfo() {
		return info;
	}

	public HashSet<String> getSubed_textid_list() {
		return subed_textid_list;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setSubed_textid_list(HashSet<String> subed_textid_list) {
		this.subed_textid_list = subed_textid_list;
	}
}
