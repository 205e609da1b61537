package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * The server's answer on a balance, a chapter's fee or a deduction: responseCode "0" is success,
 * result the outcome code, the balance after it, the fee asked and the chapters already paid.
 */
public class Balance implements Serializable {

	private static final long serialVersionUID = 1L;

	private String responseCode = "";
	private String msg = "";
	private String result = "";
	private String balance = "";
	private String m_balance = "";
	private String s_balance = "";
	private String fee = "";
	private String[] paidChapterId = new String[0];

	public boolean success() {
		return "0".equals(responseCode);
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}

	public String getBalance() {
		return balance;
	}

	/** the main account's part of the balance */
	public String getM_balance() {
		return m_balance;
	}

	/** the sub account's part of the balance */
	public String getS_balance() {
		return s_balance;
	}

	public String getFee() {
		return fee;
	}

	public String[] getPaidChapterId() {
		return paidChapterId;
	}
}
