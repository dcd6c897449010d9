/*
 * Fetches a URL on a fresh thread for each download() call and copies the response body into a
 * file in saveDir. It reports progress, then success or failure, to the listener. The shared
 * instance from get() keeps no per-download state, so overlapping downloads simply run on separate
 * threads.
 */
package com.qd.gtcom.yueyi_android.utils.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a directory under the url's file name; the listener is called on a background thread.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private static DownloadUtil downloadUtil;

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status but 200, such as 206 or 404, ends in onDownloadFailed. So does
                    // any IOException along the way, a malformed URL among them.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("download " + url + ": " + conn.getResponseCode());
                    }
                    // The content length is -1 when the server declares none, and then no progress
                    // is reported at all.
                    long total = conn.getContentLength();
                    File dir = new File(saveDir);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    String name = new URL(url).getPath();
                    // The file takes the last path segment, so "/a/b/app.apk" saves as
                    // saveDir/app.apk and overwrites any file of that name.
                    File file = new File(dir, name.substring(name.lastIndexOf('/') + 1));
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long sum = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            sum += n;
                            if (total > 0) {
                                // Percent of the declared length, computed in long: 4096 of 16384
                                // bytes gives 25.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    listener.onDownloadFailed();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
