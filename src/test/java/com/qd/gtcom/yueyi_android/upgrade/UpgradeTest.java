package com.qd.gtcom.yueyi_android.upgrade;

import static com.qd.gtcom.yueyi_android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.TestSupport;
import com.qd.gtcom.yueyi_android.activity.MainActivity;
import com.qd.gtcom.yueyi_android.activity.UpgradeActivity;
import com.qd.gtcom.yueyi_android.activity.UserCenterActivityNew;
import com.qd.gtcom.yueyi_android.bluetooth.BluetoothUtils;
import com.qd.gtcom.yueyi_android.view.TitleView;

import java.io.File;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private ApiServer server;
    private Application app;
    private Earphone earphone;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        if (earphone != null) earphone.stop();
        BluetoothUtils.disconnectSPP();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** A Mix earphone linked to the translation screen, which answers the earphone requests. */
    private void earphoneConnected() {
        earphone = Earphone.pair("Jovetrans Mix");
        open(MainActivity.class, null);
        waitFor(() -> earphone.received.contains("AT+VER?"));
    }

    /** Taps the user centre's upgrade row; returns the intent that opens UpgradeActivity. */
    private Intent check(String earphoneVersion, String serverVersion) {
        earphone.version = earphoneVersion;
        server.otaVersion = serverVersion;
        UserCenterActivityNew uc = open(UserCenterActivityNew.class, null);
        TestSupport.allowClick();
        uc.findViewById(R.id.upgrade_LL).performClick();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && UpgradeActivity.class.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog resultDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.upgradeResult_title_T) != null) return d;
        }
        return null;
    }

    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Job 1: a newer server version opens the upgrade page with its url and notes. */
    @Test public void checkFindsNewerFirmware() {
        earphoneConnected();
        Intent i = check("V1.2", "V2.0");
        assertEquals(app.getString(R.string.upgrade), i.getStringExtra("title"));
        assertEquals("1.2", i.getStringExtra("currentVersionName"));
        assertEquals("2.0", i.getStringExtra("newVersionName"));
        assertEquals(server.baseUrl() + "lang_service/ota/QCC512X_dfu_file.bin", i.getStringExtra("url"));
        assertEquals(server.otaContent, i.getStringExtra("newVersionContent"));
    }

    /** checkUpgrade: same or older server version, or a local one that does not parse: no url. */
    @Test public void checkComparisonBranches() {
        earphoneConnected();
        Intent same = check("V2.0", "V2.0");
        assertNull(same.getStringExtra("url"));
        assertNull(same.getStringExtra("newVersionContent"));
        Intent older = check("V1.2", "V1.0");
        assertEquals("1.2", older.getStringExtra("currentVersionName"));
        assertEquals("1.0", older.getStringExtra("newVersionName"));
        assertNull(older.getStringExtra("url"));
        Intent bad = check("Vx.1", "V2.0");
        assertEquals("Vx.1", bad.getStringExtra("currentVersionName"));
        assertEquals("2.0", bad.getStringExtra("newVersionName"));
        assertNull(bad.getStringExtra("url"));

        UpgradeActivity a = open(UpgradeActivity.class, same);
        assertEquals(View.VISIBLE, a.findViewById(R.id.upgrade_no_LL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.upgrade_yes_LL).getVisibility());
        assertEquals(app.getString(R.string.upgrade_versionname) + "2.0", text(a, R.id.upgrade_currentVersionName_T));
    }

    /** Job 2: size, download into ota0/, 45/46, upload with confirmations, success dialog, OK closes. */
    @Test public void upgradeDownloadsUploadsAndSucceeds() {
        earphoneConnected();
        UpgradeActivity a = open(UpgradeActivity.class, check("V1.2", "V2.0"));
        assertEquals(app.getString(R.string.upgrade_versionname) + "2.0", text(a, R.id.upgrade_newVersionName_T));
        assertEquals(server.otaContent, text(a, R.id.upgrade_newVersionContent_T));
        waitFor(() -> "0.2M".equals(text(a, R.id.upgrade_newVersionSize_T)));

        a.findViewById(R.id.upgrade_start_Btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.upgrade_progress_LL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.upgrade_yes_LL).getVisibility());
        waitFor(() -> earphone.otaReady);
        File file = new File(app.getExternalCacheDir(), "ota0/QCC512X_dfu_file.bin");
        assertEquals(server.otaFileSize, file.length());

        waitFor(() -> resultDialog() != null);
        assertEquals(app.getString(R.string.upgrade_upgrading), text(a, R.id.upgrade_status_T));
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

    /** Job 3: while the progress block shows, Back and the title's left button do nothing. */
    @Test public void backInertWhileUpgrading() {
        Intent withUrl = new Intent(app, UpgradeActivity.class).putExtra("url", "http://127.0.0.1:1/QCC512X_dfu_file.bin");
        UpgradeActivity busy = open(UpgradeActivity.class, withUrl);
        busy.findViewById(R.id.upgrade_start_Btn).performClick();
        back(busy);
        ((TitleView) busy.findViewById(R.id.titleView)).getIbtnLeft().performClick();
        assertFalse(busy.isFinishing());

        UpgradeActivity idle = open(UpgradeActivity.class, new Intent(app, UpgradeActivity.class));
        back(idle);
        assertTrue(idle.isFinishing());
        UpgradeActivity idle2 = open(UpgradeActivity.class, withUrl);
        ((TitleView) idle2.findViewById(R.id.titleView)).getIbtnLeft().performClick();
        assertTrue(idle2.isFinishing());
    }
}
