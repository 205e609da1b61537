/*
 * Shared base of BookMark, BookNote and BookReview. It is a plain bean naming one book, chapter
 * and position, with getters and setters that store values as given and no logic of their own.
 */
package com.pelvolia.book.beans;

/** What bookmarks, notes and reviews of a chapter share. */
public class BaseItemBean {
    /**
     * Stays 0 until setId gives it a value; nothing here assigns one.
     */
    private long id;

    private String articleid;
    private String chapterId;
    private String chapterTitle;
    private String content;
    /**
     * location is an int, which caps it at 2,147,483,647. time is a long, and its unit is whatever
     * the caller of setTime uses.
     */
    private int location;
    private long time;

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
