package com.qd.gtcom.yueyi_android.translation;

import static android.Manifest.permission.*;
import static com.qd.gtcom.yueyi_android.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.qd.gtcom.yueyi_android.*;
import com.qd.gtcom.yueyi_android.account.ui.LoginActivity;
import com.qd.gtcom.yueyi_android.activity.MainActivity;
import com.qd.gtcom.yueyi_android.fragment.*;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.pay.PayActivity;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragment;
import com.qd.gtcom.yueyi_android.translation.presenter.TranslatePresenter;
import com.qd.gtcom.yueyi_android.translation.utils.LanguageUtils;
import com.qd.gtcom.yueyi_android.utils.SaveFileUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;

import earphone.Earphone;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import server.ApiServer;

/** The jobs of the translation screen; speech is fed through Robolectric's AudioRecord source. */
@RunWith(RobolectricTestRunner.class)
public class TranslationJobsTest {
    private static byte[] speech = {};
    private static int pos;
    private static boolean hold;
    private ApiServer server;
    private Earphone earphone;
    private ActivityController<MainActivity> main;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The microphone hears the text, then silence (zeros), or nothing while held. */
    static synchronized void say(String text, boolean holding) {
        speech = text.getBytes(StandardCharsets.UTF_8);
        pos = 0;
        hold = holding;
    }

    @Before public void setUp() throws Exception {
        server = TestSupport.startServer();
        shadowOf(app).grantPermissions(RECORD_AUDIO);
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

    private static <T extends View> T v(TransFragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static void click(TransFragment f, int id) {
        v(f, id).performClick();
        waitFor(() -> true);
    }

    private static void tapItem(TransFragment f, int list, int position) {
        RecyclerView rv = v(f, list);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static TranslationMessage last(TransFragment f) {
        List<TranslationMessage> list = f.getMessageList();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Robolectric draws no frames, so the panel's slide is stepped here. */
    private static void settle(SlidingUpPanelLayout panel) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
    }

    @Test public void mixConversationAndRetry() {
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
        assertTrue(last(f).isFinished && new File(last(f).audioFile).length() > 0);
        earphone.press(1);
        waitFor(() -> !p.nativeModel.isInUsing());

        say("hello", false);
        earphone.press(2);
        waitFor(() -> f.getMessageList().size() == 2 && last(f).audioFile != null);
        assertEquals("[zh] hello", last(f).targetText);
        earphone.press(2);
        waitFor(() -> !p.targetModel.isInUsing());

        // One retry item at most, always last; tapping it presses the last side again.
        click(f, R.id.tv_test_break);
        click(f, R.id.tv_test_break);
        assertEquals(3, f.getMessageList().size());
        assertEquals(4, last(f).type);
        tapItem(f, R.id.rv_message, 2);
        assertEquals(R.string.reconnecting, last(f).errorTextId);
        waitFor(() -> p.targetModel.isInTranslation() && f.getMessageList().size() == 2);
    }

    @Test public void liteModes() {
        TransFragment f = open("Jovetrans Lite");
        if (!f.presenter.isEarphonsConnected)
            assertEquals(app.getString(R.string.earphons_not_connected), ShadowToast.getTextOfLatestToast());
        waitFor(() -> f.presenter.isEarphonsConnected);
        click(f, R.id.rb_lite1);
        assertEquals(2, f.presenter.getMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(f, R.id.rb_lite2);
        assertEquals(3, f.presenter.getMode());
        assertEquals(View.VISIBLE, v(f, R.id.iv_play).getVisibility());
        click(f, R.id.iv_play);
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        MyApplication.freeUse = true;
        f.presenter.setLeftLanguage(LanguageUtils.findByCode("zh"));
        say("早上好", true);
        f.onPlayClicked();
        waitFor(() -> last(f) != null);
        click(f, R.id.tv_test_release_left);
        waitFor(() -> last(f).isFinished && last(f).audioFile != null);
        f.showTips("tip", true);
        assertEquals(View.VISIBLE, v(f, R.id.tv_lite2_tips).getVisibility());
    }

    @Test public void phoneModeAndPurchase() {
        TransFragment f = open(null);
        assertEquals(3, f.presenter.getMode());
        assertEquals(View.VISIBLE, v(f, R.id.tv_title).getVisibility());
        waitFor(() -> f.presenter.charge);
        User user = new User();
        user.token = (String) server.login("139").get("token");
        User.setUser(user);
        click(f, R.id.iv_play);
        waitFor(() -> f.getChildFragmentManager().findFragmentByTag("1") != null);
        assertFalse(f.presenter.nativeModel.isInUsing());
        ((VipTimeoutDialog) f.getChildFragmentManager().findFragmentByTag("1")).getView().findViewById(R.id.tv_vip_timeout_ok).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        server.products.put("139", new ArrayList<>(Collections.singletonList(ApiServer.map("product", "p", "times", 30))));
        f.onPlayClicked();
        waitFor(() -> f.presenter.nativeModel.isInTranslation());
    }

    @Test public void languagePanel() {
        TransFragment f = open("Jovetrans Mix");
        TranslatePresenter p = f.presenter;
        SlidingUpPanelLayout panel = v(f, R.id.sliding_layout);
        waitFor(() -> p.getEarphoneVersionString() != null);
        click(f, R.id.ll_switch_block);
        settle(panel);
        waitFor(() -> LanguageUtils.getLanguageList().size() == 4);
        main.get().onBackPressed();
        settle(panel);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        click(f, R.id.tv_test_left);
        waitFor(() -> p.nativeModel.isInTranslation());
        click(f, R.id.ll_switch_block);
        settle(panel);
        assertFalse(p.nativeModel.isInUsing());
        tapItem(f, R.id.rv_left, 2);
        assertEquals("ja", p.getLeftLanguage().code);
        tapItem(f, R.id.rv_right, 0);
        settle(panel);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals("ja", LanguageUtils.getDefaultLanguage("mix")[0].code);
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }

    @Test public void microphonePermission() {
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        TransFragment f = open(null);
        String[] mic = {RECORD_AUDIO};
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        main.get().onRequestPermissionsResult(asked.requestCode, mic, new int[]{-1});
        waitFor(() -> f.getChildFragmentManager().findFragmentByTag("microphone") != null);
        ((MicrophoneFragment) f.getChildFragmentManager().findFragmentByTag("microphone")).getView().findViewById(R.id.tv_microphone_ok).performClick();
        assertNotSame(asked, shadowOf(main.get()).getLastRequestedPermission());
        shadowOf(app).grantPermissions(mic);
        main.get().onRequestPermissionsResult(asked.requestCode, mic, new int[]{0});
        MyApplication.freeUse = true;
        waitFor(() -> f.presenter.getLeftLanguage() != null);
        f.onPlayClicked();
        waitFor(() -> f.presenter.nativeModel.isInTranslation());
    }

    @Test public void phoneCall() {
        MyApplication.freeUse = true;
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        TransFragment f = open(null);
        waitFor(() -> f.presenter.getLeftLanguage() != null);
        f.onPlayClicked();
        waitFor(() -> f.presenter.nativeModel.isInTranslation());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        waitFor(() -> !f.presenter.nativeModel.isInUsing());
        List<Object> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        f.getMessageList().add(new TranslationMessage());
        f.addAudio(SaveFileUtils.saveMp3(new byte[]{1}), null);
        assertTrue(players.isEmpty() && f.getMessageList().get(0).audioFile != null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(() -> f.presenter.nativeModel.isInTranslation());
    }
}
