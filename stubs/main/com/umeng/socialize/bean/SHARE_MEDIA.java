/*
 * Stand-in for the Umeng share/sign-in SDK (not served): a plain sign-in stand-in. The platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
