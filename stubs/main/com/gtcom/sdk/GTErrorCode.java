/*
 * Stand-in for the GTCOM speech cloud SDK (speech recognition, translation, synthesis), whose
 * server cannot be had here: the error codes it reports.
 */
package com.gtcom.sdk;

public class GTErrorCode {
    /** A language code is missing or unknown. */
    public static final int INVALID_LANGUAGE = 53001;
    /** Nothing to synthesise. */
    public static final int EMPTY_TEXT = 53002;
    /** The connection to the speech server was lost. */
    public static final int DISCONNECTED = 53003;
}
