/*
 * Holds a ret code and a list of found books, each with an id, title, cover, description and
 * author as strings.
 */
package com.pelvolia.book.beans;

import java.util.ArrayList;

public class searchBookbean {

    public String ret;

    public ArrayList<searchbook> body;
    public class searchbook{
        public String bookid;
        public String title;
        public String coverpic;
        public String description;
        public String author;

    }
}
