package com.tortemex.openbook.util;

/**
 * 各应用在通行证用户名前加的前缀，例如 "ifengApp" 的用户 "a@b.c" 记为 "ifengApp_a@b.c"
 */
public class ChannelHelper {

	public static String getPrefix(String app) {
		return app + "_";
	}
}
