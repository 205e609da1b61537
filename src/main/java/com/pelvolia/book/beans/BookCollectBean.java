/*
 * Holds a collected-books reply: ret and msg strings, and a body with a count and a list of books,
 * every book field kept as a string.
 */
package com.pelvolia.book.beans;

import java.util.List;

public class BookCollectBean {
	public class body{
		public String count;
		public List<CollectList> booklist;
	}
	public class CollectList{
		public String articleid;
		public String title;
		public String finishflag;
		public String wordtotal;
		public String subhead;
		public String author;
		public String imagefname;
		public String chapter_id;
		public String source;
	}
	
	public String ret;
	public String msg;
	public body body;
}
