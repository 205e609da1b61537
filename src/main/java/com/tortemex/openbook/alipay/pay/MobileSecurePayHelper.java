/*
 * Checks whether the secure payment service package is installed. When it is missing and the
 * context is an activity, a prompt asks the user to install it.
 */
package com.tortemex.openbook.alipay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.android.app.SecurePayService;
import com.tortemex.openbook.R;
import com.tortemex.openbook.alipay.pay.util.BaseHelper;

/**
 * 检查手机上是否装有支付宝安全支付服务，没有时提示用户安装
 */
public class MobileSecurePayHelper {
	private final Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			// Flag 0 asks for no extra package details; only presence matters, and a missing
			// package throws NameNotFoundException.
			mContext.getPackageManager().getPackageInfo(SecurePayService.PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			if (mContext instanceof Activity) {
				BaseHelper.showDialog((Activity) mContext, "提示", "请先安装支付宝安全支付服务", R.drawable.infoicon);
			}
			return false;
		}
	}
}
