package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Logs in with a WeChat account; the user has no phone while the account is unbound.
 */
public class LoginByWechatAPI extends BaseAPI {
    public String uid;
    public String openid;
    public String name;
    public String iconurl;
    public String gender;
    public String unionid;
    public String accessToken;
    public String refreshToken;
    public String expiration;
    public String originalResponse;
    public User user;

    @Override
    protected String getUrl() {
        return "lang_service/user/wechatLogin.do";
    }
}
