package com.qd.gtcom.yueyi_android.i18n;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.model.Settings;

import java.util.Locale;

/**
 * Language-dependent pages, area number and title art, chosen by the language set in Settings
 * (system language when none is set; languages other than Chinese and Japanese count as English).
 */
public class I18nManager {
    private static I18nManager manager;

    public static I18nManager getManager() {
        if (manager == null) {
            manager = new I18nManager();
        }
        return manager;
    }

    /** zh for Chinese, ja for Japanese, else en. */
    private <T> T pick(T zh, T ja, T en) {
        int set = Settings.getSetLanguage();
        String lang = Locale.getDefault().getLanguage();
        if (set == 1 || set == 0 && "zh".equals(lang)) {
            return zh;
        }
        return set == 3 || set == 0 && "ja".equals(lang) ? ja : en;
    }

    public String getLicenceUrl() {
        return pick(NetConstant.licenceZH, NetConstant.licenceJP, NetConstant.licenceEN);
    }

    public String getPrivacyAgreement() {
        return pick(NetConstant.privacyAgreementZH, NetConstant.privacyAgreementJP, NetConstant.privacyAgreementEN);
    }

    public String getHelpUrl() {
        return pick(NetConstant.productHelpZH, NetConstant.productHelpJP, NetConstant.productHelpEN);
    }

    public String getDefaultAreaNumber() {
        return pick("86", "81", "1");
    }

    public int getIconTitleId() {
        return pick(R.mipmap.icon_title_zh, R.mipmap.icon_title_ja, R.mipmap.icon_title_en);
    }
}
