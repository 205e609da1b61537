package com.tortemex.openbook.util;

import android.content.Context;

import com.renmevik.loader.BeanLoader;

/**
 * 新版界面里的用户会话：即应用的账号助手（同一个实例，同一份 "account" 偏好）
 */
public class UserSession extends AccountHelper {

	public UserSession(Context appContext, BeanLoader loader) {
		super(appContext, loader);
	}
}
