package com.tortemex.openbook.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The device's screen size, as the welcome screen measures it for the reading screens.
 */
public class ProductConfig {

	public static int screenWidth;
	public static int screenHeight;

	public ProductConfig(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
}
