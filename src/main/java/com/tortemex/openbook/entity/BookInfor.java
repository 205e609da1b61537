/*
 * Holds the detail record for one book: an outer BookInfor wraps a BookIntro whose string fields
 * start empty rather than null, plus lists of related books and comments. Some BookIntro getters
 * reshape the stored value for display instead of returning it raw, so reading a field through its
 * getter may not give back what was set. BookInfor keeps its own serializing flag, set directly,
 * while BookIntro derives one from its status text; the two are independent.
 */
package com.tortemex.openbook.entity;

import com.jaltavia.annotation.FillAble;

import java.io.Serializable;
import java.util.ArrayList;

public class BookInfor implements Serializable {

	private static final long serialVersionUID = -1744658235274375899L;
	/**
	 * Created eagerly so getIntro returns a usable object unless setIntro is given null.
	 */
	private BookIntro intro = new BookIntro();
	/**
	 * Set only through setSerializing; nothing here keeps it in step with BookIntro.isSerializing.
	 */
	private boolean isSerializing;

	public boolean isSerializing() {
		return isSerializing;
	}

	public void setSerializing(boolean isSerializing) {
		this.isSerializing = isSerializing;
	}

	public BookIntro getIntro() {
		return intro;
	}

	public void setIntro(BookIntro intro) {
		this.intro = intro;
	}

	@Override
	public String toString() {
		return "BookInfor [intro=" + intro + "]";
	}

	public static class BookIntro implements Serializable {
		private static final long serialVersionUID = 364426492380910287L;

		/**
		 * Both lists start empty, so callers can add to them without a null check; the setters
		 * replace the list and may install null.
		 */
		private ArrayList<BookRelation> bookRelation = new ArrayList<BookRelation>();
		private ArrayList<BookComment> bookComment = new ArrayList<BookComment>();

		@FillAble
		private String bookAuthor = "";
		@FillAble
		private String bookIntroduce = "";
		@FillAble
		private String bookName = "";
		@FillAble
		private String bookPrice = "";
		@FillAble
		private String bookPublish = "";
		@FillAble
		private String bookRecommend = "";
		@FillAble
		private String bookCategory = "";
		@FillAble
		private String status = "";
		/**
		 * Public as well as getter-backed, so callers can write it without going through
		 * setChapterCounts or setFeeType.
		 */
		@FillAble
		public String chapterCounts = "";
		@FillAble
		public String feeType = "";
		private String bookType = "";
		private String bookURL = "";
		private String id = "";

		@Override
		public String toString() {
			return "BookIntro [bookRelation=" + bookRelation + ", bookAuthor="
					+ bookAuthor + ", bookIntroduce=" + bookIntroduce
					+ ", bookName=" + bookName + ", bookPrice=" + bookPrice
					+ ", bookPublish=" + bookPublish + ", bookRecommend="
					+ bookRecommend + ", bookCategory=" + bookCategory
					+ ", status=" + status + ", bookType=" + bookType
					+ ", bookURL=" + bookURL + ", id=" + id + "]"+feeType;
		}
		
		public String getFeeType() {
			return feeType;
		}

		public void setFeeType(String feeType) {
			this.feeType = feeType;
		}

		/**
		 * Derived purely from status: true only for an exact match of "连载中", so an empty or
		 * differently worded status gives false. Unlike the outer BookInfor flag, it cannot be set
		 * directly.
		 */
		public boolean isSerializing() {
			return status.equals("连载中");
		}

		public String getChapterCounts() {
			return chapterCounts;
		}

		public void setChapterCounts(String chapterCounts) {
			this.chapterCounts = chapterCounts;
		}

		public ArrayList<BookRelation> getBookRelation() {
			return bookRelation;
		}

		public void setBookRelation(ArrayList<BookRelation> bookRelation) {
			this.bookRelation = bookRelation;
		}

		public String getBookAuthor() {
			return bookAuthor;
		}

		public void setBookAuthor(String bookAuthor) {
			this.bookAuthor = bookAuthor;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getBookIntroduce() {
			return bookIntroduce;
		}

		public void setBookIntroduce(String bookIntroduce) {
			this.bookIntroduce = bookIntroduce;
		}

		/**
		 * Wraps the stored name in 《》, so setBookName followed by getBookName does not round-trip;
		 * a stored name Tea comes back as 《Tea》, and an empty name as 《》.
		 */
		public String getBookName() {
			return "《" + bookName + "》";
		}

		public void setBookName(String bookName) {
			this.bookName = bookName;
		}

		/**
		 * Only the exact string "0" becomes "免费"; "0.00" or "" pass through unchanged.
		 * Bookstore.isPayBook treats both "0" and "免费" as free.
		 */
		public String getBookPrice() {
			return "0".equals(bookPrice)?"免费":bookPrice;
		}

		public void setBookPrice(String bookPrice) {
			this.bookPrice = bookPrice;
		}

		public String getBookPublish() {
			return bookPublish;
		}

		public void setBookPublish(String bookPublish) {
			this.bookPublish = bookPublish;
		}

		public String getBookRecommend() {
			return bookRecommend;
		}

		public void setBookRecommend(String bookRecommend) {
			this.bookRecommend = bookRecommend;
		}

		public String getBookType() {
			return bookType;
		}

		public void setBookType(String bookType) {
			this.bookType = bookType;
		}

		public String getBookURL() {
			return bookURL;
		}

		public void setBookURL(String bookURL) {
			this.bookURL = bookURL;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public ArrayList<BookComment> getBookComment() {
			return bookComment;
		}

		public void setBookComment(ArrayList<BookComment> bookComment) {
			this.bookComment = bookComment;
		}

		public String getBookCategory() {
			return bookCategory;
		}

		public void setBookCategory(String bookCategory) {
			this.bookCategory = bookCategory;
		}

	}

}
