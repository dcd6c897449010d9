/*
 * Stand-in for the Umeng share/sign-in SDK (not served): a plain sign-in stand-in. Sign-in options.
 */
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
