package com.pelvolia.book.utils;

public class StringUtils {

	/** Whether the text holds a blank (space, tab or other whitespace). */
	public static boolean checkBlankSpace(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
