package com.qd.gtcom.yueyi_android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
    /**
     * The app's versionName from its manifest, "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logg.e(e);
            return "";
        }
    }
}
