/*
 * Progress dialog that uploads a conversation and cannot be cancelled at first. newInstance stores
 * the JSON and a mode in the arguments, and onViewCreated starts ExportAddAPI on first creation
 * only. The result callback hides the progress bar, shows success or the server's message, reveals
 * OK and allows cancelling again.
 */
package com.qd.gtcom.yueyi_android.translation.export;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.apis.ExportAddAPI;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;

/**
 * Uploads an exported conversation as soon as it opens and shows the outcome.
 */
public class ExportDialog extends DialogFragment {
    private TextView tvState, tvOk;
    private ProgressBar pbExport;

    public static ExportDialog newInstance(String json, int mode) {
        ExportDialog dialog = new ExportDialog();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putInt("mode", mode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_export, container, false);
        tvState = view.findViewById(R.id.tv_export_state);
        pbExport = view.findViewById(R.id.pb_export);
        tvOk = view.findViewById(R.id.tv_export_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Cancelling stays off while the upload runs, until showResult turns it back on.
        setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null savedInstanceState means the dialog is being recreated, so the upload already
        // started earlier and is not sent again.
        if (savedInstanceState == null) upload();
    }

    private void upload() {
        ExportAddAPI api = new ExportAddAPI();
        api.content = getArguments().getString("json");
        api.mode = getArguments().getInt("mode");
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                showResult(getString(R.string.export_dialog_success));
            }

            @Override
            public void onError(int code, String message) {
                // export_dialog_failed takes the server's message as its format argument.
                showResult(getString(R.string.export_dialog_failed, message));
            }
        });
    }

    private void showResult(String text) {
        // The answer may arrive after the view is gone, for example when the dialog was closed or
        // recreated; then the view fields are left alone.
        if (getView() == null) return;
        pbExport.setVisibility(View.GONE);
        tvState.setText(text);
        tvOk.setVisibility(View.VISIBLE);
        setCancelable(true);
    }
}
