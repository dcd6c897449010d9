/*
 * Converts dp to pixels by display density, rounded: 10 dp at density 2.75 gives 27.5 + 0.5, so
 * 28.
 */
package com.qd.gtcom.yueyi_android.utils;

import android.content.Context;

public class ScreenUtil {
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
