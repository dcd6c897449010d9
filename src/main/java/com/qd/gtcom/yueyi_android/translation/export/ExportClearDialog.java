/*
 * Confirmation dialog before every export is deleted. ButterKnife binds the two buttons in
 * onCreateView, and one click handler serves both: it calls the listener only for Clear and
 * dismisses the dialog in either case.
 */
package com.qd.gtcom.yueyi_android.translation.export;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qd.gtcom.yueyi_android.R;

/**
 * Asks before all exports are deleted.
 */
public class ExportClearDialog extends DialogFragment {
    public interface OnClearListener {
        void onClear();
    }

    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    private OnClearListener onClearListener;

    /**
     * Returns this for chaining. The listener is not saved in state, so after recreation Clear
     * only dismisses.
     */
    public ExportClearDialog setOnClearListener(OnClearListener listener) {
        this.onClearListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_export_clear, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.tv_clear, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // Without a listener, Clear acts just like Cancel.
        if (view.getId() == R.id.tv_clear && onClearListener != null) {
            onClearListener.onClear();
        }
        dismiss();
    }
}
