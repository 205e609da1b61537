package com.pelvolia.book.beans;

import java.util.ArrayList;

/** A book's details (read with Gson: the fields are the keys of the server's JSON). */
public class BookDetailBean {
    public String ret;
    public Body body;

    public static class Body {
        public BookInfo bookinfo;
    }

    public static class BookInfo {
        public String articleid;
        public String title;
        public String description;
        public String imagefname;
    }
}
