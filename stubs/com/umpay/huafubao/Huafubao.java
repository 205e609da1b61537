/*
 * Stand-in for UMPay's phone-bill payment SDK (Huafubao). Billing is not rebuilt: setRequest opens the
 * SDK's payment page (HuafubaoActivity, given the amount in fen) for a result with request code 5554, and that page answers
 * "not paid" (extra "succ" = false).
 */
package com.umpay.huafubao;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class Huafubao {
    public static final int REQUEST_CODE = 5554;

    private final Activity activity;

    public Huafubao(Activity activity, HuafubaoListener listener) {
        this.activity = activity;
    }

    public void setRequest(Map<String, String> request, boolean showResult, PayType type) {
        Intent intent = new Intent(activity, HuafubaoActivity.class);
        intent.putExtra("amount", request.get("amount"));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
