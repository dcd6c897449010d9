/*
 * Checks the row of the saved language first, then treats any later change of the checked row as a
 * pick. The index into ROWS is the value stored through Settings.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.model.Settings;

/**
 * Picks the app language (rows in Settings' order: system, Chinese, English, Japanese); a pick is
 * saved, asks the translation screen to reload its languages, and closes the page.
 */
public class LanguageActivity extends BaseActivity {
    private static final int[] ROWS = {R.id.languageSystem_RB, R.id.languageChinese_RB, R.id.languageEnglish_RB, R.id.languageJapanese_RB};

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
        languageRG = findViewById(R.id.language_RG);
        int language = Settings.getSetLanguage();
        // A saved value out of range, such as -1 or 4, falls back to row 0. check() runs before
        // initEvent adds the listener, so it does not count as a pick.
        languageRG.check(ROWS[language >= 0 && language < ROWS.length ? language : 0]);
    }

    @Override
    protected void initEvent() {
        languageRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < ROWS.length; i++) {
                    // Maps the checked view id back to its index; for example, languageEnglish_RB
                    // gives 2.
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
