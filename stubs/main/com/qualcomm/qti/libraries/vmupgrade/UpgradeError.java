/*
 * Stand-in for Qualcomm's VM upgrade library (not served): the error UpgradeService reports.
 */
package com.qualcomm.qti.libraries.vmupgrade;

public class UpgradeError {
    public static final int FILE_ERROR = 1;
    public static final int NOT_READY = 2;

    private final int error;
    private final String message;

    public UpgradeError(int error, String message) {
        this.error = error;
        this.message = message;
    }

    public int getError() {
        return error;
    }

    public String getString() {
        return message;
    }
}
