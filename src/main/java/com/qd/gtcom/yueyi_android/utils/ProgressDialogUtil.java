/*
 * Keeps at most one non-cancelable loading dialog in a static field: showing a new one first
 * dismisses the previous one, and dismiss clears the field even when nothing is showing.
 */
package com.qd.gtcom.yueyi_android.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.qd.gtcom.yueyi_android.R;

/**
 * One modal progress dialog at a time, shown while a request runs.
 */
public class ProgressDialogUtil {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.uc_loading));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
