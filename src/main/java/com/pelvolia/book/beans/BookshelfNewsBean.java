package com.pelvolia.book.beans;

import java.util.ArrayList;

/** The shelf's running news line (read with Gson: the fields are the keys of the server's JSON). */
public class BookshelfNewsBean {
    public String ret;
    public ArrayList<BFNewsItem> body;

    public static class BFNewsItem {
        public String title;
        public String url;
    }
}
