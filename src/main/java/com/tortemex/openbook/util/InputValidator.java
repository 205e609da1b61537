/*
 * Checks only for the plain space character, so tabs and other whitespace pass.
 */
package com.tortemex.openbook.util;

/**
 * 输入检查
 */
public class InputValidator {

	/** 是否含有空格 */
	public static boolean containsSpace(String text) {
		return text.indexOf(' ') >= 0;
	}
}
