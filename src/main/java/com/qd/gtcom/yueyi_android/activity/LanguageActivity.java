package com.qd.gtcom.yueyi_android.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.model.Settings;
import com.qd.gtcom.yueyi_android.view.TitleView;

/**
 * Picks the app language (0 system, 1 Chinese, 2 English, 3 Japanese, in the order of the rows);
 * a pick is saved, asks the translation screen to reload its language list, and closes the page.
 */
public class LanguageActivity extends BaseActivity {
    private static final int[] ROWS = {R.id.languageSystem_RB, R.id.languageChinese_RB, R.id.languageEnglish_RB, R.id.languageJapanese_RB};

    TitleView titleView;
    RadioGroup languageRG;

    public static void jump(Context context) {
        context.startActivity(new Intent(context, LanguageActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        languageRG = findViewById(R.id.language_RG);
        titleView.setTitle(getString(R.string.uc_language));
        int language = Settings.getSetLanguage();
        languageRG.check(ROWS[language >= 0 && language < ROWS.length ? language : 0]);
    }

    @Override
    protected void initEvent() {
        languageRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < ROWS.length; i++) {
                    if (ROWS[i] == checkedId) {
                        Settings.setSetLanguage(i);
                        MyApplication.getInstance().setNeedRefresh(true);
                        finish();
                    }
                }
            }
        });
    }
}
