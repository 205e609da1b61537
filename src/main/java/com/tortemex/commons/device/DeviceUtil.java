package com.tortemex.commons.device;

import android.content.Context;

import com.tortemex.commons.statistic.Utils;

public class DeviceUtil {

	/** The key that identifies this device to the servers (its IMEI or Android id). */
	public static String getUserKey(Context context) {
		return Utils.getIMEI(context);
	}
}
