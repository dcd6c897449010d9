package com.qd.gtcom.yueyi_android.bluetooth;

import static com.qd.gtcom.yueyi_android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.MainActivity;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragment;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragmentLite;
import com.qd.gtcom.yueyi_android.translation.fragments.TransFragmentMix;
import com.qd.gtcom.yueyi_android.translation.presenter.TranslatePresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import earphone.Earphone;

/** Issue 5 on the translation screen, with the earphone stand-in at the other end of the link. */
@RunWith(RobolectricTestRunner.class)
public class EarphoneScreenTest {
    Earphone earphone;

    @After
    public void tearDown() {
        BluetoothUtils.disconnectSPP();
        if (earphone != null) earphone.stop();
    }

    static TransFragment openMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (TransFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    TransFragment connect(String name) {
        earphone = Earphone.pair(name);
        TransFragment fragment = openMain();
        waitFor(() -> fragment.presenter.isEarphonsConnected);
        return fragment;
    }

    static boolean lowBatteryShown(TransFragment fragment) {
        ImageView battery = fragment.getView().findViewById(R.id.img_battery);
        return shadowOf(battery.getDrawable()).getCreatedFromResId() == R.mipmap.didanliang;
    }

    @Test
    public void screenFollowsTheEarphone() {
        TransFragment phone = openMain();
        assertTrue(phone instanceof TransFragmentLite);
        assertEquals(3, phone.earphoneType);
        assertFalse(phone.presenter.isEarphonsConnected);

        TransFragment lite = connect("Jovetrans Lite");
        assertTrue(lite instanceof TransFragmentLite);
        assertEquals(2, lite.earphoneType);
    }

    @Test
    public void mixEarphoneShowsTheMixScreen() {
        TransFragment mix = connect("Jovetrans Mix");
        assertTrue(mix instanceof TransFragmentMix);
        assertEquals(1, mix.earphoneType);
    }

    @Test
    public void keysStartAndEndTheirSide() {
        TransFragment fragment = connect("Jovetrans Lite");
        TranslatePresenter presenter = fragment.presenter;
        earphone.press(1);
        waitFor(() -> presenter.nativeModel.isInUsing());
        earphone.release(1);
        waitFor(() -> !presenter.nativeModel.isInUsing());

        earphone.press(2);
        waitFor(() -> presenter.targetModel.isInUsing());
        presenter.bluetoothModel.pressRight(0);
        assertFalse(presenter.targetModel.isInUsing());
        presenter.bluetoothModel.pressLeft(0);
        assertTrue(presenter.nativeModel.isInUsing());
        presenter.stopTranslate();

        MyApplication.getInstance().setStopManual(true);
        earphone.press(2);
        earphone.reportBattery(1, 10);  // a later line: once it shows, the press was handled
        waitFor(() -> lowBatteryShown(fragment));
        assertFalse(presenter.targetModel.isInUsing());
    }

    @Test
    public void batteryAndDroppedLink() {
        TransFragment fragment = connect("Jovetrans Mix");
        earphone.reportBattery(2, 15);
        waitFor(() -> lowBatteryShown(fragment));

        earphone.press(1);
        waitFor(() -> fragment.presenter.nativeModel.isInUsing());
        earphone.drop();
        waitFor(() -> !fragment.presenter.isEarphonsConnected);
        assertFalse(fragment.presenter.nativeModel.isInUsing());
        assertTrue(MyApplication.getInstance().isStopManual());
    }

    @Test
    public void exitClosesTheLink() {
        connect("Jovetrans Mix");
        assertTrue(earphone.isLinked());
        new BusEvent(11).post();
        assertFalse(earphone.isLinked());
    }

    @Test
    public void scoButtons() {
        View state = connect("Jovetrans Mix").getView().findViewById(R.id.stateView);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        TextView sco = state.findViewById(R.id.tv_sco);

        state.findViewById(R.id.tv_open_sco).performClick();
        assertTrue(audio.isBluetoothScoOn());
        assertEquals("SCO:ON", sco.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        state.findViewById(R.id.tv_close_sco).performClick();
        assertFalse(audio.isBluetoothScoOn());
        assertEquals("SCO:OFF", sco.getText().toString());
    }
}
