/*
 * Stand-in for the China Unicom payment SDK (dcLoader). Billing is not rebuilt: every payment answers unpaid
 * (result 2, failed), so no coins are bought.
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
    private static final Utils INSTANCE = new Utils();

    public interface UnipayPayResultListener {
        /** result: 1 paid, 2 failed, 3 cancelled. */
        void PayResult(String vaccode, int result, String errordescription);
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initSDK(Context context, int mode) {
    }

    public void pay(Context context, String appId, String cpCode, String cpId, String goodsName, String company,
                    String vaccode, String goodsDesc, String money, String orderId, UnipayPayResultListener listener) {
        listener.PayResult(vaccode, 2, "unpaid");
    }
}
