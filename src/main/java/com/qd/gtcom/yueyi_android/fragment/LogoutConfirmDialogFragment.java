/*
 * Alert dialog that asks whether to log out. Cancel only closes it, and Logout calls the listener
 * set through the chained setter, if there is one.
 */
package com.qd.gtcom.yueyi_android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.qd.gtcom.yueyi_android.R;

/**
 * Asks before logging out; the listener runs only on the confirm button.
 */
public class LogoutConfirmDialogFragment extends DialogFragment {
    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog. The
     * listener is a plain field, so a dialog recreated by the system after a configuration change
     * has none and its Logout button does nothing.
     */
    public LogoutConfirmDialogFragment setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.uc_logout_confirm)
                .setNegativeButton(R.string.uc_cancel, null)
                .setPositiveButton(R.string.uc_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm();
                        }
                    }
                })
                .create();
    }
}
