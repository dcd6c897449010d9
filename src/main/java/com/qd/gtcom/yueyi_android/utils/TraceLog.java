/*
 * Appends timestamped lines to trace.log in the app's files directory, then uploads the whole file
 * through UploadLogAPI. The file is deleted only after the server reports success.
 */
package com.qd.gtcom.yueyi_android.utils;

import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.apis.UploadLogAPI;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A trace of what the user did, kept in a file until it is uploaded.
 */
public class TraceLog {

    private static File getFile() {
        return new File(MyApplication.getInstance().getFilesDir(), "trace.log");
    }

    /**
     * Each call opens the file in append mode and writes one line: the local time as yyyy-MM-dd
     * HH:mm:ss, a space, then the text. If writing fails, the error is only logged and the line is
     * lost.
     */
    public static synchronized void appendLog(String text) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(getFile(), true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            Logg.e("TraceLog", e);
        }
    }

    /**
     * Sends the saved logs and deletes them once the server has them.
     */
    public static void uploadAllLogs() {
        final File file = getFile();
        // With nothing saved, no request is made.
        if (!file.exists()) {
            return;
        }
        UploadLogAPI api = new UploadLogAPI();
        try {
            api.log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logg.e("TraceLog", e);
            return;
        }
        // On error the file stays in place, so a later call sends it again together with any newer
        // lines.
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                file.delete();
            }

            @Override
            public void onError(int code, String message) {
                Logg.e("TraceLog", "upload failed:" + message);
            }
        });
    }
}
