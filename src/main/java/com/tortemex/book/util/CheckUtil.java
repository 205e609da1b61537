package com.tortemex.book.util;

import java.util.regex.Pattern;

/**
 * Tells the kinds of user names apart.
 */
public class CheckUtil {
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** A mobile number: 11 digits starting with 1. */
	public boolean checkPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	public boolean checkEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
