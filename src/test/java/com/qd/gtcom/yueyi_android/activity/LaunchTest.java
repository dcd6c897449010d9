package com.qd.gtcom.yueyi_android.activity;

import static com.qd.gtcom.yueyi_android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.TestSupport;
import com.qd.gtcom.yueyi_android.fragment.ProtocolDialog;
import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.model.Settings;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;
import com.qd.gtcom.yueyi_android.utils.SaveFileUtils;
import com.qd.gtcom.yueyi_android.utils.TraceLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.ApiServer;
import top.onehundred.android.onekit.ok;

/**
 * Starts the app from LaunchActivity as a new and as a returning user. With -Dapi=URL the first
 * test runs against that server instead of one of its own, and prints the screens it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("screen: LaunchActivity");
        return launch;
    }

    private ProtocolDialog protocolDialog(LaunchActivity launch) {
        waitFor(() -> launch.getSupportFragmentManager().findFragmentByTag("ProtocolDialog") != null);
        System.out.println("screen: ProtocolDialog");
        return (ProtocolDialog) launch.getSupportFragmentManager().findFragmentByTag("ProtocolDialog");
    }

    @Test
    public void firstStartAgreedOpensTheTranslationScreen() {
        if (System.getProperty("api") != null) {
            NetConstant.release = System.getProperty("api");
        }
        LaunchActivity launch = launch();
        protocolDialog(launch).getView().findViewById(R.id.tv_agree).performClick();

        assertEquals("1", SPUtils.getInstance().getString("yinshi"));
        assertNotNull(ok.application);
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("setAnim", false));
        assertTrue(launch.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        System.out.println("screen: MainActivity with " + screen.getClass().getSimpleName());
        assertNotNull(screen.getView());
    }

    @Test
    public void firstStartDisagreedCloses() {
        LaunchActivity launch = launch();
        protocolDialog(launch).getView().findViewById(R.id.tv_disagree).performClick();

        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void laterStartLogsInAgainAndUploadsTheTrace() {
        SPUtils.getInstance().put("yinshi", "1");
        User user = new User();
        user.token = (String) server.login("13800000000").get("token");
        User.setUser(user);
        TranslationMessage message = new TranslationMessage();
        message.sourceText = "hello";
        SaveFileUtils.saveMessageList(Collections.singletonList(message));
        TraceLog.appendLog("pressed play");

        LaunchActivity launch = launch();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertNull(launch.getSupportFragmentManager().findFragmentByTag("ProtocolDialog"));
        assertEquals(1, Settings.getSharedPreferences().getInt("APP_OPEN_TIMES", 0));
        assertTrue(SaveFileUtils.readMessageList().isEmpty());
        waitFor(() -> server.traceLogs.size() == 1 && !launch.getFileStreamPath("trace.log").exists());
        assertTrue(server.traceLogs.get(0).contains("pressed play"));
        assertTrue(server.autoLogins.contains("13800000000"));
    }
}
