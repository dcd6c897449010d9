package com.qd.gtcom.yueyi_android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    /** True while a call rings or is on; false without the phone-state permission. */
    public static boolean isInCall(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            Logg.e("PhoneUtils", e);
            return false;
        }
    }
}
