/*
 * Drives the translation screen end to end under Robolectric: each test opens MainActivity,
 * optionally with a paired simulated earphone, takes the TransFragment it hosts, feeds speech
 * through a replaced AudioRecord source and waits on presenter and message-list state. The static
 * speech buffer, read position and hold flag are shared between the test thread, which sets them
 * through say, and the recording source, which reads them, so both sides lock on the class. The
 * last tests call MessageUtils, LanguageUtils and updateListToFinish directly on plain lists, with
 * no screen.
 */
package com.qd.gtcom.yueyi_android.translation;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.support.v7.widget.*;
import android.telephony.*;
import android.view.*;
import android.widget.*;

import com.qd.gtcom.yueyi_android.*;
import com.qd.gtcom.yueyi_android.account.ui.*;
import com.qd.gtcom.yueyi_android.activity.*;
import com.qd.gtcom.yueyi_android.fragment.*;
import com.qd.gtcom.yueyi_android.pay.*;
import com.qd.gtcom.yueyi_android.translation.bean.*;
import com.qd.gtcom.yueyi_android.translation.fragments.*;
import com.qd.gtcom.yueyi_android.translation.presenter.*;
import com.qd.gtcom.yueyi_android.translation.utils.*;
import com.qd.gtcom.yueyi_android.utils.*;
import com.sothree.slidinguppanel.*;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.*;
import java.nio.charset.*;
import java.time.*;
import java.util.*;

import earphone.*;
import org.junit.*;
import org.robolectric.shadows.*;

import server.*;

/** Issue 3: the translation screen's jobs (speech fed through Robolectric's AudioRecord), then its rules. */
public class TranslationJobsTest extends TestSupport {
  /**
   * UTF-8 bytes the fake microphone still has to deliver; pos indexes the next unread byte and
   * only moves forward until say resets it to 0.
   */
  private static byte[] speech = {};
  private static int pos;
  /**
   * When true, a drained buffer reads as 0 bytes instead of a block of zeros; the tests use this
   * to keep a message open (isFinished false) until say switches to silence.
   */
  private static boolean hold;

  /** The microphone hears the text, then silence (zeros), or nothing while held. */
  static synchronized void say(String text, boolean holding) {
    speech = text.getBytes(StandardCharsets.UTF_8);
    pos = 0;
    hold = holding;
  }

