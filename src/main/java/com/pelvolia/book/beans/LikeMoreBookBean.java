/*
 * Holds one entry of the list that JsonToBean.jsonToLikemoreBook reads from an answer's body, Gson
 * filling aid, title, totalviews and imagefname by matching keys to these field names. Every field
 * is a String, so view counts stay text, and each is null when its key is absent.
 */
package com.pelvolia.book.beans;

/** A book that readers of this one liked too. */
public class LikeMoreBookBean {
    private String aid;
    private String title;
    private String totalviews;
    private String imagefname;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalviews() {
        return totalviews;
    }

    public void setTotalviews(String totalviews) {
        this.totalviews = totalviews;
    }

    public String getImagefname() {
        return imagefname;
    }

    public void setImagefname(String imagefname) {
        this.imagefname = imagefname;
    }
}
