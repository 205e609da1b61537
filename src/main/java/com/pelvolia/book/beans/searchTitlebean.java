/*
 * Holds a ret code and a list of title and author string pairs.
 */
package com.pelvolia.book.beans;

import java.util.ArrayList;

public class searchTitlebean {

    public String ret;
    public ArrayList<bodyItem> body;
    public class bodyItem{
        public String title;
        public String author;
    }
}
