/*
 * Holds a dirstart and dirend pair of ints, with status starting at 1.
 */
package com.pelvolia.book.beans;

public class dircacheBean {
    public int dirstart;
    public int dirend;
    public int status=1;
}
