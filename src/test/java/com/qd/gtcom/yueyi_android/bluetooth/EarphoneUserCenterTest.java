package com.qd.gtcom.yueyi_android.bluetooth;

import static com.qd.gtcom.yueyi_android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.TestSupport;
import com.qd.gtcom.yueyi_android.activity.UserCenterActivityNew;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragment;
import com.qd.gtcom.yueyi_android.utils.AscUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import earphone.Earphone;
import server.ApiServer;

/** Issue 5 from the user centre: firmware version, calibration dialog, upload readiness. */
@RunWith(RobolectricTestRunner.class)
public class EarphoneUserCenterTest {
    ApiServer server;
    Earphone earphone;
    TransFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        EarphoneScreenTest.closeAll(earphone);
        server.stop();
    }

    void connect(String earphoneName) {
        earphone = Earphone.pair(earphoneName);
        earphone.version = "V2.5";
        fragment = EarphoneScreenTest.openMain();
        waitFor(() -> fragment.presenter.isEarphonsConnected);
    }

    UserCenterActivityNew openUserCenter(String earphoneName) {
        connect(earphoneName);
        return EarphoneScreenTest.open(UserCenterActivityNew.class);
    }

    static String versionLocal(UserCenterActivityNew activity) {
        return ReflectionHelpers.getField(activity, "versionLocal");
    }

    @Test
    public void mixVersionIsHexDecoded() {
        assertEquals("V1.3", AscUtils.hexString2String("56312E33"));
        UserCenterActivityNew activity = openUserCenter("Jovetrans Mix");
        waitFor(() -> "V2.5".equals(versionLocal(activity)));
        assertEquals("56322E35", fragment.presenter.getEarphoneVersionString());
    }

    @Test
    public void liteVersionIsCharactersFourToSeven() {
        UserCenterActivityNew activity = openUserCenter("Jovetrans Lite");
        waitFor(() -> "V2.5".equals(versionLocal(activity)));
        assertEquals("LITEV2.50601", fragment.presenter.getEarphoneVersionString());
    }

    @Test
    public void calibrationReadsAndKeepsWrittenValues() {
        UserCenterActivityNew activity = openUserCenter("Jovetrans Mix");
        activity.showTestAlert();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView current = dialog.findViewById(R.id.currentData_T);
        TextView leftLow = dialog.findViewById(R.id.leftLow_T);
        TextView rightHigh = dialog.findViewById(R.id.rightHigh_T);

        dialog.findViewById(R.id.getCurrentData_Btn).performClick();
        waitFor(() -> "0200".equals(current.getText().toString()));

        ((EditText) dialog.findViewById(R.id.leftLow_E)).setText("03FE");
        dialog.findViewById(R.id.setLeftLow_B).performClick();
        dialog.findViewById(R.id.getLeftLow_Btn).performClick();
        waitFor(() -> "03FE".equals(leftLow.getText().toString()));
        assertTrue(earphone.received.contains("AT+CAL=1,03,FE"));

        EditText rightHighE = dialog.findViewById(R.id.rightHigh_E);
        for (String refused : new String[]{"03FF", "0000", "3FE"}) {
            rightHighE.setText(refused);
            dialog.findViewById(R.id.setRightHigh_B).performClick();
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("输入不正确", ShadowToast.getTextOfLatestToast());
        rightHighE.setText("01");
        dialog.findViewById(R.id.setRightHigh_B).performClick();
        dialog.findViewById(R.id.getRightHigh_Btn).performClick();
        waitFor(() -> "01".equals(rightHigh.getText().toString()));
        assertEquals(1, earphone.received.stream().filter(l -> l.startsWith("AT+CAL=4")).count());
        assertTrue(earphone.received.contains("AT+CAL=4,01"));
    }

    public static class Events {
        final List<Integer> seen = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(BusEvent event) {
            seen.add(event.event);
        }
    }

    @Test
    public void otaRequestIsAnswered() {
        connect("Jovetrans Mix");
        Events events = new Events();
        EventBus.getDefault().register(events);
        new BusEvent(45).post();
        waitFor(() -> events.seen.contains(46));
        EventBus.getDefault().unregister(events);
        assertTrue(earphone.otaReady);
    }
}
