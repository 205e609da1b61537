/*
 * A shelf bean with no logic: each field has a getter and setter that store and return it as
 * given. replynum_count and lastChapterId are held as text, not numbers. The int fields isUp,
 * isdelete, isonDown, layoutType and sortId take any value with no range check, and checked starts
 * false.
 */
package com.pelvolia.book.beans;
/** A book on the shelf: a row of the shelf table, or (layout type 1) the trailing add-book cell. */
public class BFBook {
    private String articleid;
    private String title;
    private String imgFile;
    private String bookURL;
    private int isUp;
    private int isdelete;
    private int isonDown;
    /**
     * Defaults to 0 in a new instance. The add-book cell is marked by 1, and no value is checked
     * here.
     */
    private int layoutType;
    private int sortId;
    private String replynum_count;
    private String lastChapterId;
    private String finishFlag;
    private String uid;
    /**
     * Unlike bookDrawable, this field is not transient, so Gson includes it whenever this bean is
     * turned into JSON.
     */
    private boolean checked;
    /** The decoded cover while the shelf shows it; not part of the server's JSON. */
    private transient android.graphics.drawable.Drawable bookDrawable;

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

    public String getImgFile() {
        return imgFile;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    public String getBookURL() {
        return bookURL;
    }

    public void setBookURL(String bookURL) {
        this.bookURL = bookURL;
    }

    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public int getIsonDown() {
        return isonDown;
    }

    public void setIsonDown(int isonDown) {
        this.isonDown = isonDown;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getReplynum_count() {
        return replynum_count;
    }

    public void setReplynum_count(String replynum_count) {
        this.replynum_count = replynum_count;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public android.graphics.drawable.Drawable getBookDrawable() {
        return bookDrawable;
    }

    /**
     * Holds the drawable by reference, so a bean that is kept alive also keeps its cover in memory
     * until this is set to null.
     */
    public void setBookDrawable(android.graphics.drawable.Drawable bookDrawable) {
        this.bookDrawable = bookDrawable;
    }

    public String getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(String finishFlag) {
        this.finishFlag = finishFlag;
    }
}
