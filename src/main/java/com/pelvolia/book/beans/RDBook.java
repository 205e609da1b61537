/*
 * Holds one chapter as a mutable record: Gson fills it from an answer's body in
 * JsonToBean.JsonToRDBook and JsonToRDBooks, matching keys to the field names, and callers then
 * read or change each field through its plain getter and setter.
 */
package com.pelvolia.book.beans;
/** A chapter as read: the book, the chapter and the place in it (also the last-read record). */
public class RDBook {
    /**
     * text is kept apart from content; nothing here ties the two, so setting one leaves the other
     * as it was.
     */
    private String text;

    private String articleId;
    private String bookName;
    private String textId;
    /**
     * nextId and preId hold the neighbouring chapters' ids as text and stay null when the answer
     * lacks those keys.
     */
    private String nextId;
    private String preId;
    private String title;
    private String content;
    private String bookFile;
    /**
     * isVip and posi are ints, so a missing key leaves 0 rather than null.
     */
    private int isVip;
    private int posi;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getTextId() {
        return textId;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public String getNextId() {
        return nextId;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public String getPreId() {
        return preId;
    }

    public void setPreId(String preId) {
        this.preId = preId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBookFile() {
        return bookFile;
    }

    public void setBookFile(String bookFile) {
        this.bookFile = bookFile;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getPosi() {
        return posi;
    }

    public void setPosi(int posi) {
        this.posi = posi;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
