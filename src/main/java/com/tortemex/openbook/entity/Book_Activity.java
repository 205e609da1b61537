/*
 * Serializable holder for a total, a response code and an array of Book_Activity_Item entries.
 */
package com.tortemex.openbook.entity;

import java.io.Serializable;

public class Book_Activity implements Serializable {
	
	/**
	 * Not derived from the length of the array.
	 */
	private int total;
	
	/**
	 * Spelled responesCode, and its accessors carry the same spelling.
	 */
	private String responesCode;
	
	private Book_Activity_Item[] activities;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getResponesCode() {
		return responesCode;
	}

	public void setResponesCode(String responesCode) {
		this.responesCode = responesCode;
	}

	public Book_Activity_Item[] getActivities() {
		return activities;
	}

	public void setActivities(Book_Activity_Item[] activities) {
		this.activities = activities;
	}
	
}
