/*
 * Holds the screen width and height globally; both stay 0 until initScreenParams runs.
 */
package com.welritro.widget;

public class DeviceUtil {
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	public static void initScreenParams(int displayWidth, int displayHeight) {
		SCREEN_WIDTH = displayWidth;
		SCREEN_HEIGHT = displayHeight;
	}
}
