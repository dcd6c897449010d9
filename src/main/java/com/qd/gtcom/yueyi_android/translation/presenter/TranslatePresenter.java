/*
 * Coordinates the translation screen: it starts and stops the two TranslationModel sides, turns
 * their callbacks into view updates and spoken results, and reacts to earphone keys, phone calls
 * and the screen lifecycle. A start goes through startTranslate, which checks the call state,
 * microphone permission and remaining paid time. start then stops the other side and launches the
 * chosen one. BluetoothModel calls back into this presenter and writes its public flags directly.
 * After onDestroy every model callback is ignored.
 */
package com.qd.gtcom.yueyi_android.translation.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.gtcom.sdk.GTErrorCode;
import com.gtcom.sdk.tts.GTSynthesisListener;
import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.apis.GetProductsAPI;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.translation.bean.LanguageBean;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.translation.model.BluetoothModel;
import com.qd.gtcom.yueyi_android.translation.model.TranslationModel;
import com.qd.gtcom.yueyi_android.translation.utils.LanguageUtils;
import com.qd.gtcom.yueyi_android.translation.utils.tts.TTSUtils;
import com.qd.gtcom.yueyi_android.translation.view.ITranslateView;
import com.qd.gtcom.yueyi_android.utils.DataShared;
import com.qd.gtcom.yueyi_android.utils.Logg;
import com.qd.gtcom.yueyi_android.utils.SaveFileUtils;
import com.qd.gtcom.yueyi_android.utils.VersionUtil;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;

import java.util.List;

/**
 * Runs the translation screen's conversation. Side 1 (nativeModel) translates left to right, side 2
 * (targetModel) back; one at a time. Modes: 1 Mix, 2 Lite earphone (key held), 3 phone microphone.
 */
public class TranslatePresenter implements TranslationModel.Listener {
    private static final String TAG = "TranslatePresenter";

    public BluetoothModel bluetoothModel;
    public TranslationModel nativeModel;
    public TranslationModel targetModel;
    /** Whether the mode's language list is charged; taken as charged until its answer says. */
    public boolean charge = true;
    public boolean isEarphonsConnected;
    /**
     * The side the next start will use; any value other than 2 means side 1.
     */
    public int earphoneSide;
    /**
     * The side last started, kept so that a translation halted by a call resumes on the same side.
     * At construction it is read from the saved right-side choice.
     */
    public int lastEarphoneSide;
    public boolean scoOn;
    public boolean networkOn = true;

    private final Context context;
    private final ITranslateView view;
    private int mode = 1;
    private LanguageBean leftLanguage, rightLanguage;
    private String earphoneVersion;
    /**
     * inCall blocks startTranslate, and resumeAfterCall remembers that a call interrupted a
     * running side.
     */
    private boolean inCall, resumeAfterCall, destroyed;

    public TranslatePresenter(Context context, ITranslateView view) {
        this.context = context;
        this.view = view;
        nativeModel = new TranslationModel(1, this);
        targetModel = new TranslationModel(2, this);
        lastEarphoneSide = new DataShared(context).readBoolean("KEY_RIGHTSIDE", false) ? 2 : 1;
        bluetoothModel = new BluetoothModel(context, this);
    }

    public void init() {
        // Nothing else is set up while the microphone permission is missing. Saved languages are
        // only filled in when a side is unset.
        if (askPermission()) return;
        if (leftLanguage == null || rightLanguage == null) useDefaultLanguages();
        view.hideErrorMessage();
        view.updateStateView();
    }

    public void onStart() {
        view.updateStateView();
    }

    public void onStop() {
        // Only phone mode stops with the screen; earphone sessions keep running.
        if (mode == 3) stopTranslate();
    }

    public void onDestroy() {
        destroyed = true;
        forceStop();
    }

    public void setMode(int mode) {
        // A new mode resets charge until its own answer says otherwise. Languages are re-picked
        // even when the mode is unchanged.
        if (mode != this.mode) charge = true;
        this.mode = mode;
        useDefaultLanguages();
    }

