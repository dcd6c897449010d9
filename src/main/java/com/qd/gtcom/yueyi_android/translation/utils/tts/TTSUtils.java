/*
 * Passes the language's code (null for a null language) and the text to GTSynthesizer, then relays
 * each result to the caller's listener. Each callback is posted onto the main looper through a
 * Handler made for that call, so the listener may touch views.
 */
package com.qd.gtcom.yueyi_android.translation.utils.tts;

import android.os.Handler;
import android.os.Looper;

import com.gtcom.sdk.tts.GTSynthesisListener;
import com.gtcom.sdk.tts.GTSynthesizer;
import com.qd.gtcom.yueyi_android.translation.bean.LanguageBean;

/**
 * Synthesises a text in a language; the listener is called on the main thread.
 */
public class TTSUtils {
    public static void tts(LanguageBean language, String text, final GTSynthesisListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        GTSynthesizer.synthesize(language == null ? null : language.code, text, new GTSynthesisListener() {
            @Override
            public void onAudio(final byte[] mp3) {
                main.post(() -> listener.onAudio(mp3));
            }

            @Override
            public void onError(final int code, final String message) {
                main.post(() -> listener.onError(code, message));
            }
        });
    }
}
