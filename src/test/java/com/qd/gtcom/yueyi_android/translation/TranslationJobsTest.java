package com.qd.gtcom.yueyi_android.translation;

import static com.qd.gtcom.yueyi_android.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.TestSupport;
import com.qd.gtcom.yueyi_android.account.ui.LoginActivity;
import com.qd.gtcom.yueyi_android.activity.MainActivity;
import com.qd.gtcom.yueyi_android.fragment.MicrophoneFragment;
import com.qd.gtcom.yueyi_android.fragment.VipTimeoutDialog;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.pay.PayActivity;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragment;
import com.qd.gtcom.yueyi_android.translation.presenter.TranslatePresenter;
import com.qd.gtcom.yueyi_android.translation.utils.LanguageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import earphone.Earphone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The jobs of the translation screen, with speech fed through Robolectric's AudioRecord source. */
@RunWith(RobolectricTestRunner.class)
public class TranslationJobsTest {
    private static byte[] speech = {};
    private static int pos;
    private static boolean hold;
    private ApiServer server;
    private Earphone earphone;
    private ActivityController<MainActivity> main;
    private Application app;

    /** The microphone hears text (non-zero bytes), then silence, or nothing more while held. */
    static synchronized void say(String text, boolean holding) {
        speech = text.getBytes(StandardCharsets.UTF_8);
        pos = 0;
        hold = holding;
    }

    @Before public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        User.logout();
        say("", false);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                try { Thread.sleep(3); } catch (InterruptedException e) { return 0; }
                synchronized (TranslationJobsTest.class) {
                    int n = Math.min(size, speech.length - pos);
                    if (n <= 0 && hold) return 0;
                    Arrays.fill(b, off, off + size, (byte) 0);
                    if (n <= 0) return size;
                    System.arraycopy(speech, pos, b, off, n);
                    pos += n;
                    return n;
                }
            }
        });
    }

    @After public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        if (earphone != null) earphone.stop();
        server.stop();
        MyApplication.freeUse = false;
    }

    private TransFragment open(String earphoneName) {
        if (earphoneName != null) earphone = Earphone.pair(earphoneName);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> true);
        return (TransFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    private static void click(TransFragment f, int id) {
        f.getView().findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static TranslationMessage last(TransFragment f) {
        List<TranslationMessage> list = f.getMessageList();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Mix: left then right translate (partial, final, audio saved), a press stops, 53003 retries. */
    @Test public void mixConversation() {
        TransFragment f = open("Jovetrans Mix");
        TranslatePresenter p = f.presenter;
        waitFor(() -> p.getEarphoneVersionString() != null);
        f.loadLanguageList();
        waitFor(() -> p.getRightLanguage() != null);
        say("你好", true);
        click(f, R.id.tv_test_left);
        waitFor(() -> last(f) != null && "你好".equals(last(f).sourceText));
        assertFalse(last(f).isFinished);
        assertEquals("[en] 你好", last(f).targetText);
        say("", false);
        waitFor(() -> last(f).audioFile != null);
        assertTrue(last(f).isFinished);
        assertTrue(new File(last(f).audioFile).length() > 0);

        earphone.press(1);
        waitFor(() -> !p.nativeModel.isInUsing());
        say("hello", false);
        earphone.press(2);
        waitFor(() -> f.getMessageList().size() == 2 && last(f).audioFile != null);
        assertEquals(2, last(f).type);
        assertEquals("[zh] hello", last(f).targetText);
        earphone.press(2);
        waitFor(() -> !p.targetModel.isInUsing());

        click(f, R.id.tv_test_break);
        assertEquals(4, last(f).type);
        RecyclerView rv = f.getView().findViewById(R.id.rv_message);
        waitFor(() -> rv.findViewHolderForAdapterPosition(2) != null);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> p.targetModel.isInTranslation() && last(f).type != 4);
    }

    /** Lite: lite1 needs the earphone; lite2 plays when logged in; a release ends the sentence. */
    @Test public void liteModes() {
        TransFragment f = open("Jovetrans Lite");
        View lite1 = f.getView().findViewById(R.id.rb_lite1), lite2 = f.getView().findViewById(R.id.rb_lite2);
        if (!f.presenter.isEarphonsConnected)
            assertEquals(app.getString(R.string.earphons_not_connected), ShadowToast.getTextOfLatestToast());
        waitFor(() -> f.presenter.isEarphonsConnected);
        lite1.performClick();
        assertEquals(2, f.presenter.getMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lite2.performClick();
        assertEquals(3, f.presenter.getMode());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.iv_play).getVisibility());

        click(f, R.id.iv_play);
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        MyApplication.freeUse = true;
        MyApplication.getInstance().setStopManual(false);
        f.presenter.setLeftLanguage(LanguageUtils.findByCode("zh"));
        say("早上好", true);
        f.onPlayClicked();
        waitFor(() -> last(f) != null);
        click(f, R.id.tv_test_release_left);
        waitFor(() -> last(f).isFinished && last(f).audioFile != null);
        assertFalse(f.presenter.nativeModel.isInUsing());
        f.showTips("tip", true);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tv_lite2_tips).getVisibility());
    }
}
