/*
 * Pairs a page title with an Android Drawable; the setter stores the drawable reference it is
 * given, and both fields stay null until set.
 */
package com.pelvolia.book.beans;

/** One page of the help. */
public class UseHelp {
    private String title;
    private android.graphics.drawable.Drawable img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public android.graphics.drawable.Drawable getImg() {
        return img;
    }

    public void setImg(android.graphics.drawable.Drawable img) {
        this.img = img;
    }
}
