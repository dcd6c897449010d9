/*
 * Stand-in for the GTCOM speech cloud SDK (speech recognition, translation, synthesis), whose
 * server cannot be had here: the error codes it reports.
 */
package com.gtcom.sdk;

public class GTErrorCode {
    public static final int INVALID_LANGUAGE = 53001;
    public static final int EMPTY_TEXT = 53002;
    public static final int DISCONNECTED = 53003;
}
