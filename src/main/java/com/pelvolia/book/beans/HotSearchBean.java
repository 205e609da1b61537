package com.pelvolia.book.beans;

import java.util.List;

/**
 * The hot search words reply: ret is "200" on success, body holds the words.
 */
public class HotSearchBean {

    public String ret;
    public List<String> body;
}
