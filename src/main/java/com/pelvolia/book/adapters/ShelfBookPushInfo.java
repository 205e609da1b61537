/*
 * Holds a pushed-book response of ret, msg and a body with a book count and a list of PushItem
 * entries. Each entry carries an image name, article id, title, times and an isChecked flag that
 * starts false.
 */
package com.pelvolia.book.adapters;

import java.util.ArrayList;

public class ShelfBookPushInfo {

	public String ret;
	public String msg;
	public PushBookInfo body;
	public class PushBookInfo{
		//书籍个数
		public String count_book;
		//书籍列表
		public ArrayList<PushItem> booklist;
	}
	
	public class PushItem{
		//图片地址
		public String imagefname;
		//bookid
		public String articleid;
		public String title;
		public String last_text_time;
		//最后更新日期
		public String lastupdate;
		//当前图书是否选中
		public boolean isChecked = false;
	}
}
