/*
 * Serialises a conversation for export upload. It copies the list while holding the list's own
 * monitor, so callers that lock the same list can keep adding messages while the copy is filtered.
 */
package com.qd.gtcom.yueyi_android.translation.export;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.util.ArrayList;
import java.util.List;

public class ExportUtils {

    /**
     * The finished (or given audio) left and right messages with both texts, as a JSON array of
     * {type, sourceCode, sourceText, targetCode, targetText}.
     */
    public static String toJSON(List<TranslationMessage> list) {
        JSONArray array = new JSONArray();
        List<TranslationMessage> messages;
        synchronized (list) {
            messages = new ArrayList<>(list);
        }
        for (TranslationMessage msg : messages) {
            if (msg.type != 1 && msg.type != 2) continue;
            // Keeps a message if it is finished or has an audio file: an unfinished message with
            // audio is kept, and an unfinished one without audio is skipped.
            if (!msg.isFinished && TextUtils.isEmpty(msg.audioFile)) continue;
            if (TextUtils.isEmpty(msg.sourceText) || TextUtils.isEmpty(msg.targetText)) continue;
            // Passing true keeps insertion order, so each object's keys come out as type,
            // sourceCode, sourceText, targetCode, targetText.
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
