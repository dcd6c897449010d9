package com.qd.gtcom.yueyi_android.translation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.translation.presenter.TranslatePresenter;
import com.qd.gtcom.yueyi_android.translation.utils.MessageUtils;
import com.qd.gtcom.yueyi_android.translation.utils.audio.AudioUtils;
import com.qd.gtcom.yueyi_android.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One of the Lite screen's two conversation views, to which TransFragmentLite forwards. Each keeps
 * its own conversation.
 */
public abstract class TransView extends FrameLayout {
    final List<TranslationMessage> messageList = Collections.synchronizedList(new ArrayList<TranslationMessage>());
    TranslatePresenter presenter;

    TransView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPresenter(TranslatePresenter presenter) {
        this.presenter = presenter;
    }

    public abstract void onPlayClicked();

    public abstract void onStopClicked();

    public abstract void updateList();

    public void clearList() {
        messageList.clear();
        updateList();
    }

    public List<TranslationMessage> getMessageList() {
        return messageList;
    }

    public void addTranslateMessage(TranslationMessage message) {
        MessageUtils.addMessage2List(message, messageList);
        updateList();
    }

    /** As on the Mix screen: the audio plays only when MessageUtils says so and no call is on. */
    public void addAudio(String url, String text) {
        if (MessageUtils.addAudio2List(url, text, messageList) && !PhoneUtils.isInCall(getContext()))
            AudioUtils.playQueue(url);
        updateList();
    }
}
