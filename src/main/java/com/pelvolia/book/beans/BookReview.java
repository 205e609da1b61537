package com.pelvolia.book.beans;

/** A review (or a reply to one): written here and sent to the server, or listed with the book's notes. */
public class BookReview extends BaseItemBean {
    private String userId;
    private int replyToId;
    private int replyThemeId;
    private int replyToUid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(int replyToId) {
        this.replyToId = replyToId;
    }

    public int getReplyThemeId() {
        return replyThemeId;
    }

    public void setReplyThemeId(int replyThemeId) {
        this.replyThemeId = replyThemeId;
    }

    public int getReplyToUid() {
        return replyToUid;
    }

    public void setReplyToUid(int replyToUid) {
        this.replyToUid = replyToUid;
    }
}
