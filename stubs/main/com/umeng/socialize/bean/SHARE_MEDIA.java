/*
 * Stand-in for the Umeng sign-in SDK (not served): the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
