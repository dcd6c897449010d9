/*
 * Stand-in for Qualcomm's firmware-upload service (GAIA over RFCOMM; a device library, not served).
 * connect() reports CONNECTED and GAIA_READY if the address saved under "Device Bluetooth address"
 * in the GaiaControlPreferences is a bonded device. No link is opened: startUpgrade(file) reads the
 * file and reports progress, then asks for the TRANSFER_COMPLETE and COMMIT confirmations.
 */
package com.qualcomm.qti.libraries.vmupgrade;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpgradeService {
    public static final int CONNECTION_STATE_HAS_CHANGED = 0;
    public static final int GAIA_READY = 4;
    public static final int UPGRADE_MESSAGE = 7;

    public static final int UPGRADE_FINISHED = 0;
    public static final int UPGRADE_REQUEST_CONFIRMATION = 1;
    public static final int UPGRADE_STEP_HAS_CHANGED = 2;
    public static final int UPGRADE_ERROR = 3;
    public static final int UPGRADE_UPLOAD_PROGRESS = 4;

    public static final int CONFIRMATION_TRANSFER_COMPLETE = 1;
    public static final int CONFIRMATION_COMMIT = 2;

    public static final int STEP_START = 0;
    public static final int STEP_UPLOAD = 1;
    public static final int STEP_VALIDATION = 2;
    public static final int STEP_COMMIT = 3;
    public static final int STEP_COMPLETE = 4;

    private static final String TAG = "UpgradeService";
    private static final int CHUNK = 4096;

    private final Context context;
    private final Handler handler;
    private volatile boolean connected;
    private volatile boolean upgrading;
    private boolean upgradeEnabled;
    private boolean debugLogs;

    public UpgradeService(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public void connect() {
        SharedPreferences prefs = context.getSharedPreferences("GaiaControlPreferences", Context.MODE_PRIVATE);
        final String address = prefs.getString("Device Bluetooth address", null);
        send(CONNECTION_STATE_HAS_CHANGED, 0, BluetoothProfile.STATE_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                boolean bonded = false;
                if (adapter != null && address != null) {
                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        bonded |= address.equals(device.getAddress());
                    }
                }
                if (!bonded) {
                    log("no bonded device " + address);
                    send(CONNECTION_STATE_HAS_CHANGED, 0, BluetoothProfile.STATE_DISCONNECTED);
                    return;
                }
                connected = true;
                send(CONNECTION_STATE_HAS_CHANGED, 0, BluetoothProfile.STATE_CONNECTED);
                send(GAIA_READY, 0, null);
            }
        }).start();
    }

    public void disconnect() {
        upgrading = false;
        connected = false;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void enableUpgrade(boolean enabled) {
        upgradeEnabled = enabled;
    }

    public void enableDebugLogs(boolean enabled) {
        debugLogs = enabled;
    }

    public void startUpgrade(final File file) {
        if (!upgradeEnabled || !connected || upgrading) {
            send(UPGRADE_MESSAGE, UPGRADE_ERROR, new UpgradeError(UpgradeError.NOT_READY, "not ready to upgrade"));
            return;
        }
        upgrading = true;
        send(UPGRADE_MESSAGE, UPGRADE_STEP_HAS_CHANGED, STEP_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = file.length();
                long read = 0;
                send(UPGRADE_MESSAGE, UPGRADE_STEP_HAS_CHANGED, STEP_UPLOAD);
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[CHUNK];
                    for (int n; upgrading && (n = in.read(buffer)) > 0; ) {
                        read += n;
                        send(UPGRADE_MESSAGE, UPGRADE_UPLOAD_PROGRESS, read * 100.0 / size);
                    }
                } catch (IOException e) {
                    upgrading = false;
                    send(UPGRADE_MESSAGE, UPGRADE_ERROR, new UpgradeError(UpgradeError.FILE_ERROR, e.toString()));
                    return;
                }
                if (!upgrading) return;
                log("uploaded " + read + " of " + size + " bytes");
                send(UPGRADE_MESSAGE, UPGRADE_STEP_HAS_CHANGED, STEP_VALIDATION);
                send(UPGRADE_MESSAGE, UPGRADE_REQUEST_CONFIRMATION, CONFIRMATION_TRANSFER_COMPLETE);
            }
        }).start();
    }

    public void sendConfirmation(int type, boolean confirmed) {
        if (!upgrading) return;
        if (!confirmed) {
            log("upgrade aborted at confirmation " + type);
            upgrading = false;
            return;
        }
        if (type == CONFIRMATION_TRANSFER_COMPLETE) {
            send(UPGRADE_MESSAGE, UPGRADE_STEP_HAS_CHANGED, STEP_COMMIT);
            send(UPGRADE_MESSAGE, UPGRADE_REQUEST_CONFIRMATION, CONFIRMATION_COMMIT);
        } else if (type == CONFIRMATION_COMMIT) {
            upgrading = false;
            send(UPGRADE_MESSAGE, UPGRADE_STEP_HAS_CHANGED, STEP_COMPLETE);
            send(UPGRADE_MESSAGE, UPGRADE_FINISHED, null);
        }
    }

    private void send(int what, int arg1, Object obj) {
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    private void log(String message) {
        if (debugLogs) Log.d(TAG, message);
    }
}
