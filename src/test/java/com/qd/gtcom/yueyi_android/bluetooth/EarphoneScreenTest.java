package com.qd.gtcom.yueyi_android.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.media.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.qd.gtcom.yueyi_android.*;
import com.qd.gtcom.yueyi_android.activity.*;
import com.qd.gtcom.yueyi_android.model.*;
import com.qd.gtcom.yueyi_android.translation.bean.*;
import com.qd.gtcom.yueyi_android.translation.fragments.*;
import com.qd.gtcom.yueyi_android.translation.presenter.*;
import com.qd.gtcom.yueyi_android.translation.utils.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

import java.util.*;

import earphone.*;

/** Issue 5 on the translation screen and in the user centre, against the earphone stand-in. */
public class EarphoneScreenTest extends TestSupport {
  /**
   * Set by openUserCenter so that the version tests can reach the presenter.
   */
  TransFragment fragment;

  /** The translation screen, as a user who picked Chinese and English before sees it. */
  TransFragment openMain() {
    // Both modes get a stored Chinese–English pair, so the screen opens with its languages already
    // chosen.
    LanguageUtils.setTranslateLanguage("mix", language("zh"), language("en"));
    LanguageUtils.setTranslateLanguage("lite", language("zh"), language("en"));
    MainActivity activity = open(MainActivity.class, null);
    shadowOf(Looper.getMainLooper()).idle();
    return (TransFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
  }

  LanguageBean language(String code) {
    LanguageBean bean = new LanguageBean();
    bean.code = code;
    return bean;
  }

  TransFragment connect(String name) {
    earphone = Earphone.pair(name);
    earphone.version = "V2.5";
    TransFragment fragment = openMain();
    // Returns once the presenter's charge flag has turned false.
    waitFor(() -> !fragment.presenter.charge);
    return fragment;
  }

  @Test public void screenFollowsTheEarphone() {
    TransFragment phone = openMain();
    assertTrue(phone instanceof TransFragmentLite);
    // With nothing paired, the screen is the Lite variant with type 3. A Lite name gives type 2; a
    // Mix name gives type 1 and the Mix variant.
    assertEquals(3, phone.earphoneType);
    assertFalse(phone.presenter.isEarphonsConnected);

    earphone = Earphone.pair("Jovetrans Lite");
    TransFragment lite = openMain();
    assertTrue(lite instanceof TransFragmentLite);
    assertEquals(2, lite.earphoneType);
  }

  @Test public void mixEarphoneShowsTheMixScreen() {
    TransFragment mix = connect("Jovetrans Mix");
    assertTrue(mix instanceof TransFragmentMix);
    assertEquals(1, mix.earphoneType);
  }

  @Test public void keysStartAndEndTheirSide() {
    TransFragment fragment = connect("Jovetrans Lite");
    TranslatePresenter presenter = fragment.presenter;
    // Pressing key 1 starts the native side and releasing it stops it; key 2 starts the target
    // side.
    earphone.press(1);
    waitFor(() -> presenter.nativeModel.isInUsing());
    earphone.release(1);
    waitFor(() -> !presenter.nativeModel.isInUsing());

    earphone.press(2);
    waitFor(() -> presenter.targetModel.isInUsing());
    // A right press ends the running target side, and a left press then starts the native side,
    // both without waiting.
    presenter.bluetoothModel.pressRight(0);
    assertFalse(presenter.targetModel.isInUsing());
    presenter.bluetoothModel.pressLeft(0);
    assertTrue(presenter.nativeModel.isInUsing());
    presenter.stopTranslate();

    // With manual stop set, key 2 starts nothing. Event 41 then reads the version again, and the
    // new V3.0 setting shows up.
    MyApplication.getInstance().setStopManual(true);
    earphone.press(2);
    earphone.version = "V3.0";
    new BusEvent(41).post(); // answered after the press
    waitFor(() -> "LITEV3.00601".equals(presenter.getEarphoneVersionString()));
    assertFalse(presenter.targetModel.isInUsing());
  }

  @Test public void batteryAndDroppedLink() {
    TransFragment fragment = connect("Jovetrans Mix");
    ImageView battery = fragment.getView().findViewById(R.id.img_battery);
    earphone.reportBattery(2, 15);
    // A level of 15 reported for side 2 swaps in the R.mipmap.didanliang icon.
    waitFor(() -> shadowOf(battery.getDrawable()).getCreatedFromResId() == R.mipmap.didanliang);

    earphone.press(1);
    waitFor(() -> fragment.presenter.nativeModel.isInUsing());
    // Dropping the link clears the connected flag and stops the side in use.
    earphone.drop();
    waitFor(() -> !fragment.presenter.isEarphonsConnected);
    assertFalse(fragment.presenter.nativeModel.isInUsing());
  }

  @Test public void exitClosesTheLink() {
    connect("Jovetrans Mix");
    assertTrue(earphone.isLinked());
    // Event 11 closes the link at once, as the next assertion checks without waiting.
    new BusEvent(11).post();
    assertFalse(earphone.isLinked());
  }

  @Test public void scoButtons() {
    View state = connect("Jovetrans Mix").getView().findViewById(R.id.stateView);
    AudioManager audio = app.getSystemService(AudioManager.class);
    TextView sco = state.findViewById(R.id.tv_sco);

    state.findViewById(R.id.tv_open_sco).performClick();
    assertTrue(audio.isBluetoothScoOn());
    assertEquals("SCO:ON", sco.getText().toString());

    shadowOf(Looper.getMainLooper()).idle();
    state.findViewById(R.id.tv_close_sco).performClick();
    assertFalse(audio.isBluetoothScoOn());
    assertEquals("SCO:OFF", sco.getText().toString());
  }

  UserCenterActivityNew openUserCenter(String earphoneName) {
    fragment = connect(earphoneName);
    UserCenterActivityNew activity = open(UserCenterActivityNew.class, null);
    // versionLocal is read by reflection until it shows the earphone's V2.5.
    waitFor(() -> "V2.5".equals(ReflectionHelpers.getField(activity, "versionLocal")));
    return activity;
  }

  @Test public void mixVersionIsHexDecoded() {
    openUserCenter("Jovetrans Mix");
    // The same V2.5 setting gives a different version string for each earphone type.
    assertEquals("56322E35", fragment.presenter.getEarphoneVersionString());
  }

  @Test public void liteVersionIsCharactersFourToSeven() {
    openUserCenter("Jovetrans Lite");
    assertEquals("LITEV2.50601", fragment.presenter.getEarphoneVersionString());
  }

  @Test public void calibrationReadsAndKeepsWrittenValues() {
    openUserCenter("Jovetrans Mix").showTestAlert();
    Dialog dialog = ShadowDialog.getLatestDialog();
    TextView current = dialog.findViewById(R.id.currentData_T);
    dialog.findViewById(R.id.getCurrentData_Btn).performClick();
    waitFor(() -> "0200".equals(current.getText().toString()));
    TextView leftLow = dialog.findViewById(R.id.leftLow_T);
    TextView rightHigh = dialog.findViewById(R.id.rightHigh_T);

    ((EditText) dialog.findViewById(R.id.leftLow_E)).setText("03FE");
    dialog.findViewById(R.id.setLeftLow_B).performClick();
    dialog.findViewById(R.id.getLeftLow_Btn).performClick();
    waitFor(() -> "03FE".equals(leftLow.getText().toString()));
    // Four hex digits are sent as two comma-separated byte fields: 03FE becomes AT+CAL=1,03,FE.
    assertTrue(earphone.received.contains("AT+CAL=1,03,FE"));

    EditText rightHighE = dialog.findViewById(R.id.rightHigh_E);
    for (String refused : new String[]{"03FF", "0000", "3FE"}) {
      rightHighE.setText(refused);
      dialog.findViewById(R.id.setRightHigh_B).performClick();
    }
    // Three inputs are refused and none reaches the earphone, yet only two toasts are counted.
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals("输入不正确", ShadowToast.getTextOfLatestToast());
    rightHighE.setText("01");
    dialog.findViewById(R.id.setRightHigh_B).performClick();
    dialog.findViewById(R.id.getRightHigh_Btn).performClick();
    waitFor(() -> "01".equals(rightHigh.getText().toString()));
    assertEquals(1, earphone.received.stream().filter(l -> l.startsWith("AT+CAL=4")).count());
    // A two-digit input is accepted and sent as a single field. The single CAL=4 command shows
    // that the refused inputs were never sent.
    assertTrue(earphone.received.contains("AT+CAL=4,01"));
  }

  /**
   * Collects bus event codes on the main thread; it is registered only around the OTA exchange.
   */
  public static class Events {
    final List<Integer> seen = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
      seen.add(event.event);
    }
  }

  @Test public void otaRequestIsAnswered() {
    connect("Jovetrans Mix");
    Events events = new Events();
    EventBus.getDefault().register(events);
    new BusEvent(45).post();
    // Posting event 45 must be answered with event 46 and leave the earphone ready for an update.
    waitFor(() -> events.seen.contains(46));
    EventBus.getDefault().unregister(events);
    assertTrue(earphone.otaReady);
  }
}
