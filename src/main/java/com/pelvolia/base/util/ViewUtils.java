/*
 * Shows short-lived UI: an indeterminate progress dialog, a long toast, and alert dialogs with one
 * OK button whose listener runs when OK is pressed.
 */
package com.pelvolia.base.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class ViewUtils {

    public static ProgressDialog showProgressBar(Context context) {
        return showProgressBar(context, "请稍候...");
    }

    public static ProgressDialog showProgressBar(Context context, String message) {
        // The title is null and cancelable is true, so the back key can dismiss the dialog before
        // the caller's work ends.
        return ProgressDialog.show(context, null, message, true, true);
    }

    public static void cancelProgreeBar(Dialog dialog) {
        // Does nothing for null or for a dialog already hidden. cancel, unlike dismiss, also fires
        // any cancel listener set on the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public static void toastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static AlertDialog showDialog(Context context, String title, String message,
            DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }

    public static AlertDialog showDialog(Context context, String message, int icon,
            DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(context).setIcon(icon).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }
}
