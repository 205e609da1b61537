package com.tortemex.openbook.config;

/** The channel this build reports to the book server. */
public class AppConstants {

	public static final String CHANNEL = "openbook";

	public static final String CHANNEL_ID = "1";

	public static final String CHANNEL_CODE = CHANNEL;
}
