package com.qd.gtcom.yueyi_android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    /**
     * True while a call rings or is off the hook. Without the phone-state permission the state
     * cannot be read and no call is assumed.
     */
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
