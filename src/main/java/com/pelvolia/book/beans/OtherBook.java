/*
 * Carries five String fields through plain getters and setters, with no checks or conversion, so
 * totalview and totalwords stay text and any field not set is null. Gson would match keys to these
 * field names, so renaming a field changes which key fills it.
 */
package com.pelvolia.book.beans;

/** Another book of the same author. */
public class OtherBook {
    private String articleid;
    private String title;
    private String totalview;
    private String totalwords;
    private String desc;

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

    public String getTotalview() {
        return totalview;
    }

    public void setTotalview(String totalview) {
        this.totalview = totalview;
    }

    public String getTotalwords() {
        return totalwords;
    }

    public void setTotalwords(String totalwords) {
        this.totalwords = totalwords;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
