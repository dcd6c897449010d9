/*
 * Shows the mix-mode translation screen: a RecyclerView of TranslationMessage items with the
 * speaking view pinned as its footer, plus hidden test labels for choosing an earphone side. The
 * presenter and the base TransFragment push results in through addTranslateMessage, addAudio,
 * showRetryItem and hideRetryItem. Each of these edits the shared messageList and then calls
 * updateList. updateList builds the adapter on first use; after that it only notifies the adapter
 * and scrolls to the bottom. onStart drops the adapter so the next updateList rebuilds it, and
 * retry prompts are list entries of type 4.
 */
package com.qd.gtcom.yueyi_android.translation.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.i18n.I18nManager;
import com.qd.gtcom.yueyi_android.model.Settings;
import com.qd.gtcom.yueyi_android.translation.adapter.MessageAdapter;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.translation.guide.GuideUtils;
import com.qd.gtcom.yueyi_android.translation.utils.MessageUtils;
import com.qd.gtcom.yueyi_android.translation.utils.audio.AudioUtils;
import com.qd.gtcom.yueyi_android.utils.Logg;
import com.qd.gtcom.yueyi_android.utils.PhoneUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransFragmentMix extends TransFragment {
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;
    @BindView(R.id.ll_test)
    LinearLayout llTest;
    @BindView(R.id.tv_test_left)
    TextView tvTestLeft;
    @BindView(R.id.tv_test_right)
    TextView tvTestRight;
    @BindView(R.id.img_title)
    ImageView imgTitle;

    /**
     * Handed to MessageAdapter and returned by getMessageList, so any edit here is what the
     * adapter draws on its next notify.
     */
    private List<TranslationMessage> messageList = Collections.synchronizedList(new ArrayList<TranslationMessage>());
    /**
     * Null means updateList must build a new wrapper, and onStart resets it to force that.
     */
    private HeaderAndFooterWrapper adapter;
    boolean isFirstWelcome = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mix mode
        presenter.setMode(1);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        rvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        super.initView(root, savedInstanceState);

        imgTitle.setImageResource(I18nManager.getManager().getIconTitleId());

        llTest.setVisibility(View.GONE);
        // Tapping the title shows or hides the state view and the test row together, but only
        // while Settings.testMode is true; the row starts hidden.
        imgTitle.setOnClickListener(v -> {
            if (Settings.testMode) toggleStateView(v);
        });
    }

    /**
     * Uses stateView's visibility as the switch, so llTest ends up with the same visibility as
     * stateView.
     */
    private void toggleStateView(View view){
        if(stateView.getVisibility()== View.VISIBLE){
            stateView.setVisibility(View.GONE);
            llTest.setVisibility(View.GONE);
        }else{
            stateView.setVisibility(View.VISIBLE);
            llTest.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Logg.e("TransFragmentMix", "TransFragmentMix.onStart()");
        // Dropping the adapter makes updateList below create a fresh wrapper and re-attach the
        // speaking footer to rvMessage, while messageList keeps its contents.
        adapter = null;

        // When isFromScan is set, stale retry entries are cleared before the list is redrawn.
        if (isFromScan) {
            removeRetryItems();
        }

        updateList();



        // Shows the app and mix guide dialogs once per app version code, as decided by GuideUtils.
        GuideUtils.showMixGuide(getChildFragmentManager());

    }

    @Override
    public SpeakingViewHolder initSpeakingViewHolder() {
        return new SpeakingViewHolder(rvMessage);
    }

    /**
     * Looks only at the last entry: true when it is a retry item, false for an empty list.
     */
    private boolean findRetryItem() {
        int index = messageList.size() - 1;

        if (index >= 0) {
            TranslationMessage message = messageList.get(index);
            // 4 = retry item
            return message.type == 4;
        } else {
            return false;
        }
    }

    private void removeRetryItems() {

        // Matches are gathered first and removed afterwards, so messageList is not changed while
        // the for-each loop walks it.
        List<TranslationMessage> list = new ArrayList<>();
        for (TranslationMessage mess : messageList)
            if (mess.type == 4)
                list.add(mess);

        messageList.removeAll(list);
    }

    @Override
    public void updateList() {

        // First call after creation or onStart: wraps a MessageAdapter over messageList and adds
        // the speaking view as the footer; later calls only notify the wrapper.
        if (adapter == null) {
            MessageAdapter messAdapter = new MessageAdapter(messageList, new MessageAdapter.OnMessageClickedListener() {
                @Override
                public void onMessageClicked(int position, TranslationMessage msg) {
                    // Tapping a message plays it through the base tts method.
                    tts(msg);
                }

                @Override
                public void onRetryClicked(int position, TranslationMessage msg) {
                    // A retry entry that shows the reconnecting text ignores taps.
                    if (msg.errorTextId == R.string.reconnecting)
                        return;

                    // Re-triggers the side used last: 2 presses right, and any other value presses
                    // left.
                    if (presenter.lastEarphoneSide == 2)
                        presenter.bluetoothModel.pressRight(0);
                    else
                        presenter.bluetoothModel.pressLeft(0);
                }

                @Override
                public void onErrorClicked(int position, TranslationMessage msg) {

                }
            });

            adapter = new HeaderAndFooterWrapper<>(messAdapter);

            adapter.addFootView(speakingViewHolder.root);

            rvMessage.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // With the footer appended, the last index is the speaking view, so the list lands at its
        // bottom; for example, 5 messages plus the footer give 6 items, and the list scrolls to 5.
        if (rvMessage != null)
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
    public void showTimeEmpty() {
    }

    @Override
    public void addTranslateMessage(TranslationMessage tmsg) {

        // MessageUtils decides where the message goes in messageList, and the view is refreshed
        // afterwards.
        MessageUtils.addMessage2List(tmsg, messageList);
        updateList();
    }

    @Override
    public void addAudio(String url, String text) {
        // Audio is queued for playback only when addAudio2List returns true and no phone call is
        // active; the list redraws either way.
        if (MessageUtils.addAudio2List(url, text, messageList)
                && !PhoneUtils.isInCall(getContext()))
            AudioUtils.playQueue(url);

        updateList();
    }

    @Override
    public void showRetryItem() {
        // Old retry entries are removed first, so the new one at the end is the only retry entry
        // this method leaves.
        removeRetryItems();

        TranslationMessage msg = new TranslationMessage();
        msg.type = 4;
        messageList.add(msg);
        updateList();
    }

    @Override
    public void hideRetryItem() {
        removeRetryItems();
        updateList();
    }


    @OnClick({R.id.tv_test_left, R.id.tv_test_right, R.id.tv_test_break})
    public void onTestButtonClicked(View view) {
        // Left and right set the presenter's earphone side, recolor the labels, then start
        // translation; break sends error 53003 through nativeModel.onError without changing the
        // side.
        switch (view.getId()) {
            case R.id.tv_test_left:
                presenter.earphoneSide = 1;
                updateEarphoneState(1);
                presenter.startTranslate();
                break;
            case R.id.tv_test_right:
                presenter.earphoneSide = 2;
                updateEarphoneState(2);
                presenter.startTranslate();
                break;
            case R.id.tv_test_break:
                presenter.nativeModel.onError(53003,"测试断开");
                break;
        }
    }

    @Override
    public void updateEarphoneState(int side) {
        super.updateEarphoneState(side);

        try {
            // Side 1 tints the left label green while nativeModel is translating and blue
            // otherwise, and side 2 does the same for the right label using targetModel. The other
            // label goes black, and both go black for any other side.
            if (side == 1) {
                if (presenter.nativeModel.isInTranslation()) {
                    tvTestLeft.setTextColor(Color.GREEN);
                } else {
                    tvTestLeft.setTextColor(Color.BLUE);
                }
                tvTestRight.setTextColor(Color.BLACK);
            } else if (side == 2) {
                if (presenter.targetModel.isInTranslation()) {
                    tvTestRight.setTextColor(Color.GREEN);
                } else {
                    tvTestRight.setTextColor(Color.BLUE);
                }
                tvTestLeft.setTextColor(Color.BLACK);
            } else {
                tvTestLeft.setTextColor(Color.BLACK);
                tvTestRight.setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
            // A failure is only printed, and the base update above has already run by then.
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayClicked() {
        // Same side choice as onRetryClicked: 2 presses right, otherwise left.
        if (presenter.lastEarphoneSide == 2)
            presenter.bluetoothModel.pressRight(0);
        else {
            presenter.bluetoothModel.pressLeft(0);
        }
    }

    @Override
    public void onStopClicked() {
        presenter.stopTranslate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout._fragment_translation_mix;
    }

    @Override
    public void showTips(String tips, boolean isDisconnected) {

    }
}
