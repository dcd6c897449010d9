/*
 * Tests the earphone firmware upgrade flow. A simulated Mix earphone is linked through
 * MainActivity; the user centre's upgrade row compares the earphone's reported version with the
 * server's OTA version and starts UpgradeActivity. UpgradeActivity then downloads the file, hands
 * it to the earphone and reports the outcome in a result dialog. Helpers find the UpgradeActivity
 * intent and the shown result dialog, and press back or the title's left button.
 */
package com.qd.gtcom.yueyi_android.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.qd.gtcom.yueyi_android.*;
import com.qd.gtcom.yueyi_android.activity.*;
import com.qd.gtcom.yueyi_android.view.*;

import com.qualcomm.qti.libraries.vmupgrade.*;

import java.io.*;

import earphone.*;
import org.junit.*;
import org.robolectric.shadows.*;

public class UpgradeTest extends TestSupport {
  /** A Mix earphone linked to the translation screen, which answers its requests. */
  private void earphoneConnected() {
    earphone = Earphone.pair("Jovetrans Mix");
    open(MainActivity.class, null);
    waitFor(() -> earphone.received.contains("AT+VER?"));
  }

  /** Taps the user centre's upgrade row; returns the intent that opens UpgradeActivity. */
  private Intent check(String earphoneVersion, String serverVersion) {
    // Both versions are set before the row is tapped; started activities are drained until one
    // targets UpgradeActivity, and the one-element array carries it out of the lambda.
    earphone.version = earphoneVersion;
    server.otaVersion = serverVersion;
    click(open(UserCenterActivityNew.class, null).findViewById(R.id.upgrade_LL));
    Intent[] found = new Intent[1];
    waitFor(() -> {
      Intent i = shadowOf(app).getNextStartedActivity();
      if (i != null && UpgradeActivity.class.getName().equals(i.getComponent().getClassName())) found[0] = i;
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Returns the first showing dialog that has the result title view, or null while there is none.
   */
  private static Dialog resultDialog() {
    for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.upgradeResult_title_T) != null) return d;
    return null;
  }

  /** The result dialog tells of a failure; its button closes the screen. */
  private static void failureShown(Activity a) {
    waitFor(() -> resultDialog() != null);
    assertEquals(a.getString(R.string.upgrade_fail_title), ((TextView) resultDialog().findViewById(R.id.upgradeResult_title_T)).getText().toString());
    resultDialog().findViewById(R.id.upgradeResult_ok_T).performClick();
    assertTrue(a.isFinishing());
  }

  /**
   * A full back press needs both the down and the up event.
   */
  private static void back(Activity a) {
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  private static void leftButton(Activity a) {
    ((TitleView) a.findViewById(R.id.titleView)).getIbtnLeft().performClick();
  }

  @Test public void checkFindsNewerFirmware() {
    earphoneConnected();
    // "V1.2" arrives as "1.2" without its leading V, and the url is the server base plus the fixed
    // OTA file path.
    Intent i = check("V1.2", "V2.0");
    assertEquals("1.2", i.getStringExtra("currentVersionName"));
    assertEquals(server.baseUrl() + "lang_service/ota/QCC512X_dfu_file.bin", i.getStringExtra("url"));
  }

  /** checkUpgrade: a server version not newer, or a local one that does not parse: no url. */
  @Test public void checkComparisonBranches() {
    earphoneConnected();
    // An equal server version gives no url; an unparsable "Vx.1" is passed on unchanged, also with
    // no url.
    Intent same = check("V2.0", "V2.0");
    assertNull(same.getStringExtra("url"));
    Intent bad = check("Vx.1", "V2.0");
    assertEquals("Vx.1", bad.getStringExtra("currentVersionName"));
    assertNull(bad.getStringExtra("url"));

    // Without a url the no-upgrade block shows with the intent's version.
    UpgradeActivity a = open(UpgradeActivity.class, same);
    assertEquals(View.VISIBLE, a.findViewById(R.id.upgrade_no_LL).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.upgrade_yes_LL).getVisibility());
    assertEquals("Version: 2.0", text(a, R.id.upgrade_currentVersionName_T));
  }

  @Test public void upgradeDownloadsUploadsAndSucceeds() {
    earphoneConnected();
    UpgradeActivity a = open(UpgradeActivity.class, check("V1.2", "V2.0"));
    assertEquals(app.getString(R.string.upgrade_versionname) + "2.0", text(a, R.id.upgrade_newVersionName_T));
    assertEquals(server.otaContent, text(a, R.id.upgrade_newVersionContent_T));
    // The size text appears only after the file's size has been fetched.
    waitFor(() -> "0.2M".equals(text(a, R.id.upgrade_newVersionSize_T)));

    // Starting the upgrade downloads to ota0 in the external cache with the server's file size,
    // then hands the file to the earphone.
    a.findViewById(R.id.upgrade_start_Btn).performClick();
    waitFor(() -> earphone.otaReady);
    assertEquals(server.otaFileSize, new File(app.getExternalCacheDir(), "ota0/QCC512X_dfu_file.bin").length());

    // On success progress is 100, the earphone is unlinked and its address is saved in
    // GaiaControlPreferences.
    waitFor(() -> resultDialog() != null);
    assertEquals(100, ((ProgressBar) a.findViewById(R.id.upgrade_progress_PB)).getProgress());
    assertFalse(earphone.isLinked());
    assertEquals(earphone.device.getAddress(), app.getSharedPreferences("GaiaControlPreferences", Context.MODE_PRIVATE)
        .getString("Device Bluetooth address", null));
    Dialog dialog = resultDialog();
    assertEquals(app.getString(R.string.upgrade_success_title),
        ((TextView) dialog.findViewById(R.id.upgradeResult_title_T)).getText().toString());
    dialog.findViewById(R.id.upgradeResult_ok_T).performClick();
    assertTrue(a.isFinishing());
  }

  /** Back is inert while the download runs; its failure, or the library's error, shows the failure dialog. */
  @Test public void backInertWhileUpgrading() throws Exception {
    // Port 1 on the loopback address, so the download is expected to fail.
    Intent withUrl = new Intent(app, UpgradeActivity.class).putExtra("url", "http://127.0.0.1:1/QCC512X_dfu_file.bin");
    UpgradeActivity busy = open(UpgradeActivity.class, withUrl);
    busy.findViewById(R.id.upgrade_start_Btn).performClick();
    // Neither back nor the left button finishes the screen while the download runs.
    back(busy);
    leftButton(busy);
    assertFalse(busy.isFinishing());
    failureShown(busy);

    UpgradeActivity failing = open(UpgradeActivity.class, withUrl);
    // handleMessageFromService is private, so reflection delivers an UPGRADE_ERROR message
    // carrying a NOT_READY error.
    java.lang.reflect.Method handle = UpgradeActivity.class.getDeclaredMethod("handleMessageFromService", Message.class);
    handle.setAccessible(true);
    handle.invoke(failing, Message.obtain(null, UpgradeService.UPGRADE_MESSAGE, UpgradeService.UPGRADE_ERROR, 0, new UpgradeError(UpgradeError.NOT_READY, "not ready")));
    failureShown(failing);

    // Before an upgrade starts, back or the left button finishes the screen.
    UpgradeActivity idle = open(UpgradeActivity.class, withUrl);
    back(idle);
    assertTrue(idle.isFinishing());
    UpgradeActivity idle2 = open(UpgradeActivity.class, withUrl);
    leftButton(idle2);
    assertTrue(idle2.isFinishing());
  }
}
