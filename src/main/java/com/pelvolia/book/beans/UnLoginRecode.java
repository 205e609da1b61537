package com.pelvolia.book.beans;

/**
 * One chapter-purchase record not yet synced to the server: its row id and chapter id.
 */
public class UnLoginRecode {

    private int _id;
    private String textId;

    public UnLoginRecode(int _id, String textId) {
        this._id = _id;
        this.textId = textId;
    }

    public int get_id() {
        return _id;
    }

    public String getTextId() {
        return textId;
    }
}
