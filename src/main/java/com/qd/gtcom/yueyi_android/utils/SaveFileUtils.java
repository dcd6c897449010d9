package com.qd.gtcom.yueyi_android.utils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileIOUtils;
import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Synthesised audio under files/audio, and the conversation as JSON in files/messages.json.
 */
public class SaveFileUtils {
    private static int count;

    /** Writes one synthesised mp3 and returns its path, null if it could not be written. */
    public static String saveMp3(byte[] mp3) {
        File file = new File(MyApplication.getInstance().getFilesDir(), "audio/" + System.currentTimeMillis() + "_" + (++count) + ".mp3");
        return FileIOUtils.writeFileFromBytesByStream(file, mp3) ? file.getAbsolutePath() : null;
    }

    public static void saveMessageList(List<TranslationMessage> list) {
        byte[] json;
        synchronized (list) {
            json = JSON.toJSONBytes(list);
        }
        FileIOUtils.writeFileFromBytesByStream(messagesFile(), json);
    }

    /** The saved conversation, empty when none was saved. */
    public static List<TranslationMessage> readMessageList() {
        String json = FileIOUtils.readFile2String(messagesFile(), "UTF-8");
        List<TranslationMessage> list = json == null ? null : JSON.parseArray(json, TranslationMessage.class);
        return list == null ? new ArrayList<>() : list;
    }

    public static void deleteMessageList() {
        messagesFile().delete();
    }

    private static File messagesFile() {
        return new File(MyApplication.getInstance().getFilesDir(), "messages.json");
    }
}
