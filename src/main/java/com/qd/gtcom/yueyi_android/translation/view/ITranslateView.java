/*
 * The calls a translate presenter makes on the screen that shows a conversation: earphone, battery
 * and error state, the message list and its audio, the retry item, play and stop, tips and the
 * language list. Each implementer decides how to render them.
 */
package com.qd.gtcom.yueyi_android.translation.view;

import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.util.List;

/**
 * What the translate presenter asks of the translation screen.
 */
public interface ITranslateView {
    void updateEarphoneState(int side);

    void showErrorMessage(int errorCode, String errorMsg);

    void hideErrorMessage();

    void updateBatteryState(int side, int battery);

    void updateListToFinish(int earphoneSide);

    boolean checkPermission();

    void updateStateView();

    int getEarphoneType();

    void updateList();

    void clearList();

    List<TranslationMessage> getMessageList();

    void showTimeEmpty();

    void addTranslateMessage(TranslationMessage message);

    void addAudio(String url, String text);

    void showRetryItem();

    void hideRetryItem();

    void onPlayClicked();

    void onStopClicked();

    void showTips(String tips, boolean showForce);

    void loadLanguageList();
}
