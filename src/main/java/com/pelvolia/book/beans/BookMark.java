package com.pelvolia.book.beans;

/** A bookmark: a place in a chapter. */
public class BookMark extends BaseItemBean {
    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
