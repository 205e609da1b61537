package com.pelvolia.book.beans;

/** A bookmark: a place in a chapter. */
public class BookMark extends BaseItemBean {
}
