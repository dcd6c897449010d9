/*
 * Chooses the phone or the earphone guide texts from the sourceId argument that newInstance
 * stores.
 */
package com.qd.gtcom.yueyi_android.translation.guide;

import android.os.Bundle;

import com.qd.gtcom.yueyi_android.R;

/** The Lite screen's guide for one mode: 2 earphone, 3 phone. */
public class LiteGuideDialog extends AppGuideDialog {

    /**
     * Keeping sourceId in the arguments Bundle lets the value survive the fragment being
     * recreated. Create the dialog only through this method, because isPhoneMode reads the
     * arguments without a null check.
     */
    public static LiteGuideDialog newInstance(int sourceId) {
        LiteGuideDialog dialog = new LiteGuideDialog();
        Bundle args = new Bundle();
        args.putInt("sourceId", sourceId);
        dialog.setArguments(args);
        return dialog;
    }

    private boolean isPhoneMode() {
        // Any value other than 3, including 2, selects the earphone texts.
        return getArguments().getInt("sourceId") == 3;
    }

    @Override
    int getTitleId() {
        return isPhoneMode() ? R.string.guide_dialog_lite_phone_title : R.string.guide_dialog_lite_earphone_title;
    }

    @Override
    int getContentId() {
        return isPhoneMode() ? R.string.guide_dialog_lite_phone_content : R.string.guide_dialog_lite_earphone_content;
    }
}
