package com.qd.gtcom.yueyi_android.translation.view;

import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.util.List;

/**
 * One of the Lite screen's two conversation views, to which TransFragmentLite forwards.
 */
public interface TransView {
    void onPlayClicked();

    void onStopClicked();

    void updateList();

    void clearList();

    List<TranslationMessage> getMessageList();

    void addTranslateMessage(TranslationMessage message);

    void addAudio(String url, String text);
}
