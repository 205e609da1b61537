package com.pelvolia.book.beans;

/** A review (or a reply to one) to send to the server. */
public class BookReview {
    private int id;
    private long time;

    private String userId;
    private String articleid;
    private String content;
    private int replyToId;
    private int replyThemeId;
    private int replyToUid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
