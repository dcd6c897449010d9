/*
 * The outcome of a BaseAPI request: success, or an error code with its message.
 */
package com.qd.gtcom.yueyi_android.utils.net;

public interface APIListener {
    void onSuccess();

    void onError(int code, String message);
}
