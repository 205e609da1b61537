package com.tortemex.openbook.activity;

import android.os.Handler;

/**
 * 个人中心的主线程 Handler
 */
class ActivityHandler extends Handler {

	ActivityHandler(PersonalCenterActivity activity) {
	}
}