  /**
   * Resets to silence and installs the source before any test opens a screen, so whatever
   * recording the screen starts reads from the shared buffer.
   */
  @Before public void setUp() {
    say("", false);
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
        // The short sleep paces the recording loop; an interrupt ends the read with 0 bytes.
        try { Thread.sleep(3); } catch (InterruptedException e) { return 0; }
        synchronized (TranslationJobsTest.class) {
          // Worked example: "你好" is 6 UTF-8 bytes; with pos 0 and size 4096, n is 6, six bytes are
          // copied and 6 is returned; the next call gets n 0 and, unless held, returns 4096 zero
          // bytes.
          int n = Math.min(size, speech.length - pos);
          if (n <= 0 && hold) return 0;
          // Zeroing the whole requested range first means a silence read returns size zero bytes,
          // and a short speech read leaves zeros rather than old data after its n bytes.
          Arrays.fill(b, off, off + size, (byte) 0);
          if (n <= 0) return size;
          System.arraycopy(speech, pos, b, off, n);
          pos += n;
          return n;
        }
      }
    });
  }

  /**
   * A null name opens phone mode with no earphone; a name pairs that earphone before MainActivity
   * starts, and the fragment in fl_main is returned.
   */
  private TransFragment open(String earphoneName) {
    if (earphoneName != null) earphone = Earphone.pair(earphoneName);
    MainActivity main = open(MainActivity.class, null);
    waitFor(() -> true);
    return (TransFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
  }

  /**
   * The result type is inferred at the call site, so a view of another class fails with
   * ClassCastException where it is assigned.
   */
  private static <T extends View> T v(TransFragment f, int id) {
    return f.getView().findViewById(id);
  }

  private static void click(TransFragment f, int id) {
    v(f, id).performClick();
    waitFor(() -> true);
  }

  /**
   * Waits until the RecyclerView has bound a holder for the position, since
   * findViewHolderForAdapterPosition returns null for one not laid out.
   */
  private static void tapItem(TransFragment f, int list, int position) {
    RecyclerView rv = v(f, list);
    waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
    rv.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  /**
   * Returns null on an empty list so the wait conditions can test it before any message exists.
   */
  private static TranslationMessage last(TransFragment f) {
    List<TranslationMessage> list = f.getMessageList();
    return list.isEmpty() ? null : list.get(list.size() - 1);
  }

  @Test public void mixConversationAndRetry() {
    TransFragment f = open("Jovetrans Mix");
    TranslatePresenter p = f.presenter;
    // The presenter must report an earphone version and a right language before any speech is fed.
    waitFor(() -> p.getEarphoneVersionString() != null);
    f.loadLanguageList();
    waitFor(() -> p.getRightLanguage() != null);
    // Held speech keeps the left message open: its source text arrives and targetText is the
    // echoed "[en] " form while isFinished stays false.
    say("你好", true);
    click(f, R.id.tv_test_left);
    waitFor(() -> last(f) != null && "你好".equals(last(f).sourceText));
    assertFalse(last(f).isFinished);
    assertEquals("[en] 你好", last(f).targetText);
    // Switching to silence lets the open message finish and receive a non-empty audio file.
    say("", false);
    waitFor(() -> last(f).audioFile != null);
    assertTrue(last(f).isFinished && new File(last(f).audioFile).length() > 0);
    earphone.press(1);
    waitFor(() -> !p.nativeModel.isInUsing());

    // Spoken without hold, so the right side's message ends on the silence after it and becomes
    // the second message, with "[zh] hello" as its target.
    say("hello", false);
    earphone.press(2);
    waitFor(() -> f.getMessageList().size() == 2 && last(f).audioFile != null);
    assertEquals("[zh] hello", last(f).targetText);
    earphone.press(2);
    waitFor(() -> !p.targetModel.isInUsing());

    // One retry item at most, always last; tapping it presses the last side again.
    click(f, R.id.tv_test_break);
    click(f, R.id.tv_test_break);
    // Two breaks leave three messages: the two results plus a single retry item, whose type is 4.
    assertEquals(3, f.getMessageList().size());
    assertEquals(4, last(f).type);
    // Tapping the retry item at position 2 shows the reconnecting text; the wait then expects it
    // gone (two messages again) once targetModel translates.
    tapItem(f, R.id.rv_message, 2);
    assertEquals(R.string.reconnecting, last(f).errorTextId);
    waitFor(() -> p.targetModel.isInTranslation() && f.getMessageList().size() == 2);
  }

  /** A Lite earphone opens in earphone mode; phone mode's login gate leaves its keys working; a drop shows its tip. */
  @Test public void liteModes() {
    TransFragment f = open("Jovetrans Lite");
    assertTrue(((RadioButton) v(f, R.id.rb_lite1)).isChecked());
    assertEquals(2, f.presenter.getMode());
    // Opening in earphone mode shows no toast.
    assertEquals(0, ShadowToast.shownToastCount());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    click(f, R.id.rb_lite2);
    assertEquals(3, f.presenter.getMode());
    assertEquals(View.VISIBLE, v(f, R.id.iv_play).getVisibility());
    // Playing in unpaid phone mode with no login opens LoginActivity; after switching back, the
    // earphone key still starts targetModel.
    click(f, R.id.iv_play);
    assertEquals(LoginActivity.class.getName(), started(f.getActivity()));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    click(f, R.id.rb_lite1);
    waitFor(() -> !f.presenter.charge);
    earphone.press(2);
    waitFor(() -> f.presenter.targetModel.isInUsing());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    click(f, R.id.rb_lite2);
    // With freeUse set and zh as the left language, play records the held "早上好" until release_left
    // is clicked, which finishes the message with audio.
    MyApplication.freeUse = true;
    f.presenter.setLeftLanguage(LanguageUtils.findByCode("zh"));
    say("早上好", true);
    f.onPlayClicked();
    waitFor(() -> last(f) != null);
    click(f, R.id.tv_test_release_left);
    waitFor(() -> last(f).isFinished && last(f).audioFile != null);
    // Dropping the link while in phone mode puts the not-connected text in tv_lite2_tips.
    earphone.drop();
    waitFor(() -> "Earphones are not connected".equals(((TextView) v(f, R.id.tv_lite2_tips)).getText().toString()));
  }

  /** A Lite earphone whose link is down when the screen starts: the mode check falls back to phone mode. */
  @Test public void liteLinkDownStartsInPhoneMode() {
    // earphoneType 2 is set before the fragment is attached and no earphone is paired, so the
    // screen starts with the link down.
    TransFragmentLite lite = new TransFragmentLite();
    lite.earphoneType = 2;
    // commitNow attaches synchronously, so the views exist for the asserts that follow.
    open(null).getFragmentManager().beginTransaction().replace(R.id.fl_main, lite).commitNow();
    assertTrue(((RadioButton) v(lite, R.id.rb_lite2)).isChecked());
    assertEquals(3, lite.presenter.getMode());
    assertEquals(View.VISIBLE, v(lite, R.id.iv_play).getVisibility());
  }

  /**
   * Play must show the dialog tagged "1" without starting nativeModel, and that dialog's OK button
   * must open PayActivity.
   */
  private static void asksToPay(TransFragment f) {
    f.onPlayClicked();
    waitFor(() -> f.getChildFragmentManager().findFragmentByTag("1") != null);
    assertFalse(f.presenter.nativeModel.isInUsing());
    ((VipTimeoutDialog) f.getChildFragmentManager().findFragmentByTag("1")).getView().findViewById(R.id.tv_vip_timeout_ok).performClick();
    assertEquals(PayActivity.class.getName(), started(f.getActivity()));
  }

  /** A Lite earphone's phone mode is charged, also while its list is on its way: with no time bought it asks to pay. */
  @Test public void phoneModeAndPurchase() {
    TransFragment f = open("Jovetrans Lite");
    waitFor(() -> !f.presenter.charge);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    login("139");
    v(f, R.id.rb_lite2).performClick();
    asksToPay(f);
    // The second check runs after the three-entry language list has loaded, covering both the time
    // before the list arrives and after.
    waitFor(() -> LanguageUtils.getLanguageList().size() == 3);
    asksToPay(f);
    // Once the account holds a product with 30 times, the same play starts translation.
    server.products.put("139", List.of(ApiServer.map("product", "p", "times", 30)));
    f.onPlayClicked();
    waitFor(() -> f.presenter.nativeModel.isInTranslation());
  }

  /** Phone mode whose list did not load translates nothing unpaid. */
  @Test public void purchaseCheckWithoutTheList() {
    login("139");
    // The phone pair is stored and then the server stopped, so the screen opens in phone mode with
    // no language list.
    LanguageUtils.setTranslateLanguage("phone", lang("zh"), lang("en"));
    server.stop();
    TransFragment f = open(null);
    assertEquals(3, f.presenter.getMode());
    assertEquals(View.VISIBLE, v(f, R.id.tv_title).getVisibility());
    click(f, R.id.iv_play);
    // Play shows the network-error layout and records nothing.
    waitFor(() -> v(f, R.id.ll_netError).getVisibility() == View.VISIBLE);
    assertFalse(f.presenter.nativeModel.isInUsing());
  }

  @Test public void languagePanel() {
    TransFragment f = open("Jovetrans Mix");
    TranslatePresenter p = f.presenter;
    SlidingUpPanelLayout panel = v(f, R.id.sliding_layout);
    waitFor(() -> p.getEarphoneVersionString() != null);
    click(f, R.id.ll_switch_block);
    settle(panel);
    // The Mix earphone's list has four languages once the panel is open.
    waitFor(() -> LanguageUtils.getLanguageList().size() == 4);
    // Back first collapses the open panel instead of finishing the activity.
    f.getActivity().onBackPressed();
    settle(panel);
    assertEquals(PanelState.COLLAPSED, panel.getPanelState());
    click(f, R.id.tv_test_left);
    waitFor(() -> p.nativeModel.isInTranslation());
    // Opening the panel during translation stops nativeModel.
    click(f, R.id.ll_switch_block);
    settle(panel);
    assertFalse(p.nativeModel.isInUsing());
    // Left item 2 sets ja; a right item then collapses the panel and saves the pair as the mix
    // default.
    tapItem(f, R.id.rv_left, 2);
    assertEquals("ja", p.getLeftLanguage().code);
    tapItem(f, R.id.rv_right, 0);
    settle(panel);
    assertEquals(PanelState.COLLAPSED, panel.getPanelState());
    assertEquals("ja", LanguageUtils.getDefaultLanguage("mix")[0].code);
    // With the panel collapsed, back finishes the activity.
    f.getActivity().onBackPressed();
    assertTrue(f.getActivity().isFinishing());
  }

  @Test public void microphonePermission() {
    shadowOf(app).denyPermissions(RECORD_AUDIO);
    TransFragment f = open(null);
    String[] mic = {RECORD_AUDIO};
    MainActivity main = (MainActivity) f.getActivity();
    ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
    // -1 and 0 are PackageManager's denied and granted results: a denial shows the microphone
    // dialog, its OK asks again as a new request, and a grant lets the presenter load languages.
    main.onRequestPermissionsResult(asked.requestCode, mic, new int[]{-1});
    waitFor(() -> f.getChildFragmentManager().findFragmentByTag("microphone") != null);
    ((MicrophoneFragment) f.getChildFragmentManager().findFragmentByTag("microphone")).getView().findViewById(R.id.tv_microphone_ok).performClick();
    assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
    shadowOf(app).grantPermissions(mic);
    main.onRequestPermissionsResult(asked.requestCode, mic, new int[]{0});
    waitFor(() -> f.presenter.getLeftLanguage() != null);
  }

  @Test public void phoneCall() {
    MyApplication.freeUse = true;
    shadowOf(app).grantPermissions(READ_PHONE_STATE);
    TransFragment f = open(null);
    waitFor(() -> f.presenter.getLeftLanguage() != null);
    f.onPlayClicked();
    waitFor(() -> f.presenter.nativeModel.isInTranslation());
    ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
    // An off-hook call stops nativeModel; returning to idle starts translation again.
    phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    waitFor(() -> !f.presenter.nativeModel.isInUsing());
    List<Object> players = new ArrayList<>();
    // Records every MediaPlayer created from here on, to prove audio arriving during the call is
    // not played.
    ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
    f.getMessageList().add(new TranslationMessage());
    // The audio is still stored on the message even though no player is created.
    f.addAudio(SaveFileUtils.saveMp3(new byte[]{1}), null);
    assertTrue(players.isEmpty() && f.getMessageList().get(0).audioFile != null);
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
    waitFor(() -> f.presenter.nativeModel.isInTranslation());
  }

  /**
   * Source and target are both set to target, so the text used for audio matching is the same
   * either way.
   */
  private static TranslationMessage msg(int type, String target, boolean finished, String audio) {
    TranslationMessage m = new TranslationMessage();
    m.type = type; m.sourceText = m.targetText = target; m.isFinished = finished; m.audioFile = audio;
    return m;
  }

  private static LanguageBean lang(String code) {
    LanguageBean bean = new LanguageBean();
    bean.code = code;
    return bean;
  }

  /** Results of a side merge into the last message while it is open; audio goes to its text. */
  @Test public void mergeAndAudio() {
    List<TranslationMessage> list = new ArrayList<>();
    // An open type-1 message is replaced by the next type-1 result "abc" rather than appended, and
    // takes its finished flag.
    MessageUtils.addMessage2List(msg(1, "a", false, null), list);
    MessageUtils.addMessage2List(msg(1, "abc", true, null), list);
    assertEquals(1, list.size());
    assertTrue(list.get(0).isFinished);
    // After a finished message "d" starts a new one; "x" (type 2) and then "e" (type 1) each
    // append because the last message is of another type, giving 4.
    MessageUtils.addMessage2List(msg(1, "d", false, null), list);
    MessageUtils.addMessage2List(msg(2, "x", false, null), list);
    MessageUtils.addMessage2List(msg(1, "e", false, null), list);
    assertEquals(4, list.size());
    assertEquals("d", list.get(1).targetText);

    // Audio is matched by text: "abc" has none, so it takes "/a.mp3"; a second file for the same
    // text is refused.
    assertTrue(MessageUtils.addAudio2List("/a.mp3", "abc", list));
    assertEquals("/a.mp3", list.get(0).audioFile);
    assertFalse(MessageUtils.addAudio2List("/b.mp3", "abc", list));
    // Once "e" holds an audio value it refuses more audio, and the next "f" is appended instead of
    // merged, giving 5.
    list.get(3).audioFile = "empty";
    assertFalse(MessageUtils.addAudio2List("/e.mp3", "e", list));
    MessageUtils.addMessage2List(msg(1, "f", false, null), list);
    assertEquals(5, list.size());
  }

  /** Defaults are the list's first two until a pair is chosen, then that pair, per mode. */
  @Test public void defaultsPerMode() {
    List<LanguageBean> list = LanguageUtils.getLanguageList();
    list.clear();
    list.addAll(List.of(lang("zh"), lang("en"), lang("ja")));
    // With no pair chosen, mix defaults to the list's first two, zh and en.
    assertEquals("en", LanguageUtils.getDefaultLanguage("mix")[1].code);
    LanguageUtils.setTranslateLanguage("mix", lang("ja"), lang("zh"));
    assertEquals("ja", LanguageUtils.getDefaultLanguage("mix")[0].code);
    // Choosing a mix pair leaves phone mode on the list defaults.
    assertEquals("zh", LanguageUtils.getDefaultLanguage("phone")[0].code);
    // Removing ja makes mix fall back to zh: a stored pair is only used while its languages are in
    // the list.
    list.remove(2);
    assertEquals("zh", LanguageUtils.getDefaultLanguage("mix")[0].code);
    // The returned list is modified in place, so it is emptied for the tests that follow.
    list.clear();
  }

  /** Only the newest seven messages are looked at; those of the side with audio finish. */
  @Test public void finishWindow() {
    TransFragmentMix f = new TransFragmentMix();
    // Ten messages of side 1 except message 8 (side 2); every one has audio except message 7.
    for (int i = 0; i < 10; i++) f.getMessageList().add(msg(i == 8 ? 2 : 1, "t" + i, false, i == 7 ? null : "/f"));
    f.updateListToFinish(1);
    // Worked example: the newest seven are 3 to 9; of those, 7 lacks audio and 8 is the other
    // side, so 3, 4, 5, 6 and 9 finish, while 0 to 2 stay open despite their audio.
    for (int i = 0; i < 10; i++) assertEquals("message " + i, i >= 3 && i != 7 && i != 8, f.getMessageList().get(i).isFinished);
  }
}
