package com.pelvolia.book.beans;

import java.util.ArrayList;

/** Books found in the carrier's store (read with Gson: the fields are the keys of the server's JSON). */
public class CMCCBean {
    public String SearchResultTotalSize;
    public ArrayList<Item> SearchResultList;

    public static class Item {
        public String BookId;
        public String BookName;
        public String BookAuthor;
        public String BookCoverLogo;
        public String BookBrief;
    }
}
