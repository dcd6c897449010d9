package com.qd.gtcom.yueyi_android.translation.utils;

import android.text.TextUtils;

import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.util.List;

/**
 * How results and their audio enter a conversation list.
 */
public class MessageUtils {
    /** A result updates the last message while it is of its side and open (unfinished, no audio). */
    public static void addMessage2List(TranslationMessage msg, List<TranslationMessage> list) {
        synchronized (list) {
            TranslationMessage last = list.isEmpty() ? null : list.get(list.size() - 1);
            if (last != null && last.type == msg.type && !last.isFinished && TextUtils.isEmpty(last.audioFile)) {
                last.sourceText = msg.sourceText;
                last.sourceCode = msg.sourceCode;
                last.targetText = msg.targetText;
                last.targetCode = msg.targetCode;
                last.isFinished = msg.isFinished;
            } else {
                list.add(msg);
            }
        }
    }

    /**
     * Gives the audio to the newest message with this translation and none yet: true, to be played.
     * False if there is none or it was stopped first ("empty").
     */
    public static boolean addAudio2List(String url, String text, List<TranslationMessage> list) {
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                TranslationMessage msg = list.get(i);
                if (msg.type == 4 || !TextUtils.equals(msg.targetText, text)) continue;
                if (TextUtils.isEmpty(msg.audioFile)) {
                    msg.audioFile = url;
                    return true;
                }
                if ("empty".equals(msg.audioFile)) return false;
            }
            return false;
        }
    }
}
