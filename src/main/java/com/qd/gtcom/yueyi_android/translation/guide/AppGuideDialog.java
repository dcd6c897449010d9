package com.qd.gtcom.yueyi_android.translation.guide;

import com.qd.gtcom.yueyi_android.R;

/** The app's first-start guide. */
public class AppGuideDialog extends BaseGuideDialog {
    @Override
    int getTitleId() {
        return R.string.guide_dialog_app_title;
    }

    @Override
    int getContentId() {
        return R.string.guide_dialog_app_content;
    }
}
