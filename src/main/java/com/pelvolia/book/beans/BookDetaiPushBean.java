package com.pelvolia.book.beans;

import java.util.ArrayList;

/** Books recommended beside a book's details (read with Gson: the fields are the keys of the server's JSON). */
public class BookDetaiPushBean {
    public String ret;
    public ArrayList<PushItem> body;

    public static class PushItem {
        public String articleid;
        public String title;
        public String coverpic;
    }
}
