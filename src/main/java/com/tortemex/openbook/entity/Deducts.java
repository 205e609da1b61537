package com.tortemex.openbook.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's deductions as the server answers them (loaded through the app's BeanLoader).
 */
public class Deducts implements Serializable {

	private static final long serialVersionUID = 1L;

	/** how many deductions the account has in all; the list holds one page of them */
	private int total;
	private List<DedductItem> deductList = new ArrayList<DedductItem>();

	public int getTotal() {
		return total;
	}

	public List<DedductItem> getDeductList() {
		return deductList;
	}
}
