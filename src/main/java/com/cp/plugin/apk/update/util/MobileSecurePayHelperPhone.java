package com.cp.plugin.apk.update.util;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the check of the phone-fee payment plugin ({@link Constant#PAY_PLUGIN_NAME}),
 * a billing service that is not rebuilt: the plugin is never installed here.
 */
public class MobileSecurePayHelperPhone {
	private final Context context;

	public MobileSecurePayHelperPhone(Context context) {
		this.context = context;
	}

	/** Whether the payment plugin is installed: never. */
	public boolean detectMobile_sp() {
		Log.i("MobileSecurePayHelper", context.getPackageName() + ": no " + Constant.PAY_PLUGIN_NAME);
		return false;
	}
}
