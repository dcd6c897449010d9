/*
 * Runs one speech translation session at a time for one side. start opens a translator session,
 * and once the service reports its start, a background thread reads the microphone in 100 ms
 * chunks and writes them to that session. Session callbacks are moved to the main thread and
 * dropped once their session is no longer current, so late callbacks from a stopped session do not
 * reach the listener. stop, cancel and onError all go through release, which ends the recording
 * thread before the session itself is stopped or cancelled.
 */
package com.qd.gtcom.yueyi_android.translation.model;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.gtcom.sdk.speech.GTSpeechTranslateListener;
import com.gtcom.sdk.speech.GTSpeechTranslator;
import com.qd.gtcom.yueyi_android.model.BusEvent;
import com.qd.gtcom.yueyi_android.utils.Logg;

/**
 * One direction of the conversation: streams the microphone (16 kHz 16-bit mono PCM) to the speech
 * translator. Listener calls come on the main thread.
 */
public class TranslationModel {
    public interface Listener {
        void onStarted(TranslationModel model);

        void onResult(TranslationModel model, String source, String target, boolean isFinal);

        void onStopped(TranslationModel model);

        void onError(TranslationModel model, int code, String message);
    }

    private static final int ERROR_RECORD = -2;
    private static final int RATE = 16000;
    /**
     * 3200 bytes of 16-bit mono audio are 1600 samples, which is 100 ms at 16000 Hz.
     */
    private static final int CHUNK = 3200;
    private static final String TAG = "TranslationModel";

    public final int side;
    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * volatile because the recording thread and the main thread both read these while the main
     * thread changes them.
     */
    private volatile boolean inUsing, inTranslation;
    private volatile GTSpeechTranslator translator;
    private Thread recordThread;
    private String fromCode, toCode;

    public TranslationModel(int side, Listener listener) {
        this.side = side;
        this.listener = listener;
    }

    public boolean isInUsing() {
        return inUsing;
    }

    public boolean isInTranslation() {
        return inTranslation;
    }

    public String getFromCode() {
        return fromCode;
    }

    public String getToCode() {
        return toCode;
    }

    /**
     * A second start while a session is in use is ignored, so a caller has to stop first to change
     * languages.
     */
    public void start(String from, String to) {
        if (inUsing) return;
        inUsing = true;
        fromCode = from;
        toCode = to;
        // The one-element array lets the listener refer to its own session before the constructor
        // call has returned.
        final GTSpeechTranslator[] session = new GTSpeechTranslator[1];
        session[0] = new GTSpeechTranslator(from, to, new GTSpeechTranslateListener() {
            @Override
            public void onStart() {
                // Recording begins only once the service confirms the start, and only if this
                // session was not released in the meantime.
                inSession(session[0], () -> {
                    inTranslation = true;
                    startRecording(session[0]);
                    listener.onStarted(TranslationModel.this);
                });
            }

            @Override
            public void onPartialResult(String source, String target) {
                inSession(session[0], () -> listener.onResult(TranslationModel.this, source, target, false));
            }

            @Override
            public void onResult(String source, String target) {
                // Kept after stop(): the last sentence arrives while the session ends.
                main.post(() -> listener.onResult(TranslationModel.this, source, target, true));
            }

            @Override
            public void onError(int code, String message) {
                inSession(session[0], () -> TranslationModel.this.onError(code, message));
            }
        });
        translator = session[0];
        session[0].start();
    }

    /**
     * release returns null when nothing was running, so onStopped is reported once per session
     * even if stop and cancel are both called.
     */
    public void stop() {
        GTSpeechTranslator t = release();
        if (t == null) return;
        t.stop();
        listener.onStopped(this);
    }

    public void cancel() {
        GTSpeechTranslator t = release();
        if (t == null) return;
        t.cancel();
        listener.onStopped(this);
    }

    /**
     * Reports the error even when no session was active. Errors from the recording thread reach
     * here through inSession, on the main thread.
     */
    public void onError(int code, String message) {
        Logg.e(TAG, "side " + side + " error " + code + ":" + message);
        GTSpeechTranslator t = release();
        if (t != null) t.cancel();
        listener.onError(this, code, message);
    }

    private GTSpeechTranslator release() {
        // Clearing translator first ends the recording loop, whose condition compares translator
        // with its own session. The join then waits up to one second, so the recorder stops before
        // the session is stopped or cancelled.
        GTSpeechTranslator t = translator;
        translator = null;
        inUsing = false;
        inTranslation = false;
        Thread thread = recordThread;
        recordThread = null;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return t;
    }

    /** Runs on the main thread while this session is still the current one. */
    private void inSession(GTSpeechTranslator session, Runnable r) {
        main.post(() -> {
            if (translator == session) r.run();
        });
    }

    private void startRecording(final GTSpeechTranslator session) {
        recordThread = new Thread(() -> record(session), "record-" + side);
        recordThread.start();
    }

    private void record(GTSpeechTranslator session) {
        // The buffer holds at least two chunks, 6400 bytes, or the platform minimum if that is
        // larger.
        int size = Math.max(CHUNK * 2, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            inSession(session, () -> onError(ERROR_RECORD, "microphone unavailable"));
            return;
        }
        recorder.startRecording();
        byte[] buffer = new byte[CHUNK];
        long lastVolume = 0;
        // The loop ends as soon as release clears translator.
        while (translator == session) {
            int n = recorder.read(buffer, 0, buffer.length);
            if (n < 0) {
                inSession(session, () -> onError(ERROR_RECORD, "record error " + n));
                break;
            }
            long now = System.nanoTime() / 1000000;
            // Volume is posted at most every 100 ms, and starting lastVolume at 0 makes the first
            // read post.
            if (n > 0 && now - lastVolume >= 100) {
                lastVolume = now;
                new BusEvent(91, volume(buffer, n)).post();
            }
            session.write(buffer, n);
        }
        recorder.stop();
        recorder.release();
    }

    /** RMS of the 16-bit samples, 0 to 1. */
    private static Double volume(byte[] pcm, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            short s = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            sum += s * (double) s;
        }
        // Samples are little-endian, with the low byte masked and the high byte sign-extended, and
        // an odd trailing byte is skipped. RMS is divided by 10000 and capped, so an RMS of 5000
        // gives 0.5 and anything from 10000 up gives 1.0.
        return samples == 0 ? 0.0 : Math.min(1.0, Math.sqrt(sum / samples) / 10000);
    }
}
