package com.qd.gtcom.yueyi_android.bluetooth;

import static com.qd.gtcom.yueyi_android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import com.qd.gtcom.yueyi_android.translation.bean.LanguageBean;
import com.qd.gtcom.yueyi_android.translation.presenter.TranslatePresenter;
import com.qd.gtcom.yueyi_android.translation.utils.LanguageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import earphone.Earphone;

/** Issue 5 on the translation screen, with the earphone stand-in at the other end of the link. */
@RunWith(RobolectricTestRunner.class)
public class EarphoneScreenTest {
    Earphone earphone;

    /** Activities a test opened; closed after it, so no screen stays registered on the bus. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        closeAll(earphone);
    }

    static void closeAll(Earphone earphone) {
        BluetoothUtils.disconnectSPP();
        if (earphone != null) earphone.stop();
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The translation screen, as a user who picked Chinese and English before sees it. */
    static TransFragment openMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LanguageUtils.setTranslateLanguage("mix", language("zh"), language("en"));
        LanguageUtils.setTranslateLanguage("lite", language("zh"), language("en"));
        MainActivity activity = open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return (TransFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    static LanguageBean language(String code) {
        LanguageBean bean = new LanguageBean();
        bean.code = code;
        return bean;
    }

    TransFragment connect(String name) {
        earphone = Earphone.pair(name);
        TransFragment fragment = openMain();
        waitFor(() -> fragment.presenter.isEarphonsConnected);
        return fragment;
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
        earphone.version = "V3.0";
        new BusEvent(41).post();  // its answer comes after the press: once it is in, so is the press
        waitFor(() -> "LITEV3.00601".equals(presenter.getEarphoneVersionString()));
        assertFalse(presenter.targetModel.isInUsing());
    }

    @Test
    public void batteryAndDroppedLink() {
        TransFragment fragment = connect("Jovetrans Mix");
        ImageView battery = fragment.getView().findViewById(R.id.img_battery);
        earphone.reportBattery(2, 15);
        waitFor(() -> shadowOf(battery.getDrawable()).getCreatedFromResId() == R.mipmap.didanliang);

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
