package com.qd.gtcom.yueyi_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.yueqinwk.yueqinlive";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "normal";
    public static final int VERSION_CODE = 116;
    public static final String VERSION_NAME = "2.1.6";
}
