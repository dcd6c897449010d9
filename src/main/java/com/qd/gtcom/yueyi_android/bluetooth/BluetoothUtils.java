package com.qd.gtcom.yueyi_android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.qd.gtcom.yueyi_android.utils.Logg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The link to the earphone: an RFCOMM (SPP) socket with a read and a write thread; listener calls
 * arrive on the main thread.
 *
 * SPP protocol, ASCII lines ending in "\n" (app -> earphone: answer):
 *   AT+VER?  -> VER=version (Mix: the text as hex, "56312E32" = "V1.2"; Lite: "LITEV1.30601", chars 4-7)
 *   AT+BAT?  -> BAT=L,level and BAT=R,level (0-100)
 *   AT+OTA   -> OTA=READY (ready for the firmware upload)
 *   AT+CAL?n -> CAL=n,hex (n: 0 current data, 1 left low, 2 left high, 3 right low, 4 right high)
 *   AT+CAL=n,HH,HH -> OK (writes value n, 1-4)
 * Unasked: KEY=L,DOWN / KEY=R,UP (key pressed / released), BAT=L,level. End of stream: link dropped.
 */
public class BluetoothUtils {
    private static final String TAG = "BluetoothUtils";
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static BluetoothDevice currentConnectedDevice;

    public interface OnSPPListener {
        void onConnected();

        void onLine(String line);

        /** The link failed or dropped; not called when the app closes it. */
        void onDisconnected();
    }

    private static final LinkedBlockingQueue<String> writeQueue = new LinkedBlockingQueue<>();
    private static OnSPPListener listener;
    private static BluetoothSocket socket;
    private static InputStream inputStream;
    private static OutputStream outputStream;
    private static Thread readThread, writeThread;
    private static volatile boolean reading, writing, connected;

    /** The first bonded device named "...Mix..." or "...Lite...", kept in currentConnectedDevice. */
    public static BluetoothDevice getConnectedJovetransDevice() {
        currentConnectedDevice = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
        if (devices != null) {
            for (BluetoothDevice device : devices) {
                String name = device.getName();
                if (name != null && (name.contains("Mix") || name.contains("Lite"))) {
                    currentConnectedDevice = device;
                    break;
                }
            }
        }
        return currentConnectedDevice;
    }

    /** Opens the socket on a background thread; if a link is open or opening, only the listener changes. */
    public static synchronized void connectSPP(final BluetoothDevice device, OnSPPListener l) {
        listener = l;
        if (connected) {
            post(0, null);
            return;
        }
        if (socket != null) {
            return;
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            Logg.e(TAG, e);
            post(2, null);
            return;
        }
        final BluetoothSocket s = socket;
        new Thread("spp-connect") {
            @Override
            public void run() {
                try {
                    s.connect();
                    synchronized (BluetoothUtils.class) {
                        if (socket != s) return;
                        inputStream = s.getInputStream();
                        outputStream = s.getOutputStream();
                        startWriteSPP();
                        startReadSPP();
                        connected = true;
                    }
                    post(0, null);
                } catch (IOException e) {
                    Logg.e(TAG, e);
                    synchronized (BluetoothUtils.class) {
                        if (socket != s) return;
                    }
                    disconnectSPP();
                    post(2, null);
                }
            }
        }.start();
    }

    /** Sends one line of the protocol; dropped while no link is open. */
    public static void writeSPP(String line) {
        if (writing) {
            writeQueue.offer(line);
        }
    }

    private static void startReadSPP() {
        reading = true;
        final InputStream in = inputStream;
        readThread = new Thread("spp-read") {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
                    String line;
                    while (reading && (line = reader.readLine()) != null) {
                        post(1, line.trim());
                    }
                } catch (IOException e) {
                    Logg.e(TAG, "read end: " + e);
                }
                synchronized (BluetoothUtils.class) {
                    if (!reading || readThread != this) return;
                }
                disconnectSPP();
                post(2, null);
            }
        };
        readThread.start();
    }

    private static void startWriteSPP() {
        writing = true;
        writeQueue.clear();
        final OutputStream out = outputStream;
        writeThread = new Thread("spp-write") {
            @Override
            public void run() {
                try {
                    while (writing) {
                        String line = writeQueue.take();
                        out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    }
                } catch (InterruptedException | IOException e) {
                    Logg.e(TAG, "write end: " + e);
                }
            }
        };
        writeThread.start();
    }

    public static synchronized void stopReadSPP() {
        reading = false;
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
    }

    public static synchronized void stopWriteSPP() {
        writing = false;
        if (writeThread != null) {
            writeThread.interrupt();
            writeThread = null;
        }
    }

    public static synchronized void disconnectSPP() {
        stopReadSPP();
        stopWriteSPP();
        connected = false;
        try {
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            Logg.e(TAG, e);
        }
        inputStream = null;
        outputStream = null;
        socket = null;
    }

    /** what: 0 connected, 1 a line, 2 disconnected; delivered on the main thread. */
    private static void post(final int what, final String line) {
        final OnSPPListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) l.onConnected();
                else if (what == 1) l.onLine(line);
                else l.onDisconnected();
            }
        });
    }
}
