package com.qd.gtcom.yueyi_android.activity;

import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.utils.VersionUtil;
import com.qd.gtcom.yueyi_android.view.TitleView;

public class AboutActivity extends BaseActivity {
    TitleView titleView;
    TextView aboutVersionT;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        aboutVersionT = findViewById(R.id.aboutVersion_T);
        titleView.setTitle(getString(R.string.uc_about));
        aboutVersionT.setText(getString(R.string.uc_version_format, VersionUtil.getVersionName(this)));
    }

    @Override
    protected void initEvent() {
    }
}
