package com.qd.gtcom.yueyi_android.translation.fragments;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.TestSupport;
import com.qd.gtcom.yueyi_android.account.ui.LoginActivity;
import com.qd.gtcom.yueyi_android.activity.MainActivity;
import com.qd.gtcom.yueyi_android.activity.UserCenterActivityNew;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.utils.ScreenUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Issue 4: the translation screen's menu, battery, guides, panel and header. */
@RunWith(RobolectricTestRunner.class)
public class TransScreenPartsTest {
    private ApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before public void setUp() throws Exception {
        server = TestSupport.startServer();
        User.logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        TestSupport.allowClick();
        v.performClick();
        idle();
    }

    /** The phone-mode screen as MainActivity opens it with no earphone. */
    private TransFragmentLite phoneScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        idle();
        return (TransFragmentLite) c.get().getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    private <T extends TransFragment> T host(T f, int type) {
        f.earphoneType = type;
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(c);
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
        return f;
    }

    private static void menu(TransFragment f, int item) {
        click(f.ibtnVideo);
        click(f.transPopupWindow.getContentView().findViewById(item));
    }

    /** Lets the panel's settle animation run until it rests in the state. */
    private static void slide(TransFragment f, PanelState state) {
        f.slidingLayout.setPanelState(state);
        for (int i = 0; i < 100 && f.slidingLayout.getPanelState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            f.slidingLayout.computeScroll();
        }
        assertEquals(state, f.slidingLayout.getPanelState());
    }

    @Test public void exportMenuTogglesClearsExportsAndExits() {
        TransFragmentLite f = phoneScreen();
        Activity a = f.getActivity();
        click(f.ibtnVideo);
        assertTrue(f.transPopupWindow.isShowing());
        assertEquals(VISIBLE, f.transPopupWindow.getContentView().findViewById(R.id.ll_exit).getVisibility());
        click(f.ibtnVideo);
        assertFalse(f.transPopupWindow.isShowing());

        TranslationMessage msg = new TranslationMessage();
        msg.type = 1; msg.sourceText = "你好"; msg.targetText = "[en] 你好"; msg.isFinished = true;
        f.addTranslateMessage(msg);
        menu(f, R.id.ll_export);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        User user = new User();
        user.phone = "13800000004";
        user.token = (String) server.login(user.phone).get("token");
        User.setUser(user);
        menu(f, R.id.ll_export);
        TestSupport.waitFor(() -> server.exports.containsKey("13800000004"));
        assertTrue(server.exports.get("13800000004").get(0).get("content").toString().contains("[en] 你好"));

        menu(f, R.id.ll_clear);
        assertTrue(f.getMessageList().isEmpty());
        menu(f, R.id.ll_export);
        assertEquals(a.getString(R.string.export_tips_empty), ShadowToast.getTextOfLatestToast());

        menu(f, R.id.ll_exit);
        assertTrue(a.isFinishing());
    }

    @Test public void batteryIconAndDialogFollowTheLevels() {
        TransFragmentMix f = host(new TransFragmentMix(), 1);
        f.updateBatteryState(1, 20);
        assertEquals(R.mipmap.didanliang, shadowOf(f.imgBattery.getDrawable()).getCreatedFromResId());
        f.updateBatteryState(1, 21);
        assertEquals(R.mipmap.gaodianliang, shadowOf(f.imgBattery.getDrawable()).getCreatedFromResId());

        click(f.imgBattery);
        View dialog = f.getFragmentManager().findFragmentByTag("update").getView();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_battery_left)).getText().toString().contains("21%"));
        f.updateBatteryState(2, 50);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_battery_right)).getText().toString().contains("50%"));

        controllers.get(0).pause();
        idle();
        assertNull(f.getFragmentManager().findFragmentByTag("update"));
    }

    @Test public void guidesShowOncePerKey() {
        TransFragmentMix mix = host(new TransFragmentMix(), 1);
        assertNotNull(mix.getChildFragmentManager().findFragmentByTag("appGuide"));
        assertNotNull(mix.getChildFragmentManager().findFragmentByTag("mixGuide"));
        TransFragmentLite lite = host(new TransFragmentLite(), 2);
        assertEquals(2, lite.getChildFragmentManager().findFragmentByTag("liteGuide").getArguments().getInt("sourceId"));

        assertNull(host(new TransFragmentMix(), 1).getChildFragmentManager().findFragmentByTag("appGuide"));
        assertNull(host(new TransFragmentLite(), 2).getChildFragmentManager().findFragmentByTag("liteGuide"));
    }

    @Test public void panelCoverPlayButtonRippleAndSpeakingCard() {
        TransFragmentLite f = phoneScreen();
        List<float[]> seen = new ArrayList<>();
        f.slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override public void onPanelSlide(View panel, float offset) {
                seen.add(new float[]{offset, f.ivPlay.getVisibility(), f.ivPlay.getLayoutParams().width,
                        f.ivPlay.getAlpha(), f.coverView.getAlpha(), f.coverView.getVisibility()});
            }
        });
        slide(f, PanelState.EXPANDED);
        assertTrue(seen.size() > 2);
        for (float[] s : seen) {
            assertEquals(s[0], s[4], 0.001);
            assertEquals(s[0] > 0 ? VISIBLE : GONE, (int) s[5]);
            if (s[0] >= 0.5f) assertEquals(GONE, (int) s[1]);
            else if (s[0] < 0.45f) {
                assertEquals(ScreenUtil.dp2px(f.getActivity(), 54 - 108 * s[0]), (int) s[2]);
                assertEquals(1 - 2 * s[0], s[3], 0.001);
            }
        }
        click(f.coverView);
        slide(f, PanelState.COLLAPSED);
        assertEquals(GONE, f.coverView.getVisibility());

        f.ivPlay.performClick();
        assertEquals(0x8000B85A, f.rippleClickView.getColor());
        assertTrue(f.rippleClickView.isRippling());
        idle();
        f.ivPlay.setSelected(true);
        f.lastClickTime = 0;
        f.ivPlay.performClick();
        assertEquals(0x80458DFF, f.rippleClickView.getColor());
        assertTrue(f.rippleClickView.isRippling());
        idle();

        TransFragmentMix mix = host(new TransFragmentMix(), 1);
        TransFragment.SpeakingViewHolder card = mix.speakingViewHolder;
        mix.tvTestLeft.performClick();
        assertEquals(VISIBLE, card.ivSpeakingLeft.getVisibility());
        assertTrue(((AnimationDrawable) card.ivSpeakingLeft.getDrawable()).isRunning());
        TestSupport.waitFor(() -> mix.presenter.nativeModel.isInTranslation());
        assertEquals(VISIBLE, card.volLeft.getVisibility());
        assertEquals(GONE, card.ivSpeakingLeft.getVisibility());
        new BusEvent(91, 0.5).post();
        assertEquals(0.5, card.volLeft.getVolume(), 0);
        mix.presenter.forceStop();
    }

    @Test public void headerUserButtonAndInertWhileExpanded() {
        TransFragmentLite f = phoneScreen();
        click(f.ibtnUc);
        assertEquals(UserCenterActivityNew.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());

        slide(f, PanelState.EXPANDED);
        click(f.ibtnUc);
        click(f.ibtnVideo);
        click(f.imgBattery);
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
        assertNull(f.transPopupWindow);
        assertNull(f.getFragmentManager().findFragmentByTag("update"));
    }
}
