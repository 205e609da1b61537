/*
 * A Serializable bean holding one book's chapter list. The list is an ArrayList of Chapterinfo,
 * which is also Serializable, so the whole menu can be written with Java serialization.
 */
package com.pelvolia.book.beans;
/** A book's table of contents, kept in a file once downloaded. */
public class BookMenu implements java.io.Serializable {
    /**
     * No serialVersionUID is declared, so the default one follows the class's shape. Adding,
     * removing or retyping a field makes menus written before unreadable.
     */
    private String articleid;
    private String title;
    private long lastuptime;
    private java.util.ArrayList<Chapterinfo> menuList;

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLastuptime() {
        return lastuptime;
    }

    public void setLastuptime(long lastuptime) {
        this.lastuptime = lastuptime;
    }

    public java.util.ArrayList<Chapterinfo> getMenuList() {
        return menuList;
    }

    public void setMenuList(java.util.ArrayList<Chapterinfo> menuList) {
        this.menuList = menuList;
    }
}
