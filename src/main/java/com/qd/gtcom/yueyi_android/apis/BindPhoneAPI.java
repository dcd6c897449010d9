package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Binds a phone, checked by its code, to a WeChat account and logs that user in.
 */
public class BindPhoneAPI extends BaseAPI {
    public String openid;
    public String areaNumber;
    public String phone;
    public String code;
    public User user;

    @Override
    protected String getUrl() {
        return "lang_service/user/bindPhone.do";
    }
}
