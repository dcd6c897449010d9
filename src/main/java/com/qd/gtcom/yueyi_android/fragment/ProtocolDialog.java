/*
 * Consent dialog that cannot be cancelled. Two links open in-app web pages for the agreement and
 * the privacy policy, with titles from string resources and URLs from I18nManager for the current
 * language. Agree and Disagree each dismiss the dialog and then call the matching listener method.
 */
package com.qd.gtcom.yueyi_android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.WapActivity;
import com.qd.gtcom.yueyi_android.i18n.I18nManager;

/**
 * Asks for consent to the user agreement and the privacy policy, both a tap away.
 */
public class ProtocolDialog extends DialogFragment {

    public interface OnClickListener {
        void onAgree();

        void onDisagree();
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps do nothing, so the user has to choose Agree or Disagree.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_protocol, container, false);
        view.findViewById(R.id.tv_licence).setOnClickListener(v -> WapActivity.jump(getContext(), getString(R.string.license), I18nManager.getManager().getLicenceUrl()));
        view.findViewById(R.id.tv_privacy).setOnClickListener(v -> WapActivity.jump(getContext(), getString(R.string.personal), I18nManager.getManager().getPrivacyAgreement()));
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            // The dialog is dismissed first and then the listener runs; Disagree uses the same
            // order.
            dismiss();
            listener.onAgree();
        });
        view.findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            dismiss();
            listener.onDisagree();
        });
        return view;
    }
}
