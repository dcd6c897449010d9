package com.qd.gtcom.yueyi_android.account.ui;

import android.content.Context;

import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;

/** A request listener of the sign-in screens: a failure shows the server's message. */
abstract class ToastOnError implements APIListener {
    private final Context context;

    ToastOnError(Context context) {
        this.context = context;
    }

    @Override
    public void onError(int code, String message) {
        Toastt.shortToast(context, message);
    }
}
