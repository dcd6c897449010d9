/*
 * Stand-in for the GTCOM speech cloud SDK's streaming speech translator. There is no server:
 * it "recognises" the non-silent (non-zero) bytes of the 16 kHz 16-bit PCM written to it as UTF-8
 * text, "translates" by prefixing the target code ("[en] 你好"), and ends a sentence after 200 ms
 * of silence or at stop(). Callbacks run on the writing thread.
 */
package com.gtcom.sdk.speech;

import com.gtcom.sdk.GTErrorCode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class GTSpeechTranslator {
    private static final int SILENCE_BYTES = 6400;

    private final String from, to;
    private final GTSpeechTranslateListener listener;
    private final ByteArrayOutputStream speech = new ByteArrayOutputStream();
    private int silence;
    private boolean open;

    public GTSpeechTranslator(String from, String to, GTSpeechTranslateListener listener) {
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    public synchronized void start() {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            listener.onError(GTErrorCode.INVALID_LANGUAGE, "invalid language");
            return;
        }
        open = true;
        listener.onStart();
    }

    public synchronized void write(byte[] pcm, int length) {
        if (!open) return;
        boolean heard = false;
        for (int i = 0; i < length; i++) {
            if (pcm[i] != 0) {
                speech.write(pcm[i]);
                silence = 0;
                heard = true;
            } else if (speech.size() > 0 && ++silence >= SILENCE_BYTES) {
                endSentence();
            }
        }
        if (heard && speech.size() > 0) {
            String text = text();
            if (!text.isEmpty()) listener.onPartialResult(text, translate(text));
        }
    }

    public synchronized void stop() {
        if (!open) return;
        endSentence();
        open = false;
    }

    public synchronized void cancel() {
        open = false;
        speech.reset();
    }

    private void endSentence() {
        String text = text();
        speech.reset();
        silence = 0;
        if (!text.isEmpty()) listener.onResult(text, translate(text));
    }

    private String text() {
        String text = new String(speech.toByteArray(), StandardCharsets.UTF_8);
        while (text.endsWith("\uFFFD")) text = text.substring(0, text.length() - 1);
        return text.trim();
    }

    private String translate(String text) {
        return "[" + to + "] " + text;
    }
}
