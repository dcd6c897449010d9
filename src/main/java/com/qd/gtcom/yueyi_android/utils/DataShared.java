/*
 * Reads and writes booleans in the private "data_shared" preferences file. Writes use apply, so
 * they are saved in the background while a read right after still sees the new value.
 */
package com.qd.gtcom.yueyi_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small preferences helper of the fragments.
 */
public class DataShared {
    private final SharedPreferences sp;

    public DataShared(Context context) {
        sp = context.getSharedPreferences("data_shared", Context.MODE_PRIVATE);
    }

    public void writeBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean readBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
