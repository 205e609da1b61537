/*
 * Holds a response made of msg, ret and a body that carries a count and a list of BookItem
 * entries. Each entry stores one book's id, title, author, status flags, chapter, counts, times
 * and image name, all as strings.
 */
package com.pelvolia.book.beans;

import java.util.List;

public class userbuyBean {
    public String msg;
    public String ret;
    public body body;
    public class body{
        /**
         * Kept as a string apart from booklist; nothing here ties it to the size of the list.
         */
        public String count;
        public List<BookItem> booklist;
    }

    public class BookItem{
        public String articleid;
        public String title;
        public String author;
        public String finishflag;
        public String subhead;
        public String sortname;
        public String chapter_id;
        public String last_text_time;
        public String wordtotal;
        public String totalviews;
        public String ptime;
        public String imagefname;

    }

}
