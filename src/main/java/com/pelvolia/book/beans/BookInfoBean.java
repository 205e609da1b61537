/*
 * Holds one book's details as plain fields with getters and setters and no logic. price and
 * replyNum are text, so nothing here parses or checks them. collect is false and every string
 * field is null until set.
 */
package com.pelvolia.book.beans;

public class BookInfoBean {
    private String title;
    private String author;
    private String description;
    private String bookFaceImage;
    private String sortname;
    private String finishflag;
    /**
     * Field names such as chapter_title and finishflag carry over as they are into
     * getChapter_title and getFinishflag. If this bean is read with Gson, as other beans here are,
     * renaming a field changes the JSON key it reads.
     */
    private String chapter_title;
    private String price;
    private String replyNum;
    private boolean collect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBookFaceImage() {
        return bookFaceImage;
    }

    public void setBookFaceImage(String bookFaceImage) {
        this.bookFaceImage = bookFaceImage;
    }

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    public String getFinishflag() {
        return finishflag;
    }

    public void setFinishflag(String finishflag) {
        this.finishflag = finishflag;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
