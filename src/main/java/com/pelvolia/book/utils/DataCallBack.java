package com.pelvolia.book.utils;

/** Hands a result (or an error description) back to the screen that asked, and tells when a page has loaded. */
public abstract class DataCallBack<T> {

    public abstract void callBack(T data);

    public void loadFinish() {
    }
}
