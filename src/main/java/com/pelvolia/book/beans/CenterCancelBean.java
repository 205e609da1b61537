package com.pelvolia.book.beans;

import java.util.ArrayList;

/** The answer to removing a book from the user's collection (read with Gson: the fields are the keys of the server's JSON). */
public class CenterCancelBean {
    public String ret;
    public String msg;
}
