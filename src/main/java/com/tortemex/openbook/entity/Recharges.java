package com.tortemex.openbook.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's recharges as the server answers them (loaded through the app's BeanLoader).
 */
public class Recharges implements Serializable {

	private static final long serialVersionUID = 1L;

	/** how many recharges the account has in all; the list holds one page of them */
	private int total;
	private List<RechargeItem> rechargeList = new ArrayList<RechargeItem>();

	public int getTotal() {
		return total;
	}

	public List<RechargeItem> getRechargeList() {
		return rechargeList;
	}
}
