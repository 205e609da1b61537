/*
 * Flat record for a book in the store listing, with public fields that callers may read or write
 * directly alongside the getters and setters. Static cast methods build instances from
 * BaseDetailBean objects, singly or per list, and BookRelation.cast builds them from related-book
 * entries. Identity rests on id alone: equals and hashCode look only at id, so instances
 * deduplicate in sets and maps regardless of their other fields. Most getters return fields
 * unchanged; getBookSort and isPayBook interpret particular string values.
 */
package com.tortemex.openbook.entity;

import com.jaltavia.annotation.FillAble;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bookstore implements Serializable {

	private static final long serialVersionUID = -4511329167039190470L;
	public String id;
	@FillAble
	public String bookname; // 书本名称
	public String bookUrl; // 书本图片的路径
	
	public String bookIntroduce; // 简介
	@FillAble
	public String bookAuthor; // 作者
	
	
	public String bookRecommend; // 编辑的推介语
	public String bookDownUrl; // 下载时的地址
	public String bookPrice; // 书本价格
	public String bookPublish;	// 出版社
	public List<BookRelation>  bookRelations;
	
	public String bookComment;	// 书本评论
	
	@FillAble
	public String status;
	public String chapterCounts;// 章节数
	public String wordcounts;	// 字数
	public String grade;		//用户评级
	public String feeType;		
	/**
	 * Boxed and initialised to false, so they stay non-null until a setter is given null.
	 */
	public Boolean isLoad = false;	// 详细信息是否下载完成
	public Boolean loadFail = false;	// 加载失败了？
	
	public String firstTag;
	@FillAble
	public String bookSort; //分类
	/**
	 * Every constructor path, cast included, leaves this at "book" unless setBookType changes it.
	 */
	public String bookType = "book";
	
	public List<BookComment> bookCommentList;
	/**
	 * Public flag with no getter or setter; none of the methods here assign it.
	 */
	public boolean isSerializing;
	
	public Bookstore() {
	}

	/**
	 * Each parameter maps to the field of the same name regardless of capitalisation; all other
	 * fields keep their defaults.
	 */
	public Bookstore(String id, String bookname, String bookUrl,
			String BookIntroduce, String Bookauthor, String BookRecommend) {

		this.id = id;
		this.bookname = bookname;
		this.bookUrl = bookUrl;
		this.bookIntroduce = BookIntroduce;
		this.bookAuthor = Bookauthor;
		this.bookRecommend = BookRecommend;

	}
	/**
	 * Same as the six-argument form, plus status and feeType.
	 */
	public Bookstore(String id, String bookname, String bookUrl,
			String BookIntroduce, String Bookauthor, String BookRecommend,String Status,String FeeType) {

		this.id = id;
		this.bookname = bookname;
		this.bookUrl = bookUrl;
		this.bookIntroduce = BookIntroduce;
		this.bookAuthor = Bookauthor;
		this.bookRecommend = BookRecommend;
		this.status = Status;
		this.feeType = FeeType;

	}

	

	/**
	 * Maps eight bean getters one to one; chapterCounts, feeType, bookPublish and the other fields
	 * stay at their defaults. A null bean gives null.
	 */
	public static Bookstore cast(BaseDetailBean d) {
		if (d == null)
			return null;
		final Bookstore data = new Bookstore();
		data.bookAuthor = d.getDetailAuthor();
		data.bookname = d.getDetailName();
		data.bookUrl = d.getDetailPicURL();
		data.bookSort = d.getDetailSort();
		data.bookIntroduce = d.getDetailIntro();
		data.bookPrice = d.getDetailPrice(); 
		data.status = d.getDetailStatus();
		data.id = d.getId();
		return data;
	}
	

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getChapterCounts() {
		return chapterCounts;
	}

	public void setChapterCounts(String chapterCounts) {
		this.chapterCounts = chapterCounts;
	}

	public String getWordcounts() {
		return wordcounts;
	}

	public void setWordcounts(String wordcounts) {
		this.wordcounts = wordcounts;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * Keeps order and size, turning null elements into null entries; a null list returns null.
	 */
	public static List<Bookstore> cast(List<BaseDetailBean> d) {
		if (d == null)
			return null;
		final List<Bookstore> data = new ArrayList<Bookstore>();
		for (BaseDetailBean dd : d) {
			Bookstore bookstore = cast(dd);
			data.add(bookstore);
		}

		return data;
	}
	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public void setBookAuthor(String Bookauthor) {
		this.bookAuthor = Bookauthor;
	}

	public String getBookRecommend() {
		return bookRecommend;
	}

	public void setBookRecommend(String BookRecommend) {
		this.bookRecommend = BookRecommend;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}

	public String getBookIntroduce() {
		return bookIntroduce;
	}

	public void setBookIntroduce(String BookIntroduce) {
		this.bookIntroduce = BookIntroduce;
	}

	public String getBookDownUrl() {
		return bookDownUrl;
	}

	public void setBookDownUrl(String bookDownUrl) {
		this.bookDownUrl = bookDownUrl;
	}

	public String getBookPrice() {
		return bookPrice;
	}

	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;

	}

	public List<BookComment> getBookCommentList() {
		return bookCommentList;
	}

	public void setBookCommentList(List<BookComment> bookCommentList) {
		this.bookCommentList = bookCommentList;
	}

	public String getBookPublish() {
		return bookPublish;
	}

	public void setBookPublish(String bookPublish) {
		this.bookPublish = bookPublish;
	}

	public List<BookRelation> getBookRelations() {
		return bookRelations;
	}

	public void setBookRelations(List<BookRelation> bookRelations) {
		this.bookRelations = bookRelations;
	}

	public String getBookComment() {
		return bookComment;
	}

	public void setBookComment(String bookComment) {
		this.bookComment = bookComment;
	}

	public String getBookSort() {

		// Only the literal text "null" is replaced by "无"; a real null is returned as null, and
		// any other value, the empty string included, passes through.
		return bookSort == null || !bookSort.equals("null") ? bookSort : "无";
	}

	public void setBookSort(String bookSort) {
		this.bookSort = bookSort;
	}

	public String getFirstTag() {

		return firstTag;
	}

	public void setFirstTag(String tag) {
		this.firstTag = tag;
	}

	public String getBookType() {
		return bookType;
	}
	
	public void setBookType(String type){
		bookType = type;
		
	}

	public Boolean getIsLoad() {
		return isLoad;
	}

	public void setIsLoad(Boolean isLoad) {
		this.isLoad = isLoad;
		
	}
	
	public Boolean getLoadFail() {
		return loadFail;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String f) {
		this.feeType = f;
	}
	
	public void setLoadFail(Boolean isLoad) {
		this.loadFail = isLoad;
		
	}
	
	/**
	 * Free means null, empty, "免费" (the label BookIntro.getBookPrice produces) or exactly "0"; so
	 * "12" gives true, and "0.0" also gives true because only the exact string "0" is matched.
	 */
	public static Boolean isPayBook(String bookPrice){
		return ( bookPrice==null || bookPrice.length()==0 || "免费".equals(bookPrice) || "0".equals(bookPrice)) ? false:true;
		
	};
	
	@Override
	/**
	 *	只有id相同就为相同
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Bookstore)) {
			return false;
		}
		Bookstore bs = (Bookstore)o;

		// The reference check also covers both ids being null, so two id-less instances are equal;
		// hashCode returns 0 for a null id, which keeps the two consistent.
		if((id == bs.id) || (id != null && id.equals(bs.id))){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return "Bookstore [bookname=" + bookname + ", id=" + id
				+ ", bookAuthor=" + bookAuthor + ", bookRecommend="
				+ bookRecommend + ", bookUrl=" + bookUrl + ", status=" + status
				+ ", chapterCounts=" + chapterCounts + ", wordcounts="
				+ wordcounts + ", grade=" + grade + ", bookIntroduce="
				+ bookIntroduce + ", bookDownUrl=" + bookDownUrl
				+ ", bookPrice=" + bookPrice + ", bookPublish=" + bookPublish
				+ ", bookComment=" + bookComment + ", isLoad=" + isLoad
				+ ", loadFail=" + loadFail + ", firstTag=" + firstTag
				+ ", bookSort=" + bookSort + ", bookType=" + bookType
				+ ", bookCommentList=" + bookCommentList + ", bookRelations="
				+ bookRelations + ", isSerializing=" + isSerializing + "]"+feeType;
	}
	
	
}
