/*
 * Starts the app at LaunchActivity and follows it through the splash delay and, on a first start,
 * the protocol dialog, into MainActivity. First-start tests press the dialog's agree or disagree
 * button. A later start presets the agreement flag and a logged-in user, then checks the side
 * effects of reopening and the trace upload.
 */
package com.qd.gtcom.yueyi_android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import android.support.v4.app.*;

import com.blankj.utilcode.util.*;
import com.qd.gtcom.yueyi_android.*;
import com.qd.gtcom.yueyi_android.fragment.*;
import com.qd.gtcom.yueyi_android.model.*;
import com.qd.gtcom.yueyi_android.translation.bean.*;
import com.qd.gtcom.yueyi_android.utils.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;

import java.time.*;
import java.util.*;

import top.onehundred.android.onekit.*;

/** Starts the app from LaunchActivity; with -Dapi=URL the first test uses that server. */
public class LaunchTest extends TestSupport {
  private static LaunchActivity launch() {
    System.out.println("screen: LaunchActivity");
    // Built directly rather than with open(), so closeAll does not pause or destroy it.
    return Robolectric.buildActivity(LaunchActivity.class).setup().get();
  }

  /** The splash delay runs on the main looper's clock. */
  private static void splashDelay() {
    // Three seconds of main-looper time pass without real waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
  }

  private static void protocolDialog(LaunchActivity launch, int button) {
    splashDelay();
    // The dialog is found by its tag once the splash has run.
    waitFor(() -> launch.getSupportFragmentManager().findFragmentByTag("ProtocolDialog") != null);
    System.out.println("screen: ProtocolDialog");
    ((ProtocolDialog) launch.getSupportFragmentManager().findFragmentByTag("ProtocolDialog")).getView().findViewById(button).performClick();
  }

  @Test public void firstStartAgreedOpensTheTranslationScreen() {
    if (System.getProperty("api") != null) NetConstant.release = System.getProperty("api");
    LaunchActivity launch = launch();
    protocolDialog(launch, R.id.tv_agree);

    // Agreeing stores "1" under yinshi, the flag a later start checks, and sets ok.application.
    assertEquals("1", SPUtils.getInstance().getString("yinshi"));
    assertNotNull(ok.application);
    Intent intent = shadowOf(launch).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    assertTrue(intent.getBooleanExtra("setAnim", false) && launch.isFinishing());
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    System.out.println("screen: MainActivity with " + screen.getClass().getSimpleName());
    assertNotNull(screen.getView());
  }

  @Test public void firstStartDisagreedCloses() {
    LaunchActivity launch = launch();
    protocolDialog(launch, R.id.tv_disagree);
    assertTrue(launch.isFinishing());
    assertNull(shadowOf(launch).getNextStartedActivity());
  }

  @Test public void splashEndingInTheBackgroundKeepsTheDialog() {
    ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
    // Saving state and stopping before the splash ends makes the dialog fall due while the
    // activity is in the background. It must still appear, and still work after restart and
    // resume.
    controller.pause().saveInstanceState(new Bundle()).stop();
    splashDelay();
    waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("ProtocolDialog") != null);
    controller.restart().resume();
    protocolDialog(controller.get(), R.id.tv_agree);
    assertEquals(MainActivity.class.getName(), started(controller.get()));
  }

  @Test public void laterStartLogsInAgainAndUploadsTheTrace() {
    // A stored agreement flag sends the splash straight to MainActivity with no dialog.
    SPUtils.getInstance().put("yinshi", "1");
    login("13800000000");
    // A saved message and a trace line are seeded; the launch must clear the first, and upload and
    // then delete the second.
    SaveFileUtils.saveMessageList(List.of(new TranslationMessage()));
    TraceLog.appendLog("pressed play");
    // Cleared so the check below shows that the launch set it again.
    ok.application = null;

    LaunchActivity launch = launch();
    splashDelay();
    waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
    assertEquals(MainActivity.class.getName(), started(launch));
    assertNotNull(ok.application);
    assertNull(launch.getSupportFragmentManager().findFragmentByTag("ProtocolDialog"));
    assertEquals(1, Settings.getSharedPreferences().getInt("APP_OPEN_TIMES", 0));
    assertTrue(SaveFileUtils.readMessageList().isEmpty());
    waitFor(() -> server.traceLogs.size() == 1 && !launch.getFileStreamPath("trace.log").exists());
    assertTrue(server.traceLogs.get(0).contains("pressed play"));
    // The stored user was logged in again through the server's auto-login.
    assertTrue(server.autoLogins.contains("13800000000"));
  }
}
