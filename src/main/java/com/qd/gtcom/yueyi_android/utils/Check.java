package com.qd.gtcom.yueyi_android.utils;

/**
 * Drops a click that comes less than 500 ms after the last accepted one.
 */
public class Check {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
