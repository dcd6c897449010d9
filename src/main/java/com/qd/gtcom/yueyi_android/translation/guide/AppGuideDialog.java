/*
 * Shows a guide dialog built from the dialog_guide layout, filling its title and text from
 * getTitleId and getContentId, which subclasses override; the OK view dismisses it.
 */
package com.qd.gtcom.yueyi_android.translation.guide;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;

/** The app's first-start guide; the other guides override its title and text. */
public class AppGuideDialog extends DialogFragment {

    /**
     * Package-private hooks returning string resource ids, so only classes in this package can
     * override them.
     */
    int getTitleId() {
        return R.string.guide_dialog_app_title;
    }

    int getContentId() {
        return R.string.guide_dialog_app_content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog places the view itself.
        View view = inflater.inflate(R.layout.dialog_guide, container, false);
        ((TextView) view.findViewById(R.id.tv_guide_title)).setText(getTitleId());
        ((TextView) view.findViewById(R.id.tv_guide_content)).setText(getContentId());
        view.findViewById(R.id.tv_guide_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
