package com.qd.gtcom.yueyi_android.translation.export;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.util.ArrayList;
import java.util.List;

public class ExportUtils {

    /**
     * The exportable part of a conversation as a JSON array of
     * {type, sourceCode, sourceText, targetCode, targetText}, in order.
     * Exported: left (1) and right (2) messages that are finished - marked so, or holding their
     * audio (the final result was synthesised, or "empty" when the user stopped), the same test
     * updateListToFinish applies - and that have both the said text and its translation.
     * Retry items (4) and utterances still being recognised are left out.
     */
    public static String toJSON(List<TranslationMessage> list) {
        JSONArray array = new JSONArray();
        // The conversation may still grow on another thread; a copy is walked.
        List<TranslationMessage> messages;
        synchronized (list) {
            messages = new ArrayList<>(list);
        }
        for (TranslationMessage msg : messages) {
            if (msg.type != 1 && msg.type != 2) continue;
            if (!msg.isFinished && TextUtils.isEmpty(msg.audioFile)) continue;
            if (TextUtils.isEmpty(msg.sourceText) || TextUtils.isEmpty(msg.targetText)) continue;
            JSONObject item = new JSONObject(true);
            item.put("type", msg.type);
            item.put("sourceCode", msg.sourceCode);
            item.put("sourceText", msg.sourceText);
            item.put("targetCode", msg.targetCode);
            item.put("targetText", msg.targetText);
            array.add(item);
        }
        return array.toJSONString();
    }
}
