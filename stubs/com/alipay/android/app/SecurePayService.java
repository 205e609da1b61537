/*
 * Stand-in for the Alipay secure-pay service: the separate app on the phone that takes an order and
 * pays it. Billing is not rebuilt here: every order answers "not paid" (status 6001, the payment was
 * left), with nothing signed in its result.
 */
package com.alipay.android.app;

public final class SecurePayService {

    /** the package the service app is installed under */
    public static final String PACKAGE = "com.alipay.android.app";

    private SecurePayService() {}

    /** pays the order, answering resultStatus={code};memo={text};result={signed content} */
    public static String pay(String orderInfo) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
