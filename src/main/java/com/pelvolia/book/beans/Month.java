/*
 * Gson fills payMonth from the body key of that name; a missing key leaves false.
 */
package com.pelvolia.book.beans;

/** The user's monthly subscription. */
public class Month {
    private boolean payMonth;

    public boolean isPayMonth() {
        return payMonth;
    }

    public void setPayMonth(boolean payMonth) {
        this.payMonth = payMonth;
    }
}
