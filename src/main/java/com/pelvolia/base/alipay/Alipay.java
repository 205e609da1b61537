package com.pelvolia.base.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * Plain stand-in for the Alipay secure-pay client, a billing service that is not rebuilt: it looks for the
 * wallet app as the client does, and every payment it is handed ends unpaid. onPaid, which the callers
 * give for a finished payment, is therefore never called.
 */
public class Alipay {
    static final String WALLET_PACKAGE = "com.eg.android.AlipayGphone";

    private final Activity activity;
    private final DialogInterface.OnClickListener onPaid;

    public Alipay(Activity activity, DialogInterface.OnClickListener onPaid) {
        this.activity = activity;
        this.onPaid = onPaid;
    }

    /** Whether the Alipay wallet is installed on this device. */
    public boolean checkIsInstall() {
        try {
            activity.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            new AlertDialog.Builder(activity).setMessage("未安装支付宝").setPositiveButton(android.R.string.ok, null).show();
            return false;
        }
    }

    public void pay(String orderInfo, String sign, String signType) {
        new AlertDialog.Builder(activity).setTitle("支付宝").setMessage("支付未完成")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
