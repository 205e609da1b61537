/*
 * A plain record of one deduction: book name, fee and time are all held as text exactly as set,
 * with no parsing, formatting or checks.
 */
package com.pelvolia.book.beans;

/** One deduction in the user's records. */
public class DedductItem {
    private String bookName;
    private String fee;
    private String time;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
