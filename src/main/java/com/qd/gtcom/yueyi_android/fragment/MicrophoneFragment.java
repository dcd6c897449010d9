/*
 * Dialog shown after microphone access was refused. Allow dismisses it and, when a translation
 * fragment was handed in and its checkPermission returns true, calls that fragment's presenter
 * init again; Cancel only dismisses.
 */
package com.qd.gtcom.yueyi_android.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragment;

/**
 * The microphone was refused: explains why it is needed; Allow asks again.
 */
public class MicrophoneFragment extends DialogFragment {
    /**
     * This is a plain reference that is not saved in state. It is null if setTranslationFragment
     * was never called, and then Allow only closes the dialog.
     */
    private TransFragment translationFragment;

    public void setTranslationFragment(TransFragment fragment) {
        translationFragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_microphone, container, false);
        view.findViewById(R.id.tv_microphone_ok).setOnClickListener(v -> {
            dismiss();
            if (translationFragment != null && translationFragment.checkPermission()) {
                translationFragment.presenter.init();
            }
        });
        view.findViewById(R.id.tv_microphone_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
