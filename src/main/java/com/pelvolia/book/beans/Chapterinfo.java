/*
 * A Serializable entry of a book's contents, written out together with BookMenu. Each field has a
 * plain getter and setter with no checks. The int fields start at 0 and the strings start as null.
 */
package com.pelvolia.book.beans;
/** One chapter in a book's table of contents. */
public class Chapterinfo implements java.io.Serializable {
    /**
     * As in BookMenu, no serialVersionUID is declared. Changing the set of fields changes the
     * default one and makes saved menus that hold chapters unreadable.
     */
    private int displayorder;

    private String id;
    private String subhead;
    private String textjj;
    private int is_vip;
    private int len;
    private int posi;
    private String nextid;
    private String preid;
    private int nextvip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getTextjj() {
        return textjj;
    }

    public void setTextjj(String textjj) {
        this.textjj = textjj;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getPosi() {
        return posi;
    }

    public void setPosi(int posi) {
        this.posi = posi;
    }

    public String getNextId() {
        return nextid;
    }

    public void setNextid(String nextid) {
        this.nextid = nextid;
    }

    public String getPreid() {
        return preid;
    }

    public void setPreid(String preid) {
        this.preid = preid;
    }

    public int getNextvip() {
        return nextvip;
    }

    public void setNextvip(int nextvip) {
        this.nextvip = nextvip;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }
}
