/*
 * Abstract translation screen that connects a TranslatePresenter to its controls: a sliding panel
 * for picking the left and right languages, a speaking card for the active side, a battery icon, a
 * play/stop button and an export menu. The presenter drives the screen through the ITranslateView
 * callbacks, and taps and EventBus events are turned back into presenter calls. The presenter is
 * created in onCreate. EventBus registrations are made in onCreate and onStart and undone in
 * onStop and onDestroy. The language list is fetched on demand into the shared LanguageUtils list,
 * and subclasses supply the speaking card.
 */
package com.qd.gtcom.yueyi_android.translation.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import com.gtcom.sdk.tts.GTSynthesisListener;
import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.account.ui.LoginActivity;
import com.qd.gtcom.yueyi_android.activity.UserCenterActivityNew;
import com.qd.gtcom.yueyi_android.apis.LanguageListAPI;
import com.qd.gtcom.yueyi_android.fragment.BaseFragment;
import com.qd.gtcom.yueyi_android.fragment.BatteryFragment;
import com.qd.gtcom.yueyi_android.fragment.MicrophoneFragment;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.translation.bean.LanguageBean;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.translation.export.ExportDialog;
import com.qd.gtcom.yueyi_android.translation.export.ExportUtils;
import com.qd.gtcom.yueyi_android.translation.model.TranslationModel;
import com.qd.gtcom.yueyi_android.translation.presenter.TranslatePresenter;
import com.qd.gtcom.yueyi_android.translation.utils.LanguageUtils;
import com.qd.gtcom.yueyi_android.translation.utils.audio.AudioUtils;
import com.qd.gtcom.yueyi_android.translation.utils.tts.TTSUtils;
import com.qd.gtcom.yueyi_android.translation.view.ITranslateView;
import com.qd.gtcom.yueyi_android.translation.view.LanguageSelectView;
import com.qd.gtcom.yueyi_android.translation.view.TransPopupWindow;
import com.qd.gtcom.yueyi_android.utils.Check;
import com.qd.gtcom.yueyi_android.utils.Logg;
import com.qd.gtcom.yueyi_android.utils.SaveFileUtils;
import com.qd.gtcom.yueyi_android.utils.ScreenUtil;
import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.qd.gtcom.yueyi_android.utils.TraceLog;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;
import com.qd.gtcom.yueyi_android.view.MySlidingUpPanelView;
import com.qd.gtcom.yueyi_android.view.RippleClickView;
import com.qd.gtcom.yueyi_android.view.StateView;
import com.qd.gtcom.yueyi_android.view.VolumeView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class TransFragment extends BaseFragment implements ITranslateView , FragmentBackHandler{
    private final String tag = "TransFragment";
    public TranslatePresenter presenter;
    @BindView(R.id.ibtn_video)
    ImageButton ibtnVideo;
    @BindView(R.id.ibtn_uc)
    ImageButton ibtnUc;
    @BindView(R.id.coverView)
    View coverView;
    @BindView(R.id.tv_netError)
    TextView tvNetError;
    @BindView(R.id.ll_netError)
    LinearLayout llNetError;
    @BindView(R.id.img_battery)
    ImageView imgBattery;
    @BindView(R.id.sliding_layout)
    MySlidingUpPanelView slidingLayout;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.languageSelectView)
    LanguageSelectView languageSelectView;
    @BindView(R.id.stateView)
    StateView stateView;
    @BindView(R.id.rippleClickView)
    RippleClickView rippleClickView;
    /**
     * Built on the first tap of the export menu and reused after that.
     */
    TransPopupWindow transPopupWindow;
    /**
     * Returned by getEarphoneType; a value of 3 also adds the exit item to the export menu.
     */
    public int earphoneType;
    /**
     * True from onStart until onStop.
     */
    protected boolean isShowing = false;
    /**
     * Set through setFromScan and reset to false in every onStop.
     */
    protected boolean isFromScan = false;
    /**
     * True while the language panel is expanded, as set by onPanelStateChanged; isSwitching
     * returns it.
     */
    private boolean isPopShowing;

    /**
     * Holds the left and right halves of the speaking card, each with a volume meter, an animated
     * icon and a label; updateEarphoneState shows at most one half at a time.
     */
    public class SpeakingViewHolder {
        View root;

        @BindView(R.id.volLeft)
        VolumeView volLeft;
        @BindView(R.id.fl_speaking_left)
        LinearLayout flSpeakingLeft;
        @BindView(R.id.iv_speaking_left)
        ImageView ivSpeakingLeft;
        @BindView(R.id.tv_speaking_left)
        TextView tvSpeakingLeft;

        @BindView(R.id.volRight)
        VolumeView volRight;
        @BindView(R.id.fl_speaking_right)
        LinearLayout flSpeakingRight;
        @BindView(R.id.iv_speaking_right)
        ImageView ivSpeakingRight;
        @BindView(R.id.tv_speaking_right)
        TextView tvSpeakingRight;

        /**
         * Inflates item_speaking without attaching it to parent, so whoever creates the holder
         * must add root to a view tree; ButterKnife then binds the fields from that layout.
         */
        public SpeakingViewHolder(ViewGroup parent) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_speaking, parent, false);
            ButterKnife.bind(this, root);
        }
    }
    protected SpeakingViewHolder speakingViewHolder;


    /**
     * onCreate assigns a new presenter as well, so a presenter set before onCreate is overwritten
     * there.
     */
    public void setPresenter(TranslatePresenter presenter) {
        this.presenter = presenter;
    }

    public void setFromScan(boolean fromScan) {
        isFromScan = fromScan;
    }

    public boolean isShowing() {
        return isShowing;
    }
    public boolean isSwitching() {
        return isPopShowing;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Hides the speaking card until updateEarphoneState finds a side in use, wires the language
     * selector and the sliding panel, and gives the presenter to stateView. The presenter must
     * already exist here, and onCreate creates it before the fragment's view is built.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        //初始化翻译卡片
        speakingViewHolder = initSpeakingViewHolder();

        speakingViewHolder.root.setVisibility(View.GONE);
        speakingViewHolder.volLeft.setColor(0xFF0176FF);
        speakingViewHolder.volRight.setColor(Color.WHITE);

        initLanguageViewListener();
        initSlidePanel();
        stateView.setPresenter(presenter);
        updateStateView();
        stateView.setVisibility(View.GONE);
    }

    /**
     * 获取语言列表
     */
    public void loadLanguageList() {
        // Builds the request from the presenter's earphone type, version and mode. It is called
        // from onResume when the application flags a refresh, and when the panel expands while the
        // list is still empty.
        LanguageListAPI api = new LanguageListAPI();
        api.type = presenter.getEarphoneTypeString();
        api.version = presenter.getEarphoneVersionString();
        // Without a version the request is skipped, and the previous list and languages stay as
        // they are.
        if (api.version == null){
            Logg.e(tag,"耳机 version 未获取到，取消获取语种列表");
            return;
        }
        api.mode = presenter.getModeString();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                try {
                    // The shared list is refilled in place rather than replaced, so every holder
                    // of LanguageUtils.getLanguageList() sees the new entries.
                    LanguageUtils.getLanguageList().clear();
                    LanguageUtils.getLanguageList().addAll(api.list);

                    // The defaults come back as a pair: index 0 becomes the left language and
                    // index 1 the right, and both go to the presenter, the card labels and the
                    // selector.
                    LanguageBean[] language = LanguageUtils.getDefaultLanguage(api.mode);
                    LanguageBean left = language[0], right = language[1];

                    presenter.setLeftLanguage(left);
                    presenter.setRightLanguage(right);
                    speakingViewHolder.tvSpeakingLeft.setText(left.talking);
                    speakingViewHolder.tvSpeakingRight.setText(right.talking);
                    languageSelectView.initLanguageList(LanguageUtils.getLanguageList(), left, right);
                    presenter.charge = api.charge;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, and an empty list gets another fetch the next time the panel
            // expands.
            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * Each choice updates the presenter and the card label for that side, then saves the current
     * pair for the current mode through LanguageUtils.setTranslateLanguage.
     */
    private void initLanguageViewListener() {
        languageSelectView.setSelectListener(new LanguageSelectView.OnLanguageSelectListener() {
            @Override
            public void onLeftLanguageSelected(LanguageBean bean) {
                presenter.setLeftLanguage(bean);
                speakingViewHolder.tvSpeakingLeft.setText(bean.talking);

                //记录翻译的语种
                LanguageUtils.setTranslateLanguage(presenter.getModeString(),presenter.getLeftLanguage(),presenter.getRightLanguage());
            }

            @Override
            public void onRightLanguageSelected(LanguageBean bean) {
                presenter.setRightLanguage(bean);
                speakingViewHolder.tvSpeakingRight.setText(bean.talking);

                //记录翻译的语种
                LanguageUtils.setTranslateLanguage(presenter.getModeString(),presenter.getLeftLanguage(),presenter.getRightLanguage());


                // Only a right-side choice closes the panel, and only after 300 ms. The state is
                // checked again when the delay ends, so a panel that is no longer expanded is left
                // alone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }, 300);
            }

            // A tap on the collapsed panel opens it; taps on an open panel do nothing here.
            @Override
            public void onPanelClicked() {
                if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }

        });
    }

    private void initSlidePanel() {
        slidingLayout.setCoverView(coverView);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Darkens the status bar as the panel slides: alpha is 153 times the offset, so an
                // offset of 0.5 gives 76 and a fully open panel gives 153.
                getActivity().getWindow().setStatusBarColor(Color.argb((int) (153 * slideOffset), 0, 0, 0));
                languageSelectView.updateSlideOffset(slideOffset);
                // The play button shrinks and fades twice as fast as the panel moves. Its size is
                // 54 - 108*offset dp and its alpha is 1 - 2*offset, so at offset 0.25 it is 27 dp
                // at half opacity. From offset 0.5 on the dp value is zero or below, and the
                // button is hidden once the pixel size is not positive.
                if (showIvPlay) {
                    int px = ScreenUtil.dp2px(getActivity(), 54 - 54 * slideOffset * 2);

                    float alpha = 1 - slideOffset * 2;
                    ivPlay.setAlpha(alpha);
                    if (px <= 0) {
                        ivPlay.setVisibility(View.GONE);
                    } else {
                        ivPlay.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = ivPlay.getLayoutParams();
                        layoutParams.width = px;
                        layoutParams.height = px;
                        ivPlay.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Logg.e(tag, "PanelState=" + newState);
                // On collapse the switching flag is cleared and the manual stop is released,
                // except in mode 3. The status bar returns to white and User.timeLast is reset to
                // -1.
                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    languageSelectView.updateCollapsed();
                    isPopShowing = false;
                    if (presenter.getMode() != 3){
                        MyApplication.getInstance().setStopManual(false);
                    }
                    getActivity().getWindow().setStatusBarColor(Color.WHITE);
                    User.get().timeLast = -1;
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    isPopShowing = true;
                    MyApplication.getInstance().setStopManual(true);
                    presenter.stopTranslate();
                    if (LanguageUtils.getLanguageList().size() == 0) {
                        loadLanguageList();
                    }
                }
            }
        });
        // Both callbacks are empty; every panel reaction lives in the PanelSlideListener above.
        slidingLayout.setMyOnPanelStateChangedListener(new MySlidingUpPanelView.MyOnPanelStateChangedListener() {
            @Override
            public void onCollapsed() {
            }

            @Override
            public void onExpanded() {
            }
        });
    }

    /**
     * Creates the presenter and registers its bluetoothModel on EventBus for the whole life of the
     * fragment; onDestroy removes that registration.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TranslatePresenter(getContext(),this);
        EventBus.getDefault().register(presenter.bluetoothModel);
        Logg.e(tag, "TransFragment.class=" + toString());
    }

    /**
     * Registers this fragment and stateView only when they are not already registered, because
     * EventBus throws on a duplicate registration. It then clears the error bar, starts the
     * presenter and forces the panel closed.
     */
    @Override
    public void onStart() {
        super.onStart();
        isShowing = true;
        new BusEvent(22).post();
        EventBus bus = EventBus.getDefault();
        try {
            if (!bus.isRegistered(this)) bus.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!bus.isRegistered(stateView)) bus.register(stateView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideErrorMessage();
        presenter.onStart();
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        languageSelectView.resumeSwitchBlock();
    }

    /**
     * Reloads the language list when the application flags a refresh, then clears the flag so
     * later resumes skip the fetch.
     */
    @Override
    public void onResume() {
        Logg.e(tag, "TransFragment.onResume()");
        super.onResume();
        if (MyApplication.getInstance().isNeedRefresh()) {
            loadLanguageList();
        }
        MyApplication.getInstance().setNeedRefresh(false);
    }

    /**
     * Closes any battery dialog that was opened from the battery icon before the pause goes
     * through.
     */
    @Override
    public void onPause() {
        Logg.e(tag, "TransFragment.onPause()");
        if (batteryFragment != null)
            batteryFragment.dismiss();
        super.onPause();
    }

    /**
     * Only stateView is unregistered here; this fragment stays registered until onDestroy, so
     * onEvent keeps receiving events while the fragment is stopped.
     */
    @Override
    public void onStop() {
        Logg.e(tag, "TransFragment.onStop");
        super.onStop();
        isShowing = false;
        isFromScan = false;
        EventBus.getDefault().unregister(stateView);
        presenter.onStop();
    }

    /**
     * Undoes onCreate and onStart: the bluetoothModel and fragment registrations go first, then
     * the presenter shuts down. Clearing the shared language list forces a fresh fetch on the next
     * expansion.
     */
    @Override
    public void onDestroy() {
        Logg.e(tag, "TransFragment onDestroy："+getClass().getSimpleName());

        try {
            EventBus.getDefault().unregister(presenter.bluetoothModel);
        }catch (Exception e){
            e.printStackTrace();
        }

        EventBus.getDefault().unregister(this);
        
        presenter.onDestroy();

        batteryFragment=null;
        LanguageUtils.getLanguageList().clear();
        super.onDestroy();
    }

    /**
     * Side 1 shows the left half from presenter.nativeModel and side 2 the right half from
     * presenter.targetModel. Any other value hides the card and deselects the play button. A null
     * flTitle means the views are not bound, so the call is dropped.
     */
    @Override
    public void updateEarphoneState(int side) {
        if (flTitle == null) return;

        // Both halves are made invisible first, so at most one is visible after this call.
        speakingViewHolder.flSpeakingLeft.setVisibility(View.INVISIBLE);
        speakingViewHolder.flSpeakingRight.setVisibility(View.INVISIBLE);

        if (side == 1) {
            updateSpeakingState(presenter.nativeModel,speakingViewHolder.flSpeakingLeft,speakingViewHolder.ivSpeakingLeft,speakingViewHolder.tvSpeakingLeft,speakingViewHolder.volLeft);
        } else if (side == 2) {
            updateSpeakingState(presenter.targetModel,speakingViewHolder.flSpeakingRight,speakingViewHolder.ivSpeakingRight,speakingViewHolder.tvSpeakingRight,speakingViewHolder.volRight);
        } else {
            speakingViewHolder.root.setVisibility(View.GONE);
            ivPlay.setSelected(false);
        }
    }

    /**
     * 更新译音按钮状态
     */
    private void updateSpeakingState(TranslationModel model, View flSpeaking, ImageView ivSpeaking,TextView tvSpeaking,VolumeView volumeView) {
        // While the model is in use the card is shown. During translation that means the label and
        // the volume meter; otherwise the animated icon, which is started only if it is not
        // already running so repeated calls don't restart it. A model that is not in use hides the
        // whole card.
        if (model.isInUsing()) {
            if (model.isInTranslation()) {
                tvSpeaking.setVisibility(View.VISIBLE);
                ivSpeaking.setVisibility(View.GONE);
                volumeView.setVisibility(View.VISIBLE);
            } else {
                tvSpeaking.setVisibility(View.GONE);
                ivSpeaking.setVisibility(View.VISIBLE);
                volumeView.setVisibility(View.GONE);

                AnimationDrawable drawable = (AnimationDrawable) ivSpeaking.getDrawable();
                if (drawable != null && !drawable.isRunning()) {
                    drawable.start();
                }
            }
            flSpeaking.setVisibility(View.VISIBLE);
            speakingViewHolder.root.setVisibility(View.VISIBLE);
        } else {
            speakingViewHolder.root.setVisibility(View.GONE);
        }

        // The selected state of ivPlay follows the model, and onPlayButtonClicked reads it to
        // choose between stop and start.
        ivPlay.setSelected(model.isInUsing());
    }

    /**
     * Only shows the error bar; the code and the message are not displayed. The null check covers
     * calls made before the views are bound.
     */
    @Override
    public void showErrorMessage(int errorCode,String errorMsg) {
        if (llNetError != null)
            llNetError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorMessage() {
        if (llNetError != null)
            llNetError.setVisibility(View.GONE);

    }

    /**
     * Kept while the dialog is open so battery updates can be passed to it; onPause dismisses it
     * and onDestroy drops the reference.
     */
    private BatteryFragment batteryFragment;

    /**
     * Both levels start above 100, so the icon stays in its high state until real readings arrive.
     */
    protected int batteryLeft = 101, batteryRight = 101;

    /**
     * Side 1 sets the left level and any other value sets the right. The icon is high only when
     * both levels exceed 20: left 50 with right 15 gives the low icon, and 21 on both sides gives
     * the high one. A visible battery dialog gets the new value too.
     */
    @Override
    public void updateBatteryState(int side, int battery) {
        if (side == 1) {
            batteryLeft = battery;
        } else {
            batteryRight = battery;
        }

        if (batteryLeft > 20 && batteryRight > 20) {
            imgBattery.setImageResource(R.mipmap.gaodianliang);
        } else {
            imgBattery.setImageResource(R.mipmap.didanliang);
        }

        if (batteryFragment != null && batteryFragment.isVisible()) {
            if (side == 1) {
                batteryFragment.setLeft(battery);
            } else {
                batteryFragment.setRight(battery);
            }
        }
    }

    @Override
    public void updateListToFinish(int earphoneSide) {
        //只检查最近的几条消息，标记该侧已有音频的消息为完成
        int size = getMessageList().size();
        // Walks backward from the newest message and marks the messages of this side that have an
        // audio file as finished. The break test comes after the marking, so with 10 messages the
        // indexes 9 through 3, seven in all, are checked.
        for (int index = size - 1; index >= 0; index--) {
            TranslationMessage message = getMessageList().get(index);
            // The "empty" placeholder set by onPlayButtonClicked is not blank, so it counts as
            // audio here.
            if (message.type == earphoneSide && !TextUtils.isEmpty(message.audioFile)) {
                message.isFinished = true;
            }
            if (index < size - 6) {
                break;
            }
        }
    }

    /**
     * Always shows the prompt toast, then returns true only if RECORD_AUDIO is already granted.
     * Otherwise it requests the permission with code 1 and returns false, and the answer arrives
     * in onRequestPermissionsResult.
     */
    @Override
    public boolean checkPermission() {
        ToastUtils.showLong("请在手机弹窗中选择允许麦克风权限，否则翻译功能无法使用");
        TraceLog.appendLog("申请录音权限");
        String[] requestPermission = {Manifest.permission.RECORD_AUDIO};
        List<String> items = new ArrayList<>();
        for (String s : requestPermission) {
            if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                items.add(s);
            }
        }
        if (items.isEmpty()) {
            return true;
        }
        String[] requestPermissions = new String[items.size()];
        if (!items.isEmpty()) {
            requestPermissions(items.toArray(requestPermissions), 1);
        }
        return false;
    }

    /**
     * Only the first permission of request 1 is checked. If granted, presenter.init runs; if
     * refused, MicrophoneFragment opens with a reference back to this fragment. Empty arrays,
     * which an interrupted request can deliver, are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null || permissions.length == 0) return;
        if (grantResults == null || grantResults.length == 0) return;
        if (requestCode == 1) {
            if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logg.e(tag, "record permission granted");
                    presenter.init();
                } else {
                    MicrophoneFragment dialogFragment = new MicrophoneFragment();
                    dialogFragment.setTranslationFragment(this);
                    dialogFragment.show(getChildFragmentManager(), "microphone");
                }
            }
        }
    }

    @Override
    public void updateStateView() {
        if (stateView != null)
            stateView.updateState();
    }

    @Override
    public int getEarphoneType() {
        return earphoneType;
    }




    /**
     * Runs on the main thread and routes bus events. Events 31 and 32 go to onPhoneOn and
     * onPhoneOff, and 100 saves the message list and the last side. Event 91 sends one volume
     * value to both meters, and 201 sets the manual-stop flag and force-stops the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        if (event.event == 31) {
            Logg.e(tag, "接收到：EVENT_ON_PHONE");
            presenter.onPhoneOn();
        } else if (event.event == 32) {
            presenter.onPhoneOff();
        } else if (event.event == 100) {
            cacheMessageList();
            cacheSide();
        } else if (event.event == 91) {
            if (speakingViewHolder != null && speakingViewHolder.volLeft != null) {
                // event.obj must be a Double, and both meters receive the same level.
                speakingViewHolder.volLeft.setVolume((Double) event.obj);
                speakingViewHolder.volRight.setVolume((Double) event.obj);
            }
        } else if (event.event == 201) {
            MyApplication.getInstance().setStopManual(true);
            presenter.forceStop();
        }
    }

    /**
     * Speaks a message's translation in its target language, found by targetCode. When audio
     * arrives it is saved, played and the list is refreshed. Empty audio, or a message whose audio
     * file already exists on disk, is skipped, so the message is not saved and played twice.
     */
    protected void tts(final TranslationMessage message) {
        Logg.e(tag, "tts:" + message.targetText);
        if (TextUtils.isEmpty(message.targetText)) return;

        GTSynthesisListener listener = new GTSynthesisListener() {
            @Override
            public void onAudio(byte[] mp3) {
                if (mp3.length == 0) return;
                if (message.audioFile != null && new File(message.audioFile).exists()) return;
                message.audioFile = SaveFileUtils.saveMp3(mp3);
                AudioUtils.playAudio(message.audioFile);
                updateList();
            }

            @Override
            public void onError(int i, String s) {
                Logg.e(tag, "i=" + i + ",s=" + s);
            }
        };
        TTSUtils.tts(LanguageUtils.findByCode(message.targetCode), message.targetText, listener);
    }


    /**
     * Subclasses build the speaking card here; initView calls this first and uses the holder right
     * away, so it must not return null.
     */
    public abstract SpeakingViewHolder initSpeakingViewHolder();

    /**
     * Reads the list written by cacheMessageList through SaveFileUtils.
     */
    public List<TranslationMessage> loadMessageList() {
        return SaveFileUtils.readMessageList();
    }

    public void cacheMessageList() {
        SaveFileUtils.saveMessageList(getMessageList());
    }

    //记录最后使用的是否为右耳机
    public void cacheSide() {
        // Stores true only when the last side was 2, so side 1 and any other value read back as
        // false.
        dataShared.writeBoolean("KEY_RIGHTSIDE", presenter.lastEarphoneSide == 2);
    }


    /**
     * Read by onPanelSlide; when it is false the play button is left out of the slide animation.
     */
    private boolean showIvPlay = true;
    /**
     * Time of the last accepted play tap, in milliseconds.
     */
    long lastClickTime = 0;

    /**
     * Ignores taps that come within 1000 ms of the last accepted one: with taps at 0, 800 and 1200
     * ms, the second is dropped and the third goes through. A selected button means translation is
     * running, so the tap stops it; otherwise the tap starts it, and each case uses its own ripple
     * color.
     */
    @OnClick(R.id.iv_play)
    public void onPlayButtonClicked() {
        long currTime = new Date().getTime();
        if (currTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currTime;
        if (ivPlay.isSelected()) {
            onStopClicked();

            rippleClickView.click(0x80458DFF);

            //停止时，最后一条消息若还没有音频，则标记为 "empty"
            if (getMessageList().size() > 0) {
                // Only the newest message is checked; giving it the "empty" placeholder makes
                // updateListToFinish treat it as having audio.
                TranslationMessage msg = getMessageList().get(getMessageList().size()-1);
                if (TextUtils.isEmpty(msg.audioFile)) {
                    msg.audioFile = "empty";
                }
            }
            updateList();
            TraceLog.appendLog("点击中间按钮停止翻译");
        } else {
            onPlayClicked();

            rippleClickView.click(0x8000B85A);
            TraceLog.appendLog("点击中间按钮开始翻译");
        }
    }

    /**
     * Header buttons are ignored while the language panel is open and on fast repeated taps. The
     * battery item opens a new dialog with the cached levels each time.
     */
    @OnClick({R.id.ibtn_uc, R.id.ibtn_video, R.id.img_battery})
    public void onViewClicked(View view) {
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            return;
        }

        if (Check.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ibtn_uc:
                startActivity(new Intent(appContext, UserCenterActivityNew.class));
                break;
            case R.id.ibtn_video:
                showExportMenu();
                break;
            case R.id.img_battery:
                batteryFragment = BatteryFragment.newInstance(batteryLeft, batteryRight);
                batteryFragment.show(getFragmentManager(), "update");
                break;
        }
    }

    /**
     * Clear empties the list, and export sends a user who is not logged in to LoginActivity. Exit
     * clears the list, posts event 11 and finishes every activity. Each call opens the popup if it
     * is closed and closes it if it is open.
     */
    private void showExportMenu() {
        if (transPopupWindow == null) {
            transPopupWindow = new TransPopupWindow(getActivity(), new TransPopupWindow.OnItemClickedListener() {
                @Override
                public void onItemClicked(int itemResId) {
                    switch (itemResId) {
                        case R.id.ll_clear:
                            clearList();
                            break;
                        case R.id.ll_export:
                            if (!User.get().isLogin()) {
                                startActivity(new Intent(context, LoginActivity.class));
                            } else {
                                exportList();
                            }
                            break;
                        case R.id.ll_exit:
                            //清除记录
                            clearList();
                            new BusEvent(11).post();
                            ActivityUtils.finishAllActivities();
                            break;
                    }
                }
            });
        }

        // Checked on every call, so the exit item appears only while earphoneType is 3.
        transPopupWindow.setShowExitButton(earphoneType == 3);

        if (transPopupWindow.isShowing()) {
            transPopupWindow.dismiss();
        } else {
            transPopupWindow.show(flTitle);
        }
    }

    /**
     * While the language panel is open, back closes it and the press is consumed; otherwise this
     * returns false so the host handles back.
     */
    @Override
    public boolean onBackPressed() {
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return true;
        }
        return false;
    }

    /**
     * 导出记录
     */
    private void exportList() {
        // Emptiness is judged on the serialized array rather than on the message list, and the
        // same JSON string goes to ExportDialog along with the current mode.
        String json = ExportUtils.toJSON(getMessageList());

        JSONArray array = JSON.parseArray(json);

        if (array.size() == 0) {
            //没有可导出的内容时提示
            Toastt.shortToast(getActivity(),getResources().getString(R.string.export_tips_empty));
        } else {
            ExportDialog.newInstance(json, presenter.getMode()).show(getChildFragmentManager(), "exportDialog");
        }
    }


    /**
     * The flag is stored even before the views are bound; the button and the groove change only
     * once ivPlay exists. Hiding uses INVISIBLE, so the layout keeps the button's space.
     */
    protected void setShowIvPlay(boolean display) {
        showIvPlay = display;
        if (ivPlay != null) {
            ivPlay.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
            languageSelectView.setHasGroove(display);
        }
    }

}
