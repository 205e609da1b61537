package com.pelvolia.base.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** True when the text holds a blank (space, tab, new line). */
    public static boolean checkBlankSpace(String s) {
        return s != null && s.matches(".*\\s.*");
    }
}
