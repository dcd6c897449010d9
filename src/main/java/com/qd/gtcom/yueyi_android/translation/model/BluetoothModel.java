/*
 * Bridges the earphone's serial link and the presenter: text lines from the earphone become
 * presenter calls or BusEvents, and BusEvents from elsewhere become commands written back. The
 * constructor opens the link when a device is already connected. onConnected asks for version and
 * battery, and the replies arrive later through onLine. The presenter's connection and SCO flags
 * are written directly from here.
 */
package com.qd.gtcom.yueyi_android.translation.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;

import com.qd.gtcom.yueyi_android.bluetooth.BluetoothUtils;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.translation.presenter.TranslatePresenter;
import com.qd.gtcom.yueyi_android.utils.Logg;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The earphone as the presenter sees it, through BluetoothUtils (protocol described there); answers
 * the other screens' requests posted as BusEvents. Sides: 1 left, 2 right.
 */
public class BluetoothModel implements BluetoothUtils.OnSPPListener {
    private static final String TAG = "BluetoothModel";
    private final TranslatePresenter presenter;
    private final AudioManager audioManager;

    public BluetoothModel(Context context, TranslatePresenter presenter) {
        this.presenter = presenter;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        BluetoothDevice device = BluetoothUtils.getConnectedJovetransDevice();
        if (device != null) {
            // A connected earphone counts from the start; onDisconnected clears it if the link fails.
            presenter.isEarphonsConnected = true;
            BluetoothUtils.connectSPP(device, this);
        }
    }

    public void pressLeft(int from) {
        presenter.onEarphonePress(1);
    }

    public void pressRight(int from) {
        presenter.onEarphonePress(2);
    }

    /**
     * Starts the SCO audio link before switching it on, while closeSCO undoes the two steps in
     * reverse order. Each records the state in the presenter and refreshes its state view.
     */
    public void testSCO() {
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        presenter.scoOn = true;
        presenter.updateStateView();
    }

    public void closeSCO() {
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        presenter.scoOn = false;
        presenter.updateStateView();
    }

    @Override
    public void onConnected() {
        presenter.onEarphoneConnected(true);
        askVersionAndBattery();
    }

    /**
     * The version reply leads to setEarphoneVersion, which can trigger the first load of the
     * language list.
     */
    private void askVersionAndBattery() {
        BluetoothUtils.writeSPP("AT+VER?");
        BluetoothUtils.writeSPP("AT+BAT?");
    }

    @Override
    public void onLine(String line) {
        Logg.e(TAG, "earphone: " + line);
        // Lines without '=' are ignored. The value is split at its first comma only, so
        // "KEY=R,DOWN" gives key KEY and parts R and DOWN.
        int eq = line.indexOf('=');
        if (eq < 0) return;
        String key = line.substring(0, eq), value = line.substring(eq + 1);
        String[] parts = value.split(",", 2);
        switch (key) {
            case "KEY":
                // "R" means side 2 and anything else side 1. "DOWN" presses and any other action
                // releases, so "KEY=R,DOWN" calls onEarphonePress(2).
                int side = "R".equals(parts[0]) ? 2 : 1;
                if ("DOWN".equals(parts[1])) {
                    presenter.onEarphonePress(side);
                } else {
                    presenter.onEarphoneActionUp(side);
                }
                break;
            case "BAT":
                // For example, "BAT=L,80" reports level 80 for side 1.
                presenter.onBattery("R".equals(parts[0]) ? 2 : 1, Integer.parseInt(parts[1]));
                break;
            case "VER":
                // The whole value, commas included, is kept as the version.
                presenter.setEarphoneVersion(value);
                new BusEvent(42, value).post();
                break;
            case "OTA":
                new BusEvent(46).post();
                break;
            case "CAL":
                // The calibration index is added to 61, so "CAL=2,abc" posts event 63 carrying
                // "abc".
                new BusEvent(61 + Integer.parseInt(parts[0]), parts[1]).post();
                break;
        }
    }

    @Override
    public void onDisconnected() {
        presenter.onEarphoneConnected(false);
        new BusEvent(201).post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // Runs on the main thread. Each code or code range maps to one command, so 53 sends
        // "AT+CAL?2" and 73 sends "AT+CAL=2" followed by the event's object.
        int e = event.event;
        if (e == 22) {
            askVersionAndBattery();
        } else if (e == 41) {
            BluetoothUtils.writeSPP("AT+VER?");
        } else if (e == 45) {
            BluetoothUtils.writeSPP("AT+OTA");
        } else if (e >= 51 && e <= 55) {
            BluetoothUtils.writeSPP("AT+CAL?" + (e - 51));
        } else if (e >= 72 && e <= 75) {
            BluetoothUtils.writeSPP("AT+CAL=" + (e - 71) + event.obj);
        } else if (e == 11) {
            BluetoothUtils.disconnectSPP();
        }
    }
}
