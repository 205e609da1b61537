/*
 * Carries one book review or reply between Android components by flattening it into a Parcel.
 * writeToParcel writes sixteen fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Any field that is added or moved must
 * change in both places together. The article and book accessors share the same three fields, so
 * either name reads or overwrites the same value. replywho is not parceled and is left out of
 * toString.
 */
package com.pelvolia.book.beans.bookreview;

import android.os.Parcel;
import android.os.Parcelable;

public class BookReviewBean implements Parcelable {
	private int id;// 回复id
	private int parrentReviewId;// 此回复的父节点
	private int uid;
	private String userName;
	private String userHeadUrl;
	private String articleId;
	private String articleTitle;
	private String articleAuthor;
	private String articleBookFaceUrl;
	private int praiseCount;
	private int replyCount;
	private String content;
	private long time;
	private int replyToId;// 回复给谁的id
	private int replyToUid;// 回复给谁的uid
	private int replyThemeId;// 回复给谁的回复的主题id
	
	/**
	 * Only set and read through its own accessors; it is never written to a Parcel, so a copy
	 * rebuilt from one has it null.
	 */
	private String replywho;

	/**
	 * Leaves every field at 0 or null until the setters fill it.
	 */
	public BookReviewBean() {
		super();
	}

	/**
	 * Parcel values carry no names, so each read must match the write at the same position in
	 * writeToParcel; one mismatch shifts every later value into the wrong field.
	 */
	public BookReviewBean(Parcel parcel) {
		id = parcel.readInt();
		parrentReviewId = parcel.readInt();
		uid = parcel.readInt();
		userName = parcel.readString();
		userHeadUrl = parcel.readString();
		articleId = parcel.readString();
		articleTitle = parcel.readString();
		articleAuthor = parcel.readString();
		articleBookFaceUrl = parcel.readString();
		praiseCount = parcel.readInt();
		replyCount = parcel.readInt();
		content = parcel.readString();
		time = parcel.readLong();
		// replyToUid comes before replyToId here and in writeToParcel; swapping the order on only
		// one side would exchange the two values.
		replyToUid = parcel.readInt();
		replyToId = parcel.readInt();
		replyThemeId = parcel.readInt();
	}

	/**
	 * 0 declares no special contents such as file descriptors in the flattened form.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getArticleAuthor() {
		return articleAuthor;
	}

	public String getArticleBookFaceUrl() {
		return articleBookFaceUrl;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	/**
	 * Reads the same field as getArticleAuthor; getBookFaceUrl and getBookTitle likewise alias the
	 * article cover and title.
	 */
	public String getBookAuthor() {
		return articleAuthor;
	}

	public String getBookFaceUrl() {
		return articleBookFaceUrl;
	}

	public String getBookTitle() {
		return articleTitle;
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public int getParrentReviewId() {
		return parrentReviewId;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getReplyThemeId() {
		return replyThemeId;
	}

	public int getReplyToId() {
		return replyToId;
	}

	public int getReplyToUid() {
		return replyToUid;
	}

	public String getReplywho() {
		return replywho;
	}

	public long getTime() {
		return time;
	}

	public int getUid() {
		return uid;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setArticleAuthor(String articleAuthor) {
		this.articleAuthor = articleAuthor;
	}

	public void setArticleBookFaceUrl(String articleBookFaceUrl) {
		this.articleBookFaceUrl = articleBookFaceUrl;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	/**
	 * Writes the same field as setArticleAuthor, so whichever setter runs last decides the value;
	 * the other book setters behave the same way.
	 */
	public void setBookAuthor(String articleAuthor) {
		this.articleAuthor = articleAuthor;
	}

	public void setBookFaceUrl(String articleBookFaceUrl) {
		this.articleBookFaceUrl = articleBookFaceUrl;
	}

	public void setBookTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParrentReviewId(int parrentReviewId) {
		this.parrentReviewId = parrentReviewId;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setReplyThemeId(int replyThemeId) {
		this.replyThemeId = replyThemeId;
	}

	public void setReplyToId(int replyToId) {
		this.replyToId = replyToId;
	}

	public void setReplyToUid(int replyToUid) {
		this.replyToUid = replyToUid;
	}

	public void setReplywho(String replywho) {
		this.replywho = replywho;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		// Lists the sixteen parceled fields but not replywho.
		return "BookReviewBean [id=" + id + ", parrentReviewId="
				+ parrentReviewId + ", uid=" + uid + ", userName=" + userName
				+ ", userHeadUrl=" + userHeadUrl + ", articleId=" + articleId
				+ ", articleTitle=" + articleTitle + ", articleAuthor="
				+ articleAuthor + ", articleBookFaceUrl=" + articleBookFaceUrl
				+ ", praiseCount=" + praiseCount + ", replyCount=" + replyCount
				+ ", content=" + content + ", time=" + time + ", replyToId="
				+ replyToId + ", replyToUid=" + replyToUid + ", replyThemeId="
				+ replyThemeId + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags does not change what is written; this sequence is the layout the Parcel
		// constructor relies on.
		dest.writeInt(id);
		dest.writeInt(parrentReviewId);
		dest.writeInt(uid);
		dest.writeString(userName);
		dest.writeString(userHeadUrl);
		dest.writeString(articleId);
		dest.writeString(articleTitle);
		dest.writeString(articleAuthor);
		dest.writeString(articleBookFaceUrl);
		dest.writeInt(praiseCount);
		dest.writeInt(replyCount);
		dest.writeString(content);
		// time is the only 64-bit field, written with writeLong and read back with readLong at the
		// same position.
		dest.writeLong(time);
		dest.writeInt(replyToUid);
		dest.writeInt(replyToId);
		dest.writeInt(replyThemeId);
	}

	/**
	 * Android looks up this public static CREATOR to rebuild instances, and createFromParcel hands
	 * the Parcel to the reading constructor.
	 */
	public static final Creator<BookReviewBean> CREATOR = new Creator<BookReviewBean>() {
		@Override
		public BookReviewBean createFromParcel(Parcel source) {
			return new BookReviewBean(source);
		}

		@Override
		public BookReviewBean[] newArray(int size) {
			// Returns an array of the requested size with every slot null, ready to be filled.
			return new BookReviewBean[size];
		}
	};
}
