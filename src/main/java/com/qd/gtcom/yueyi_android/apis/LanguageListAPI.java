package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.translation.bean.LanguageBean;
import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

import java.util.List;

/**
 * The languages offered for an earphone type, firmware version and mode, and whether they are
 * charged.
 */
public class LanguageListAPI extends BaseAPI {
    public String type;
    public String version;
    public String mode;
    public List<LanguageBean> list;
    public boolean charge;

    @Override
    protected String getUrl() {
        return "lang_service/language/list.do";
    }
}
