package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * One recharge in the account's pay record: how it was paid, the money and the time.
 */
public class RechargeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String money;
	private String time;

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}
}
