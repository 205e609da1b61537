/*
 * Passes an order string to the secure payment service on a new thread and posts the result string
 * to the caller's Handler under the caller's message code.
 */
package com.tortemex.openbook.alipay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.SecurePayService;

/**
 * 把订单交给支付宝安全支付服务，支付结果在后台线程返回后以 what 发给 callback
 */
public class MobileSecurePayer {

	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, Activity activity) {
		new Thread() {
			@Override
			public void run() {
				String result = SecurePayService.pay(strOrderInfo);
				Message msg = callback.obtainMessage(myWhat, result);
				callback.sendMessage(msg);
			}
		}.start();
		// Returns as soon as the thread starts; the result arrives later through the handler, on
		// that handler's thread.
		return true;
	}
}
