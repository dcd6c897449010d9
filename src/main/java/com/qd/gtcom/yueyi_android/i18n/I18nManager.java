package com.qd.gtcom.yueyi_android.i18n;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.model.Settings;

import java.util.Locale;

/**
 * Language-dependent pages, area number and title art, chosen by the language set in Settings
 * (system language when none is set).
 */
public class I18nManager {
    private static final int ZH = 1, EN = 2, JA = 3;

    private static I18nManager manager;

    public static I18nManager getManager() {
        if (manager == null) {
            manager = new I18nManager();
        }
        return manager;
    }

    /**
     * 当前语言：1中文 2英文 3日文；跟随系统时按系统语言，其余语言按英文
     */
    private int language() {
        int set = Settings.getSetLanguage();
        if (set != 0) {
            return set;
        }
        String lang = Locale.getDefault().getLanguage();
        if ("zh".equals(lang)) {
            return ZH;
        }
        if ("ja".equals(lang)) {
            return JA;
        }
        return EN;
    }

    public String getLicenceUrl() {
        switch (language()) {
            case ZH:
                return NetConstant.licenceZH;
            case JA:
                return NetConstant.licenceJP;
            default:
                return NetConstant.licenceEN;
        }
    }

    public String getPrivacyAgreement() {
        switch (language()) {
            case ZH:
                return NetConstant.privacyAgreementZH;
            case JA:
                return NetConstant.privacyAgreementJP;
            default:
                return NetConstant.privacyAgreementEN;
        }
    }

    public String getHelpUrl() {
        switch (language()) {
            case ZH:
                return NetConstant.productHelpZH;
            case JA:
                return NetConstant.productHelpJP;
            default:
                return NetConstant.productHelpEN;
        }
    }

    public String getDefaultAreaNumber() {
        switch (language()) {
            case ZH:
                return "86";
            case JA:
                return "81";
            default:
                return "1";
        }
    }

    public int getIconTitleId() {
        switch (language()) {
            case ZH:
                return R.mipmap.icon_title_zh;
            case JA:
                return R.mipmap.icon_title_ja;
            default:
                return R.mipmap.icon_title_en;
        }
    }
}
