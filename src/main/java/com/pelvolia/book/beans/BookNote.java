package com.pelvolia.book.beans;

import com.pelvolia.cn.activitys.reading.Pager;

/**
 * A note on a passage of a chapter: the passage starts at location and is length bytes long in the
 * chapter's text; content is what the reader wrote.
 */
public class BookNote extends BaseItemBean {
    private int length;

    /** Where the passage lies on the page shown; Pager.setBookNote fills it in. */
    public Pager.Note pagerNote;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
