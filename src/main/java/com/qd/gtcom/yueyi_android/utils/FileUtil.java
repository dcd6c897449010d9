/*
 * Fetches a remote file's size from its Content-Length header on a new thread and reports it
 * through OnLengthReturn on that same thread. Callers must post to the main thread before touching
 * views.
 */
package com.qd.gtcom.yueyi_android.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

    public interface OnLengthReturn {
        void onReturn(int length);

        void onError(Exception e);
    }

    /** Reads the Content-Length of the file at url; the listener is called on a background thread. */
    public static void getUrlFileLength(final String url, final OnLengthReturn listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int length = conn.getContentLength();
                    // A non-200 status or an unknown length (-1) becomes an IOException, so both
                    // reach onError the same way as connection failures.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || length < 0) {
                        throw new java.io.IOException("no length for " + url + ": " + conn.getResponseCode());
                    }
                    listener.onReturn(length);
                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
