/*
 * Holds a reply with msg, ret and a body of user counts, all kept as strings.
 */
package com.pelvolia.book.beans.bookreview;

public class BuyNumBean {

	public String msg;
	public String ret;
	public body body;

	public class body {
		public String uid;
		public String count_book;
		public String count_myfavor;
		public String count_comments;
	}

}
