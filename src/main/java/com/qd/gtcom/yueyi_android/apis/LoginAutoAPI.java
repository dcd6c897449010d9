package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Logs in again with a saved token.
 */
public class LoginAutoAPI extends BaseAPI {
    public String token;
    public User user;

    @Override
    protected String getUrl() {
        return "lang_service/user/autoLogin.do";
    }
}
