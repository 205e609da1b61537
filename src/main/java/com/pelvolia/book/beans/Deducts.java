package com.pelvolia.book.beans;

import java.util.List;

/** One page of the user's consume records (responseCode "0" when read). */
public class Deducts {
	private String responseCode;
	private List<DedductItem> deductList;

	public String getResponseCode() {
		return responseCode;
	}

	public List<DedductItem> getDeductList() {
		return deductList;
	}
}
