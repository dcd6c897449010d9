/*
 * Keeps app-wide state in a singleton that onCreate sets, so getInstance returns null until the
 * application has been created. It also watches the platform's call states and turns them into at
 * most one bus event when a call starts and one when it ends. The inCall flag makes repeated
 * non-idle states count as a single call. needRefresh and stopManual are plain flags that other
 * screens set and read, such as the language page setting needRefresh.
 */
package com.qd.gtcom.yueyi_android;

import android.app.Application;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.qd.gtcom.yueyi_android.model.BusEvent;

public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * When true, translation needs neither a login nor a purchase.
     */
    public static boolean freeUse = false;

    private boolean needRefresh = false;
    private boolean stopManual = false;
    /**
     * True from the first non-idle call state until the next idle one.
     */
    private boolean inCall = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);

        // A call's start posts 31 and its end 32; the translation screen stops and goes on.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Ringing and off-hook are both non-idle, so inCall lets only the first of them
                // post. For example, RINGING, then OFFHOOK, then IDLE posts one 31 and one 32.
                if (state != TelephonyManager.CALL_STATE_IDLE && !inCall) {
                    inCall = true;
                    new BusEvent(31).post();
                } else if (state == TelephonyManager.CALL_STATE_IDLE && inCall) {
                    inCall = false;
                    new BusEvent(32).post();
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isStopManual() {
        return stopManual;
    }

    public void setStopManual(boolean stopManual) {
        this.stopManual = stopManual;
    }
}
