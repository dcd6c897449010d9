/*
 * Checks parts of the translation screen one at a time: the top menu with export, clear and exit,
 * the battery icon and dialog, first-run guides, the sliding panel and play button, the header
 * buttons, and the JSON that ExportUtils builds. Screens come either from MainActivity with no
 * earphone, which gives TransFragmentLite, or from host, which attaches a fragment with a chosen
 * earphoneType to a bare FragmentActivity. The controllers that host creates are kept, so tearDown
 * can pause, stop and destroy each one. Fragment fields are read directly, and the main looper is
 * idled after actions so that posted work runs.
 */
package com.qd.gtcom.yueyi_android.translation.fragments;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.drawable.*;
import android.os.*;
import android.support.v4.app.*;
import android.view.*;
import android.widget.*;

import com.qd.gtcom.yueyi_android.*;
import com.qd.gtcom.yueyi_android.account.ui.*;
import com.qd.gtcom.yueyi_android.activity.*;
import com.qd.gtcom.yueyi_android.model.*;
import com.qd.gtcom.yueyi_android.translation.bean.*;
import com.qd.gtcom.yueyi_android.translation.export.*;
import com.qd.gtcom.yueyi_android.utils.*;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.*;

import com.alibaba.fastjson.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

/** Issue 4: the translation screen's menu, battery, guides, panel and header; what is exported. */
public class TransScreenPartsTest extends TestSupport {
  /**
   * Only activities built by host are listed; screens opened through open are not torn down here.
   */
  private final List<ActivityController<?>> controllers = new ArrayList<>();

  @After public void tearDown() {
    for (ActivityController<?> c : controllers) c.pause().stop().destroy();
  }

  /**
   * Runs the main looper's tasks that are due now; delayed ones wait until the clock is advanced.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The phone-mode screen as MainActivity opens it with no earphone. */
  private TransFragmentLite phoneScreen() {
    MainActivity main = open(MainActivity.class, null);
    idle();
    return (TransFragmentLite) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
  }

  /**
   * earphoneType is set before commitNow, which attaches the fragment and creates its view at
   * once.
   */
  private <T extends TransFragment> T host(T f, int type) {
    f.earphoneType = type;
    ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
    controllers.add(c);
    c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    idle();
    return f;
  }

  /**
   * Opens the popup from ibtnVideo, then clicks the item inside the popup's content view.
   */
  private static void menu(TransFragment f, int item) {
    click(f.ibtnVideo);
    click(f.transPopupWindow.getContentView().findViewById(item));
  }

  /**
   * Sets the state, lets settle run the panel's movement, and checks that the panel reached the
   * state.
   */
  private static void slide(TransFragment f, PanelState state) {
    f.slidingLayout.setPanelState(state);
    settle(f.slidingLayout);
    assertEquals(state, f.slidingLayout.getPanelState());
  }

  @Test public void exportMenuTogglesClearsExportsAndExits() {
    TransFragmentLite f = phoneScreen();
    Activity a = f.getActivity();
    // ibtnVideo toggles the popup: the first click shows it with the exit row visible, the second
    // hides it.
    click(f.ibtnVideo);
    assertTrue(f.transPopupWindow.isShowing());
    assertEquals(VISIBLE, f.transPopupWindow.getContentView().findViewById(R.id.ll_exit).getVisibility());
    click(f.ibtnVideo);
    assertFalse(f.transPopupWindow.isShowing());

    // Exporting without a login opens LoginActivity; after login the server's export for that
    // phone contains the target text.
    f.addTranslateMessage(msg(1, "你好", "[en] 你好", true, null));
    menu(f, R.id.ll_export);
    assertEquals(LoginActivity.class.getName(), started(a));

    login("13800000004");
    menu(f, R.id.ll_export);
    waitFor(() -> server.exports.containsKey("13800000004"));
    assertTrue(server.exports.get("13800000004").get(0).get("content").toString().contains("[en] 你好"));

    // Clear empties the list, after which export only shows the empty-export toast.
    menu(f, R.id.ll_clear);
    assertTrue(f.getMessageList().isEmpty());
    menu(f, R.id.ll_export);
    assertEquals(a.getString(R.string.export_tips_empty), ShadowToast.getTextOfLatestToast());

    menu(f, R.id.ll_exit);
    assertTrue(a.isFinishing());
  }

  @Test public void batteryIconAndDialogFollowTheLevels() {
    TransFragmentMix f = host(new TransFragmentMix(), 1);
    // Level 20 gives didanliang and 21 gives gaodianliang, so the icon switches between those two
    // levels.
    f.updateBatteryState(1, 20);
    assertEquals(R.mipmap.didanliang, shadowOf(f.imgBattery.getDrawable()).getCreatedFromResId());
    f.updateBatteryState(1, 21);
    assertEquals(R.mipmap.gaodianliang, shadowOf(f.imgBattery.getDrawable()).getCreatedFromResId());

    // Tapping the icon shows the dialog tagged "update", and a later side-2 update changes that
    // open dialog's right text.
    click(f.imgBattery);
    View dialog = f.getFragmentManager().findFragmentByTag("update").getView();
    assertTrue(((TextView) dialog.findViewById(R.id.tv_battery_left)).getText().toString().contains("21%"));
    f.updateBatteryState(2, 50);
    assertTrue(((TextView) dialog.findViewById(R.id.tv_battery_right)).getText().toString().contains("50%"));

    // Pausing the host activity removes the dialog.
    controllers.get(0).pause();
    idle();
    assertNull(f.getFragmentManager().findFragmentByTag("update"));
  }

