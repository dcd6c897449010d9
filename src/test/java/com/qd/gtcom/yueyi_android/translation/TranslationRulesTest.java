package com.qd.gtcom.yueyi_android.translation;

import static org.junit.Assert.*;

import com.qd.gtcom.yueyi_android.translation.bean.LanguageBean;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragmentMix;
import com.qd.gtcom.yueyi_android.translation.utils.LanguageUtils;
import com.qd.gtcom.yueyi_android.translation.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationRulesTest {
    private static TranslationMessage msg(int type, String target, boolean finished, String audio) {
        TranslationMessage m = new TranslationMessage();
        m.type = type;
        m.sourceText = target;
        m.targetText = target;
        m.isFinished = finished;
        m.audioFile = audio;
        return m;
    }

    private static LanguageBean lang(String code) {
        LanguageBean bean = new LanguageBean();
        bean.code = code;
        return bean;
    }

    /** Results of a side merge into the last message while it is open; audio goes to its text. */
    @Test public void mergeAndAudio() {
        List<TranslationMessage> list = new ArrayList<>();
        MessageUtils.addMessage2List(msg(1, "a", false, null), list);
        MessageUtils.addMessage2List(msg(1, "ab", false, null), list);
        MessageUtils.addMessage2List(msg(1, "abc", true, null), list);
        assertEquals(1, list.size());
        assertTrue(list.get(0).isFinished);
        MessageUtils.addMessage2List(msg(1, "d", false, null), list);
        MessageUtils.addMessage2List(msg(2, "x", false, null), list);
        MessageUtils.addMessage2List(msg(1, "e", false, null), list);
        assertEquals(4, list.size());
        assertEquals("d", list.get(1).targetText);

        assertTrue(MessageUtils.addAudio2List("/a.mp3", "abc", list));
        assertEquals("/a.mp3", list.get(0).audioFile);
        assertFalse(MessageUtils.addAudio2List("/b.mp3", "abc", list));
        list.get(3).audioFile = "empty";
        assertFalse(MessageUtils.addAudio2List("/e.mp3", "e", list));
        MessageUtils.addMessage2List(msg(1, "f", false, null), list);
        assertEquals(5, list.size());
    }

    /** Defaults are the list's first two until a pair is chosen, then that pair, per mode. */
    @Test public void defaultsPerMode() {
        List<LanguageBean> list = LanguageUtils.getLanguageList();
        list.clear();
        list.add(lang("zh"));
        list.add(lang("en"));
        list.add(lang("ja"));
        assertEquals("en", LanguageUtils.getDefaultLanguage("mix")[1].code);
        LanguageUtils.setTranslateLanguage("mix", lang("ja"), lang("zh"));
        assertEquals("ja", LanguageUtils.getDefaultLanguage("mix")[0].code);
        assertEquals("zh", LanguageUtils.getDefaultLanguage("phone")[0].code);
        list.remove(2);
        assertEquals("zh", LanguageUtils.getDefaultLanguage("mix")[0].code);
        list.clear();
    }

    /** Only the newest seven messages are looked at; those of the side with audio finish. */
    @Test public void finishWindow() {
        TransFragmentMix f = new TransFragmentMix();
        for (int i = 0; i < 10; i++) f.getMessageList().add(msg(i == 8 ? 2 : 1, "t" + i, false, i == 7 ? null : "/f"));
        f.updateListToFinish(1);
        for (int i = 0; i < 10; i++) {
            assertEquals("message " + i, i >= 3 && i != 7 && i != 8, f.getMessageList().get(i).isFinished);
        }
    }
}
