/*
 * Static access to the app's private "settings" preferences, reached through the application
 * instance, with a few values stored there: an open counter and the chosen language code. testMode
 * lives only in memory.
 */
package com.qd.gtcom.yueyi_android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.gtcom.yueyi_android.MyApplication;

import java.util.Locale;

/**
 * App settings kept in the "settings" preferences.
 */
public class Settings {
    /**
     * This value is not stored, so it is false again each time the process starts.
     */
    public static boolean testMode = false;

    public static SharedPreferences getSharedPreferences() {
        return MyApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void addAppOpenTimes() {
        SharedPreferences sp = getSharedPreferences();
        // Reads the current count, 0 if absent, and writes it back plus one; apply saves
        // asynchronously.
        sp.edit().putInt("APP_OPEN_TIMES", sp.getInt("APP_OPEN_TIMES", 0) + 1).apply();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 0 system language, 1 Chinese, 2 English, 3 Japanese.
     */
    public static int getSetLanguage() {
        return getSharedPreferences().getInt("SET_LANGUAGE", 0);
    }

    public static void setSetLanguage(int language) {
        getSharedPreferences().edit().putInt("SET_LANGUAGE", language).apply();
    }
}
