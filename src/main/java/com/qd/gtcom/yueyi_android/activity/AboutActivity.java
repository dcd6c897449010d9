/*
 * Shows the app's version name through the uc_version_format string, set once when the page is
 * built.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.utils.VersionUtil;

public class AboutActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        TextView aboutVersionT = findViewById(R.id.aboutVersion_T);
        aboutVersionT.setText(getString(R.string.uc_version_format, VersionUtil.getVersionName(this)));
    }

    /**
     * Nothing to wire, because the page only displays text.
     */
    @Override
    protected void initEvent() {
    }
}
