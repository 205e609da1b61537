package com.tortemex.openbook.util;

import java.text.DecimalFormat;

public class StringUtil {

	/** A byte count as the magazine page shows it: 512B, 1.5K, 2.3M. */
	public static String parseFileSize(long size) {
		DecimalFormat format = new DecimalFormat("#0.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "K";
		}
		return format.format(size / (1024.0 * 1024.0)) + "M";
	}
}
