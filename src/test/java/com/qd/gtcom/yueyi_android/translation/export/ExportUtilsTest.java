package com.qd.gtcom.yueyi_android.translation.export;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportUtilsTest {
    private static TranslationMessage msg(int type, String source, String target, boolean finished, String audio) {
        TranslationMessage m = new TranslationMessage();
        m.type = type; m.sourceText = source; m.targetText = target; m.isFinished = finished; m.audioFile = audio;
        m.sourceCode = "zh"; m.targetCode = "en";
        return m;
    }

    /** Finished (or given audio) left/right messages with both texts; no retry items, no partials. */
    @Test public void exportsFinishedMessagesWithTextOnly() {
        List<TranslationMessage> list = new ArrayList<>();
        list.add(msg(1, "一", "[en] 一", true, null));
        list.add(msg(2, "two", "[zh] two", false, "empty"));
        list.add(msg(1, "三", "[en] 三", false, null));
        list.add(msg(1, "四", "", true, null));
        list.add(msg(4, null, null, false, null));
        JSONArray array = JSON.parseArray(ExportUtils.toJSON(list));
        assertEquals(2, array.size());
        assertEquals("[en] 一", array.getJSONObject(0).getString("targetText"));
        assertEquals(2, array.getJSONObject(1).getIntValue("type"));
        assertEquals("zh", array.getJSONObject(1).getString("sourceCode"));
    }
}
