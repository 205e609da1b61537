/*
 * Opens the reading screen for a given aid and textId, passing both to it as intent extras.
 */
package com.pelvolia.cn.activitys;

import android.content.Context;
import android.content.Intent;

import com.pelvolia.cn.activitys.reading.Readbook;

public class ActivityControler {//页面跳转

	/**
	 * 打开浏览页面
	 */
	public static void openReadingActivity(Context context,String aid,
			String textId) {
		Intent intent = new Intent(context, Readbook.class);
		intent.putExtra("textid", textId);
		intent.putExtra("aid", aid);
		// CLEAR_TOP means that if a reader is already in the task, the screens above it are
		// closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
