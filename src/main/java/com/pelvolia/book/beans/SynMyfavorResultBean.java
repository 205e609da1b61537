/*
 * Carries two Strings, add and del, through plain accessors; both stay null until set.
 */
package com.pelvolia.book.beans;

public class SynMyfavorResultBean {
    private String add;
    private String del;

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }
}
