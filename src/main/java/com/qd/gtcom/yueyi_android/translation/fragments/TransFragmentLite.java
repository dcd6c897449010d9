/*
 * Translation screen with two lite modes: mode 2, shown in transViewLite1, which needs connected
 * earphones, and mode 3, shown in transViewLite2 with a play button. When earphoneType is 3 the
 * screen stays in mode 3 and hides the mode selector; otherwise the radio group switches modes
 * through switchMode. The presenter is shared by both views, holds the mode and runs translation,
 * and its view callbacks are forwarded to whichever view currentTransView points at. The mode
 * radios are disabled for a second after each switch and while the record panel is expanded.
 */
package com.qd.gtcom.yueyi_android.translation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.account.ui.LoginActivity;
import com.qd.gtcom.yueyi_android.fragment.VipTimeoutDialog;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.translation.adapter.MessageAdapter;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.translation.guide.GuideUtils;
import com.qd.gtcom.yueyi_android.translation.utils.audio.AudioUtils;
import com.qd.gtcom.yueyi_android.translation.view.TransView;
import com.qd.gtcom.yueyi_android.translation.view.TransViewLite1;
import com.qd.gtcom.yueyi_android.translation.view.TransViewLite2;
import com.qd.gtcom.yueyi_android.utils.Logg;
import com.qd.gtcom.yueyi_android.utils.PhoneUtils;
import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class TransFragmentLite extends TransFragment {

    /**
     * Set only when a refused rbLite1 check is pushed back to rbLite2 while mode 3 is already
     * active; the next rbLite2 callback reads it, resets it and skips the switch.
     */
    private boolean ignoreLite2Mode = false;
    @BindView(R.id.rb_lite1) RadioButton rbLite1;
    @BindView(R.id.rb_lite2) RadioButton rbLite2;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.rg_mode) RadioGroup rgMode;
    @BindView(R.id.transViewLite1) TransViewLite1 transViewLite1;
    @BindView(R.id.transViewLite2) TransViewLite2 transViewLite2;
    /**
     * Receives every forwarded view call; it is set to transViewLite1 in onViewCreated and swapped
     * by switchMode.
     */
    TransView currentTransView;
    Unbinder unbinder;
    @BindView(R.id.ll_netError) LinearLayout llNetError;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is set before any view exists; earphoneType 3 also loads languages now, while
        // other types load them after each mode switch the user makes.
        if (earphoneType == 3) {
            presenter.setMode(3);
            loadLanguageList();
        } else {
            presenter.setMode(2);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout._fragment_translation_lite;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("TransFragmentLite", "TransFragmentLite.onViewCreated()");
        transViewLite1.setPresenter(presenter);
        transViewLite2.setPresenter(presenter);
        languageSelectView.setShowIcon(false);
        setShowIvPlay(false);
        currentTransView = transViewLite1;
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Logg.e("TranslationFragment", "PanelState=" + newState);

                //如果收起了记录,可以切换模式
                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    rbLite1.setEnabled(true);
                    rbLite2.setEnabled(true);
                    //放开radiobutton
                }

                //如果展开了记录,不可以切换模式,禁用radiobutton
                else if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    rbLite1.setEnabled(false);
                    rbLite2.setEnabled(false);
                }

            }
        });
        // For earphoneType 3 no listener is installed, the radio group is hidden in onStart and
        // the mode is never changed from here.
        if (earphoneType != 3) {
            rgMode.setOnCheckedChangeListener((radioGroup, id) -> {
                if (id == R.id.rb_lite1) {
                    // Mode 2 needs connected earphones. Otherwise the check is pushed back to
                    // rbLite2, which switches to mode 3 only if that is not the mode already.
                    if (presenter.isEarphonsConnected) {
                        Logg.e("TranslationFragment", "radiobutton1 checked");
                        switchMode(2);
                        loadLanguageList();
                    } else {
                        Toastt.shortToast(context, getResources().getString(R.string.earphons_not_connected));
                        Logg.e("TranslationFragment", "radiobutton1 checked 忽略");
                        ignoreLite2Mode = presenter.getMode() == 3;
                        rbLite2.setChecked(true);
                        return;
                    }

                } else {
                    // Consumes the flag set in the rbLite1 branch, so exactly one rbLite2 callback
                    // is skipped.
                    if (ignoreLite2Mode) {

                        Logg.e("TranslationFragment", "radiobutton2 checked 忽略");
                        ignoreLite2Mode = false;
                        return;
                    } else {
                        Logg.e("TranslationFragment", "radiobutton2 checked");
                        switchMode(3);
                        loadLanguageList();
                    }
                }
            });
        }
        // Registered here and unregistered in onDestroy, so transViewLite2 receives EventBus
        // events between those two points.
        EventBus.getDefault().register(transViewLite2);

        // The messages of transViewLite1 are shown through this wrapper, which lets the speaking
        // row be added below them as a footer.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(
                new MessageAdapter(transViewLite1.getMessageList(), new MessageAdapter.OnMessageClickedListener() {
                    @Override
                    public void onRetryClicked(final int position, final TranslationMessage message) {

                    }

                    @Override
                    public void onMessageClicked(int position, TranslationMessage message) {
                        // A saved audio file is played only when it exists and no phone call is
                        // active, so during a call the tap does nothing; with no file the message
                        // is spoken through tts instead.
                        if (message.audioFile != null && new File(message.audioFile).exists()) {
                            if (!PhoneUtils.isInCall(context)) {
                                AudioUtils.playAudio(message.audioFile);
                            }
                        } else {
                            tts(message);
                        }

                    }

                    @Override
                    public void onErrorClicked(int position, TranslationMessage message) {

                    }
                }));
        headerAndFooterWrapper.addFootView(speakingViewHolder.root);
        transViewLite1.setAdapter(headerAndFooterWrapper);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logg.e("TransFragmentLite", "TransFragmentLite.onStart()");
        // Runs on every start. earphoneType 3 forces mode 3 each time, while other types check
        // rbLite1 only when neither radio is checked; that check goes through the listener above
        // and falls back to rbLite2 if the earphones are not connected.
        if (earphoneType == 3) {
            tvTitle.setVisibility(View.VISIBLE);
            rgMode.setVisibility(View.GONE);
            switchMode(3);
        } else {
            tvTitle.setVisibility(View.GONE);
            rgMode.setVisibility(View.VISIBLE);
            if (!rbLite1.isChecked() && !rbLite2.isChecked()) {
                rbLite1.setChecked(true);
            }
            GuideUtils.showLiteGuide(getChildFragmentManager(), presenter.getMode());
        }
        updateList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.e("-------------------------------------");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (transViewLite2 != null) {
            EventBus.getDefault().unregister(transViewLite2);
        }
    }


    /**
     * Non-forced tips appear at most once per fragment instance, since nothing here resets this
     * flag.
     */
    boolean tipsShowed = false;
    /**
     * Re-enables the mode radios when the delay set in switchMode ends; the null checks cover a
     * message that arrives after the bound views were cleared.
     */
    Handler startHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rbLite1 != null && rbLite2 != null) {
                rbLite1.setEnabled(true);
                rbLite2.setEnabled(true);
            }
        }
    };

    private void switchMode(int mode) {
        Logg.e("TransFragmentLite", "switchMode:" + mode);
        // Dropping the pending message restarts the delay. For example, with two switches 0.4 s
        // apart, the radios come back 1 s after the second switch, at 1.4 s, not at 1 s.
        startHandler.removeMessages(0);
        rbLite1.setEnabled(false);
        rbLite2.setEnabled(false);
        startHandler.sendEmptyMessageDelayed(0, 1000);
        // Translation and the outgoing view are stopped before the swap, so the old mode does not
        // keep running behind the new view.
        presenter.stopTranslate();
        currentTransView.onStopClicked();
        if (mode == 2) {
            // Earphone keys start again, even after phone mode's login gate marked a manual stop.
            MyApplication.getInstance().setStopManual(false);
            presenter.setMode(2);
            setShowIvPlay(false);
            currentTransView = transViewLite1;
            transViewLite1.setVisibility(View.VISIBLE);
            transViewLite2.setVisibility(View.GONE);
            presenter.init();
        } else {
            presenter.setMode(3);
            setShowIvPlay(true);
            currentTransView = transViewLite2;
            transViewLite1.setVisibility(View.GONE);
            transViewLite2.setVisibility(View.VISIBLE);
            // Resets lite2 to its stopped state after it becomes current; when coming from mode 2,
            // the stop call above went to transViewLite1.
            transViewLite2.onStopClicked();
            presenter.init();
        }
        if (earphoneType != 3)
            GuideUtils.showLiteGuide(getChildFragmentManager(), mode);

    }

    @Override
    public void updateListToFinish(int earphoneSide) {

    }

    @Override
    public SpeakingViewHolder initSpeakingViewHolder() {
        return new SpeakingViewHolder(transViewLite1.rvMessage);
    }

    @Override
    public void onPlayClicked() {
        // Translation starts only under free use or for a logged-in user, with earphoneSide set to
        // 1 first. Otherwise the stop is marked as manual and login opens, and a later switch to
        // mode 2 clears that mark.
        if (MyApplication.freeUse || User.get().isLogin()) {
            presenter.earphoneSide = 1;
            presenter.startTranslate();
            currentTransView.onPlayClicked();
        } else {
            MyApplication.getInstance().setStopManual(true);
            startActivity(new Intent(context, LoginActivity.class));
        }
    }


    @Override
    public void onStopClicked() {
        presenter.stopTranslate();
        currentTransView.onStopClicked();
    }


    @Override
    public void hideRetryItem() {
    }

    @Override
    public void showRetryItem() {
    }

    @Override
    public void showTimeEmpty() {
        // Showing the dialog can throw, for example after the fragment state has been saved; such
        // errors are printed and ignored.
        try {
            VipTimeoutDialog dialog = new VipTimeoutDialog();
            dialog.show(getChildFragmentManager(), "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTips(String tips, boolean showForce) {
        // Tips appear only while transViewLite2 is visible, which means mode 3; forced tips always
        // show, others only the first time.
        if (transViewLite2 != null && transViewLite2.getVisibility() == View.VISIBLE) {
            if (showForce) {
                transViewLite2.showTips(tips, showForce);
            } else {
                if (!tipsShowed) {
                    transViewLite2.showTips(tips, showForce);
                    tipsShowed = true;
                }
            }
        }
    }

    @Override
    public void updateList() {
        currentTransView.updateList();
    }


    /**
     * 清除所有消息
     */
    @Override
    public void clearList() {
        // Only clearList checks for null; the other forwarding methods below expect
        // currentTransView to be set already.
        if (currentTransView != null) {
            currentTransView.clearList();
        }
    }

    @Override
    public List<TranslationMessage> getMessageList() {
        return currentTransView.getMessageList();
    }

    @Override
    public void addTranslateMessage(TranslationMessage message) {
        currentTransView.addTranslateMessage(message);
    }

    @Override
    public void addAudio(String url, String text) {
        currentTransView.addAudio(url, text);
    }

    @OnClick({R.id.rb_lite1, R.id.tv_test_release_left, R.id.tv_test_release_right})
    public void onTestButtonClicked(View v) {
        // rbLite1 is bound to this method but has no case here, so its clicks do nothing in it,
        // and mode changes go through the radio group listener. The two test views simulate an
        // earphone key release on side 1 or side 2.
        switch (v.getId()) {
            case R.id.tv_test_release_left:
                presenter.onEarphoneActionUp(1);
                break;
            case R.id.tv_test_release_right:
                presenter.onEarphoneActionUp(2);
                break;
        }
    }

    @Override
    public void updateBatteryState(int side, int battery) {

    }
}
