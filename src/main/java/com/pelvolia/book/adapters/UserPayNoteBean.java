/*
 * Holds a pay-record reply: ret and msg strings, and a body whose list gives each order's number,
 * time, money and coin count as strings.
 */
package com.pelvolia.book.adapters;

import java.util.ArrayList;

public class UserPayNoteBean {
	public class body {
		public String count;
		public ArrayList<payList> pay_list;
	}

	public class payList {
		public String order_sn;
		public String time;
		public String money;
		public String coin_num;
		public String aliases_info;
	}

	public String msg;
	public String ret;
	public body body;
}
