/*
 * Holds two string constants: a plugin APK file name and a payment-update service address.
 */
package com.cp.plugin.apk.update.util;

public class Constant {
	
	public static final String PAY_PLUGIN_NAME = "huafubaopayserviceV1.1.5_0002.apk";
	/** 支付更新接口 */
	public static final String server_url = "http://payment.umpay.com/hfwebbusi/pay/wxVersionUpdate.do";
}
