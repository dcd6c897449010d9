package com.qd.gtcom.yueyi_android.translation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * Lite earphone mode (mode 2): the conversation as a message list with the speaking card as its
 * footer. The fragment gives it the adapter, which reads this view's own message list.
 */
public class TransViewLite1 extends FrameLayout implements TransView {
    public RecyclerView rvMessage;
    private final List<TranslationMessage> messageList = Collections.synchronizedList(new ArrayList<TranslationMessage>());
    private RecyclerView.Adapter adapter;
    private TranslatePresenter presenter;

    public TransViewLite1(Context context) {
        this(context, null);
    }

    public TransViewLite1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rvMessage = new RecyclerView(context);
        rvMessage.setLayoutManager(new LinearLayoutManager(context));
        addView(rvMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPresenter(TranslatePresenter presenter) {
        this.presenter = presenter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        rvMessage.setAdapter(adapter);
    }

    @Override
    public void onPlayClicked() {
        updateList();
    }

    @Override
    public void onStopClicked() {
        updateList();
    }

    /** Refreshes the list and scrolls to its end, the speaking card. */
    @Override
    public void updateList() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        rvMessage.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void clearList() {
        messageList.clear();
        updateList();
    }

    @Override
    public List<TranslationMessage> getMessageList() {
        return messageList;
    }

    @Override
    public void addTranslateMessage(TranslationMessage message) {
        MessageUtils.addMessage2List(message, messageList);
        updateList();
    }

    /** As on the Mix screen: the audio plays only when MessageUtils says so and no call is on. */
    @Override
    public void addAudio(String url, String text) {
        if (MessageUtils.addAudio2List(url, text, messageList) && !PhoneUtils.isInCall(getContext()))
            AudioUtils.playQueue(url);
        updateList();
    }
}
