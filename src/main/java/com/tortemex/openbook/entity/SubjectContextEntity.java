/*
 * The subject sits nested under activity, so a parsed answer is read through getActivity() first,
 * and an answer without it leaves activity null.
 */
package com.tortemex.openbook.entity;

import java.io.Serializable;
import java.util.List;

/** A subject (专题): its title, picture, description, how often it was opened, and its books. */
public class SubjectContextEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Subject activity;

	public Subject getActivity() {
		return activity;
	}

	/**
	 * Getters only; click is the open count as an int and subject_books holds the subject's
	 * Bookstore entries, null when the answer lists none.
	 */
	public static class Subject implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String desc;
		private String imgurl;
		private int click;
		private List<Bookstore> subject_books;

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getImgurl() {
			return imgurl;
		}

		public int getClick() {
			return click;
		}

		public List<Bookstore> getSubject_books() {
			return subject_books;
		}
	}
}
