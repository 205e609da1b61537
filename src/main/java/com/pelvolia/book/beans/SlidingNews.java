/*
 * Response holding a ret string and a list of NewsBody entries, each with text fields only.
 */
package com.pelvolia.book.beans;

import java.util.List;

public class SlidingNews {

	public String ret;

	public List<NewsBody> body;

	public class NewsBody {
		public String id;

		public String ico;

		public String url;

		public String title;

		public String time;

		public String is_sticky;

		public String position;

		public String contents;
	}
}
