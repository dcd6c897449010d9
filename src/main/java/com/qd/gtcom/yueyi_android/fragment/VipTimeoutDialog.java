/*
 * Dialog for used-up translation time: Buy starts the purchase screen and then dismisses the
 * dialog, while Cancel only dismisses it.
 */
package com.qd.gtcom.yueyi_android.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.pay.PayActivity;

/**
 * The translation time is used up: Buy opens the packages for sale.
 */
public class VipTimeoutDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vip_timeout, container, false);
        view.findViewById(R.id.tv_vip_timeout_ok).setOnClickListener(v -> {
            // Nothing is passed to PayActivity, because it requests the package list itself when
            // it opens.
            PayActivity.jumpTo(getContext());
            dismiss();
        });
        view.findViewById(R.id.tv_vip_timeout_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
