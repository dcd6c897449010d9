/*
 * Stand-in for the GTCOM speech cloud SDK's synthesiser. There is no server: on its own thread it
 * answers "audio" whose length follows the text (an MP3 frame header, then the text's UTF-8 bytes
 * repeated, 200 bytes per byte of text).
 */
package com.gtcom.sdk.tts;

import com.gtcom.sdk.GTErrorCode;

import java.nio.charset.StandardCharsets;

public class GTSynthesizer {
    public static void synthesize(final String language, final String text, final GTSynthesisListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (language == null || language.isEmpty()) {
                    listener.onError(GTErrorCode.INVALID_LANGUAGE, "invalid language");
                    return;
                }
                if (text == null || text.isEmpty()) {
                    listener.onError(GTErrorCode.EMPTY_TEXT, "empty text");
                    return;
                }
                byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
                byte[] mp3 = new byte[utf8.length * 200];
                for (int i = 0; i < mp3.length; i++) mp3[i] = utf8[i % utf8.length];
                mp3[0] = (byte) 0xFF;
                mp3[1] = (byte) 0xFB;
                listener.onAudio(mp3);
            }
        }, "GTSynthesizer").start();
    }
}
