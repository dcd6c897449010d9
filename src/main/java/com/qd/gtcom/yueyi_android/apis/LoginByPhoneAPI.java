package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Logs in (making the user on first use) with a phone and the code sent to it.
 */
public class LoginByPhoneAPI extends BaseAPI {
    public String areaNumber;
    public String phone;
    public String code;
    public User user;

    @Override
    protected String getUrl() {
        return "lang_service/user/phoneLogin.do";
    }
}
