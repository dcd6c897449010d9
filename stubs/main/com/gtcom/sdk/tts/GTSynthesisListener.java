/*
 * Stand-in for the GTCOM speech cloud SDK: receives the audio of one synthesis.
 */
package com.gtcom.sdk.tts;

public interface GTSynthesisListener {
    void onAudio(byte[] mp3);

    void onError(int code, String message);
}
