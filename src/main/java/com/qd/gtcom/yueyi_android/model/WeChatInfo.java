package com.qd.gtcom.yueyi_android.model;

/**
 * The WeChat account a user signed in with.
 */
public class WeChatInfo {
    public String iconurl;
    public String name;
}
