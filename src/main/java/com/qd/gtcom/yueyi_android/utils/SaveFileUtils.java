package com.qd.gtcom.yueyi_android.utils;

import com.alibaba.fastjson.JSON;
import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Synthesised audio under files/audio, and the conversation as JSON in files/messages.json.
 */
public class SaveFileUtils {
    private static final String MESSAGES = "messages.json";
    private static int count;

    /** Writes one synthesised mp3 and returns its path, null if it could not be written. */
    public static String saveMp3(byte[] mp3) {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "audio");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + (++count) + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mp3);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logg.e("SaveFileUtils", e);
            return null;
        }
    }

    public static void saveMessageList(List<TranslationMessage> list) {
        String json;
        synchronized (list) {
            json = JSON.toJSONString(list);
        }
        try (FileOutputStream out = new FileOutputStream(messagesFile())) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logg.e("SaveFileUtils", e);
        }
    }

    /** The saved conversation, empty when none was saved. */
    public static List<TranslationMessage> readMessageList() {
        File file = messagesFile();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                String json = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                List<TranslationMessage> list = JSON.parseArray(json, TranslationMessage.class);
                if (list != null) return list;
            } catch (IOException e) {
                Logg.e("SaveFileUtils", e);
            }
        }
        return new ArrayList<>();
    }

    public static void delegeMessageList() {
        messagesFile().delete();
    }

    private static File messagesFile() {
        return new File(MyApplication.getInstance().getFilesDir(), MESSAGES);
    }
}
