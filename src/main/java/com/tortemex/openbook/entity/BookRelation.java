/*
 * Describes a book linked to another book's detail record and converts such entries into Bookstore
 * objects, singly or as a list. Its string fields start empty, so getters return non-null values
 * unless a setter was given null.
 */
package com.tortemex.openbook.entity;

import com.jaltavia.annotation.FillAble;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookRelation implements Serializable {
	private static final long serialVersionUID = 6484673212476918607L;
	@FillAble
	private String bookCategory = "";
	@FillAble
	private String booksAuthor = "";
	@FillAble
	private String booksIntroduce = "";
	private String booksPrice = "";
	private String booksPublish = "";
	private String booksRecommend = "";
	private String booksRelationId = "";
	private String booksRelationURL = "";
	@FillAble
	private String booksname = "";

	/**
	 * Copies author, introduction, price, publisher, recommendation and name one to one, maps the
	 * relation URL to bookUrl and the relation id to id; bookCategory is not carried over, so the
	 * result's bookSort stays null. A null input gives null.
	 */
	public static Bookstore cast(BookRelation d) {
		Bookstore data = null;
		if (d == null)
			data = null;
		else {
			data = new Bookstore();
			data.setBookAuthor(d.getBooksAuthor());
			data.setBookIntroduce(d.getBooksIntroduce());
			data.setBookPrice(d.getBooksPrice());
			data.setBookPublish(d.getBooksPublish());
			data.setBookRecommend(d.getBooksRecommend());
			data.setBookname(d.getBooksname());
			data.setBookUrl(d.getBooksRelationURL());
			data.setId(d.getBooksRelationId());
		}
		return data;
	}

	/**
	 * Keeps size and order: three relations give three Bookstores at the same positions, and a
	 * null element becomes a null entry rather than being skipped. A null list gives null, an
	 * empty list an empty one.
	 */
	public static List<Bookstore> cast(List<BookRelation> d) {
		final List<Bookstore> data;
		if (d == null)
			data = null;
		else {
			data = new ArrayList<Bookstore>(d.size());
			for (int i = 0; i < d.size(); i++) {
				// d.get(i) is a BookRelation, so this resolves to the single-item overload, not a
				// recursive call on the list form.
				data.add(cast(d.get(i)));
			}
		}
		return data;
	}

	public String getBooksRelationId() {
		return booksRelationId;
	}

	public void setBooksRelationId(String booksRelationId) {
		this.booksRelationId = booksRelationId;
	}

	public String getBooksRelationURL() {
		return booksRelationURL;
	}

	public void setBooksRelationURL(String booksRelationURL) {
		this.booksRelationURL = booksRelationURL;
	}

	public String getBookCategory() {
		return bookCategory;
	}

	public void setBookCategory(String bookCategory) {
		this.bookCategory = bookCategory;
	}

	public String getBooksAuthor() {
		return booksAuthor;
	}

	public void setBooksAuthor(String booksAuthor) {
		this.booksAuthor = booksAuthor;
	}

	public String getBooksIntroduce() {
		return booksIntroduce;
	}

	public void setBooksIntroduce(String booksIntroduce) {
		this.booksIntroduce = booksIntroduce;
	}

	public String getBooksPrice() {
		return booksPrice;
	}

	public void setBooksPrice(String booksPrice) {
		this.booksPrice = booksPrice;
	}

	public String getBooksPublish() {
		return booksPublish;
	}

	public void setBooksPublish(String booksPublish) {
		this.booksPublish = booksPublish;
	}

	public String getBooksRecommend() {
		return booksRecommend;
	}

	public void setBooksRecommend(String booksRecommend) {
		this.booksRecommend = booksRecommend;
	}

	public String getBooksname() {
		return booksname;
	}

	public void setBooksname(String booksname) {
		this.booksname = booksname;
	}
}
