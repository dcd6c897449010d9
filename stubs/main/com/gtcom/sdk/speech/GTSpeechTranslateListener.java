/*
 * Stand-in for the GTCOM speech cloud SDK: results of a streaming speech translation.
 */
package com.gtcom.sdk.speech;

public interface GTSpeechTranslateListener {
    /** The session is open; audio may be written. */
    void onStart();

    /** What was recognised of the current sentence so far, and its translation. */
    void onPartialResult(String source, String target);

    /** The sentence ended (a pause, or the end of the audio). */
    void onResult(String source, String target);

    void onError(int code, String message);
}
