/*
 * Supplies the Mix title and text to the guide layout shared through AppGuideDialog.
 */
package com.qd.gtcom.yueyi_android.translation.guide;

import com.qd.gtcom.yueyi_android.R;

/** How the Mix earphones translate. */
public class MixGuideDialog extends AppGuideDialog {
    @Override
    int getTitleId() {
        return R.string.guide_dialog_mix_title;
    }

    @Override
    int getContentId() {
        return R.string.guide_dialog_mix_content;
    }
}
