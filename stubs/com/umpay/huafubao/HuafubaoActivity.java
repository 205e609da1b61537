/*
 * Stand-in for UMPay's phone-bill payment page (Huafubao SDK): answers every order "not paid".
 */
package com.umpay.huafubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HuafubaoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("succ", false));
        finish();
    }
}
