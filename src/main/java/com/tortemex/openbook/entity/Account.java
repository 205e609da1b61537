package com.tortemex.openbook.entity;

/**
 * The login, register and account answer of the book server: the same fields as the account of
 * com.tortemex.book.util, so it takes them from there.
 */
public class Account extends com.tortemex.book.util.Account {

	private static final long serialVersionUID = 1L;
}
