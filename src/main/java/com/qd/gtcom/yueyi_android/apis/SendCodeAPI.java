package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Asks the server to send a login code to a phone by SMS.
 */
public class SendCodeAPI extends BaseAPI {
    public String areaNumber;
    public String phone;

    @Override
    protected String getUrl() {
        return "lang_service/user/sendCode.do";
    }
}
