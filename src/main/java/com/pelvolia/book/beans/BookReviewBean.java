package com.pelvolia.book.beans;

import java.util.ArrayList;

/** The user's reviews (read with Gson: the fields are the keys of the server's JSON). */
public class BookReviewBean {
    public String ret;
    public Body body;

    public static class Body {
        public ArrayList<reviewList> commentList;
    }

    public static class reviewList {
        public String articleid;
        public String title;
        public String author;
        public String imagefname;
        public String contents;
        public String time;
        public String point_like;
        public String reply_num;
    }
}
