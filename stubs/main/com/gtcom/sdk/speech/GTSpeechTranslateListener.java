/*
 * Stand-in for the GTCOM speech cloud SDK: results of a streaming speech translation.
 */
package com.gtcom.sdk.speech;

public interface GTSpeechTranslateListener {
    void onStart();

    void onPartialResult(String source, String target);

    void onResult(String source, String target);

    void onError(int code, String message);
}
