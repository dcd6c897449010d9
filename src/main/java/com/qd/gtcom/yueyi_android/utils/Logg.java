package com.qd.gtcom.yueyi_android.utils;

import android.util.Log;

/**
 * Log helper; everything goes out at error level under the app's tag unless one is given.
 */
public class Logg {
    private static final String TAG = "yueyi";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void e(Throwable throwable) {
        e(TAG, throwable);
    }
}
