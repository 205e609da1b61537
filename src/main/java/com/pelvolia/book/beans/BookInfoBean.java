package com.pelvolia.book.beans;

public class BookInfoBean {
}
