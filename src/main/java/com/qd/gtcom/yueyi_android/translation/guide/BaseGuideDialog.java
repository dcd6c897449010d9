package com.qd.gtcom.yueyi_android.translation.guide;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;

/**
 * A one-page guide: a title, a text and a button that closes it.
 */
abstract class BaseGuideDialog extends DialogFragment {

    abstract int getTitleId();

    abstract int getContentId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_guide, container, false);
        ((TextView) view.findViewById(R.id.tv_guide_title)).setText(getTitleId());
        ((TextView) view.findViewById(R.id.tv_guide_content)).setText(getContentId());
        view.findViewById(R.id.tv_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
