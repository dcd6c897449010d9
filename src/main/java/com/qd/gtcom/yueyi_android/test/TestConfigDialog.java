/*
 * Developer dialog with one checkbox bound to Settings.testMode, which changes as soon as the box
 * is ticked rather than on OK. The neutral button asks the host activity to show its calibration
 * alert.
 */
package com.qd.gtcom.yueyi_android.test;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.UserCenterActivityNew;
import com.qd.gtcom.yueyi_android.model.Settings;

/**
 * Developer switch for Settings.testMode.
 */
public class TestConfigDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The checkbox starts from the current in-memory value, so reopening the dialog shows the
        // last choice made in this process. The neutral button casts the host to
        // UserCenterActivityNew, so the dialog must be shown from that activity.
        return new AlertDialog.Builder(getActivity())
                .setMultiChoiceItems(new String[]{getString(R.string.uc_test_mode)}, new boolean[]{Settings.testMode},
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // OK only closes the dialog; this write is what records the
                                // choice.
                                Settings.testMode = isChecked;
                            }
                        })
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.uc_calibration, (dialog, which) -> ((UserCenterActivityNew) getActivity()).showTestAlert())
                .create();
    }
}
