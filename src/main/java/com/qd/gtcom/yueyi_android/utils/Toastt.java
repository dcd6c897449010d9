/*
 * Shows a short toast with the given text in the given context.
 */
package com.qd.gtcom.yueyi_android.utils;

import android.content.Context;
import android.widget.Toast;

public class Toastt {
    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