    public int getMode() {
        return mode;
    }

    public String getModeString() {
        return mode == 1 ? "mix" : mode == 2 ? "lite" : "phone";
    }

    public String getEarphoneTypeString() {
        int type = view.getEarphoneType();
        return type == 1 ? "Mix" : type == 2 ? "Lite" : "Phone";
    }

    public String getEarphoneVersionString() {
        // Phone mode reports the app's own version. Other modes report the one the earphone sent,
        // which is null until it answers.
        return mode == 3 ? VersionUtil.getVersionName(context) : earphoneVersion;
    }

    /** Once the earphone first told its version, the screen can load the languages it offers. */
    public void setEarphoneVersion(String version) {
        boolean first = earphoneVersion == null;
        earphoneVersion = version;
        if (first && LanguageUtils.getLanguageList().isEmpty()) view.loadLanguageList();
    }

    public LanguageBean getLeftLanguage() {
        return leftLanguage;
    }

    public void setLeftLanguage(LanguageBean language) {
        leftLanguage = language;
    }

    public LanguageBean getRightLanguage() {
        return rightLanguage;
    }

    public void setRightLanguage(LanguageBean language) {
        rightLanguage = language;
    }

    public void startTranslate() {
        if (inCall || destroyed || askPermission()) return;
        final int side = earphoneSide == 2 ? 2 : 1;
        // The product lookup is skipped when the list is free, free use is on, or minutes remain.
        // Otherwise the purchased minutes are summed, so products of 30 and 0 minutes give 30 and
        // the side starts.
        if (!charge || MyApplication.freeUse || User.get().timeLast > 0) {
            start(side);
            return;
        }
        final GetProductsAPI api = new GetProductsAPI();
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                int minutes = 0;
                if (api.list != null) {
                    for (GetProductsAPI.Product product : api.list) minutes += product.times;
                }
                // The total is stored even if the screen was destroyed in the meantime.
                User.get().timeLast = minutes;
                if (destroyed) return;
                if (minutes > 0) {
                    start(side);
                } else {
                    view.showTimeEmpty();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!destroyed) view.showErrorMessage(code, message);
            }
        });
    }

    private void start(int side) {
        if (leftLanguage == null || rightLanguage == null) useDefaultLanguages();
        TranslationModel model = model(side), other = model(3 - side);
        // Only one side runs at a time: the other side is stopped before this one starts, and a
        // side already running is left as it is.
        if (other.isInUsing()) other.stop();
        if (model.isInUsing()) return;
        earphoneSide = side;
        lastEarphoneSide = side;
        List<TranslationMessage> list = view.getMessageList();
        // A trailing message of type 4 is relabelled as reconnecting before the new session
        // starts.
        if (!list.isEmpty() && list.get(list.size() - 1).type == 4) {
            list.get(list.size() - 1).errorTextId = R.string.reconnecting;
            view.updateList();
        }
        // Side 1 translates left to right and side 2 right to left; an unset language passes a
        // null code.
        LanguageBean from = side == 1 ? leftLanguage : rightLanguage;
        LanguageBean to = side == 1 ? rightLanguage : leftLanguage;
        model.start(from == null ? null : from.code, to == null ? null : to.code);
        view.updateEarphoneState(side);
        view.updateStateView();
    }

    public void stopTranslate() {
        nativeModel.stop();
        targetModel.stop();
    }

    public void forceStop() {
        nativeModel.cancel();
        targetModel.cancel();
    }

    public void onPhoneOn() {
        inCall = true;
        // A call stops translation through the view and remembers to resume it in onPhoneOff.
        if (nativeModel.isInUsing() || targetModel.isInUsing()) {
            resumeAfterCall = true;
            view.onStopClicked();
        }
    }

    /** A translation the call stopped goes on (not a Lite earphone's held key). */
    public void onPhoneOff() {
        inCall = false;
        if (resumeAfterCall && mode != 2 && !MyApplication.getInstance().isStopManual()) {
            earphoneSide = lastEarphoneSide;
            view.onPlayClicked();
        }
        resumeAfterCall = false;
    }

    public void onEarphonePress(int side) {
        // Pressing the key of the running side stops both sides. Otherwise, unless the application
        // reports a manual stop, the pressed side starts. So with side 1 running, a right press
        // starts side 2, and start stops side 1.
        if (model(side).isInUsing()) {
            stopTranslate();
            return;
        }
        if (MyApplication.getInstance().isStopManual()) return;
        earphoneSide = side;
        startTranslate();
    }

    /** Mix keys toggle, so Mix ignores key release. */
    public void onEarphoneActionUp(int side) {
        // In Lite and phone modes, releasing the key stops only that side.
        if (mode != 1) model(side).stop();
    }

    public void onEarphoneConnected(boolean connected) {
        isEarphonsConnected = connected;
        if (!connected) view.showTips(context.getString(R.string.earphons_not_connected), true);
        view.updateStateView();
    }

    public void onBattery(int side, int level) {
        view.updateBatteryState(side, level);
    }

    public void updateStateView() {
        view.updateStateView();
    }

    @Override
    public void onStarted(TranslationModel model) {
        if (destroyed) return;
        // A successful start means the network is back, so the retry row and any error are
        // cleared.
        networkOn = true;
        view.hideRetryItem();
        view.hideErrorMessage();
        view.updateEarphoneState(model.side);
        view.updateStateView();
    }

    @Override
    public void onResult(TranslationModel model, String source, final String target, boolean isFinal) {
        if (destroyed) return;
        TranslationMessage msg = new TranslationMessage();
        msg.type = model.side;
        msg.sourceText = source;
        msg.sourceCode = model.getFromCode();
        msg.targetText = target;
        msg.targetCode = model.getToCode();
        msg.isFinished = isFinal;
        // Partial and final results both go to the view, but only final ones are spoken.
        view.addTranslateMessage(msg);
        if (!isFinal) return;
        LanguageBean language = LanguageUtils.findByCode(model.getToCode());
        // A target code missing from the language list still gets a bean carrying just that code,
        // so synthesis can proceed.
        if (language == null) {
            language = new LanguageBean();
            language.code = model.getToCode();
        }
        TTSUtils.tts(language, target, new GTSynthesisListener() {
            @Override
            public void onAudio(byte[] mp3) {
                // Empty audio and files that fail to save are dropped.
                if (destroyed || mp3.length == 0) return;
                String path = SaveFileUtils.saveMp3(mp3);
                if (path != null) view.addAudio(path, target);
            }

            @Override
            public void onError(int code, String message) {
                Logg.e(TAG, "tts " + code + ":" + message);
            }
        });
    }

    @Override
    public void onStopped(TranslationModel model) {
        if (destroyed) return;
        view.updateEarphoneState(0);
        view.updateListToFinish(model.side);
        view.updateStateView();
    }

    @Override
    public void onError(TranslationModel model, int code, String message) {
        if (destroyed) return;
        // A lost connection marks the network off and offers a retry, which onStarted clears
        // again. Other errors go to the error message.
        if (code == GTErrorCode.DISCONNECTED) {
            networkOn = false;
            view.showRetryItem();
        } else {
            view.showErrorMessage(code, message);
        }
        view.updateEarphoneState(0);
        view.updateStateView();
    }

    /** Asks through the view only when the microphone is not allowed yet; true while it is not. */
    private boolean askPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) return false;
        view.checkPermission();
        return true;
    }

    private TranslationModel model(int side) {
        // Any side other than 2 maps to nativeModel.
        return side == 2 ? targetModel : nativeModel;
    }

    private void useDefaultLanguages() {
        LanguageBean[] pair = LanguageUtils.getDefaultLanguage(getModeString());
        // When no pair is saved and the list is empty, both entries are null, so the current
        // languages stay. A non-null left always comes with a non-null right.
        if (pair[0] != null) {
            leftLanguage = pair[0];
            rightLanguage = pair[1];
        }
    }
}