  @Test public void guidesShowOncePerKey() {
    TransFragmentMix mix = host(new TransFragmentMix(), 1);
    assertNotNull(mix.getChildFragmentManager().findFragmentByTag("appGuide"));
    assertNotNull(mix.getChildFragmentManager().findFragmentByTag("mixGuide"));
    TransFragmentLite lite = host(new TransFragmentLite(), 2);
    // no earphone link: the Lite screen falls back to phone mode and shows that mode's guide
    assertEquals(3, lite.getChildFragmentManager().findFragmentByTag("liteGuide").getArguments().getInt("sourceId"));

    // A second Mix host gets no appGuide, because that key was already shown once.
    assertNull(host(new TransFragmentMix(), 1).getChildFragmentManager().findFragmentByTag("appGuide"));
  }

  @Test public void panelCoverPlayButtonRippleAndSpeakingCard() {
    TransFragmentLite f = phoneScreen();
    f.slidingLayout.setAnchorPoint(0.25f); // takes effect at the next layout
    idle();
    // At the 0.25 anchor the play button shrinks to 27 dp (within 1 px), fades to half alpha, and
    // the cover shows at alpha 0.25.
    slide(f, PanelState.ANCHORED);
    assertEquals(ScreenUtil.dp2px(f.getActivity(), 27), f.ivPlay.getLayoutParams().width, 1);
    assertEquals(0.5, f.ivPlay.getAlpha(), 0.01);
    assertEquals(0.25, f.coverView.getAlpha(), 0.01);
    assertEquals(VISIBLE, f.coverView.getVisibility());
    slide(f, PanelState.EXPANDED);
    assertEquals(GONE, f.ivPlay.getVisibility());
    // Whatever the cover click does, the cover is gone once the panel is collapsed.
    click(f.coverView);
    slide(f, PanelState.COLLAPSED);
    assertEquals(GONE, f.coverView.getVisibility());

    // An unselected and a selected play button ripple in different colors; lastClickTime is reset
    // so the second click counts regardless of the first.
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
    MyApplication.freeUse = true;
    // Tapping left shows the animated speaking icon until translation starts, when the volume bar
    // replaces it.
    mix.tvTestLeft.performClick();
    assertEquals(VISIBLE, card.ivSpeakingLeft.getVisibility());
    assertTrue(((AnimationDrawable) card.ivSpeakingLeft.getDrawable()).isRunning());
    waitFor(() -> mix.presenter.nativeModel.isInTranslation());
    assertEquals(VISIBLE, card.volLeft.getVisibility());
    assertEquals(GONE, card.ivSpeakingLeft.getVisibility());
    // A BusEvent with code 91 and 0.5 sets the left volume to 0.5.
    new BusEvent(91, 0.5).post();
    assertEquals(0.5, card.volLeft.getVolume(), 0);
    // Stops the recording so it does not outlive the test.
    mix.presenter.forceStop();
  }

  @Test public void headerUserButtonAndInertWhileExpanded() {
    TransFragmentLite f = phoneScreen();
    click(f.ibtnUc);
    assertEquals(UserCenterActivityNew.class.getName(), started(f.getActivity()));

    // While the panel is expanded, the header taps open nothing: no activity, no popup created and
    // no battery dialog.
    slide(f, PanelState.EXPANDED);
    click(f.ibtnUc);
    click(f.ibtnVideo);
    click(f.imgBattery);
    assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    assertNull(f.transPopupWindow);
    assertNull(f.getFragmentManager().findFragmentByTag("update"));
  }

  /**
   * Both language codes are fixed, so the export JSON always carries zh and en.
   */
  private static TranslationMessage msg(int type, String source, String target, boolean finished, String audio) {
    TranslationMessage m = new TranslationMessage();
    m.type = type; m.sourceText = source; m.targetText = target; m.isFinished = finished; m.audioFile = audio;
    m.sourceCode = "zh"; m.targetCode = "en";
    return m;
  }

  /** Finished (or given audio) left/right messages with both texts; no retry items, no partials. */
  @Test public void exportsFinishedMessagesWithTextOnly() {
    List<TranslationMessage> list = new ArrayList<>();
    list.add(msg(1, "一", "[en] 一", true, null));
    list.add(msg(2, "two", "[zh] two", false, "empty"));
    list.add(msg(1, "三", "[en] 三", false, null));
    list.add(msg(1, "四", "", true, null));
    list.add(msg(4, null, null, false, null));
    // Worked example: 0 is finished and kept, 1 is unfinished but has audio and is kept, 2 has
    // neither and is dropped, 3 has an empty target and is dropped, and the type-4 retry item is
    // dropped, leaving 2.
    JSONArray array = JSON.parseArray(ExportUtils.toJSON(list));
    assertEquals(2, array.size());
    assertEquals("[en] 一", array.getJSONObject(0).getString("targetText"));
    assertEquals(2, array.getJSONObject(1).getIntValue("type"));
    assertEquals("zh", array.getJSONObject(1).getString("sourceCode"));
  }
}
