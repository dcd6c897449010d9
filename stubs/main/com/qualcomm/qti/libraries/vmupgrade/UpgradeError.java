/*
 * Stand-in for Qualcomm's VM upgrade library (a device library, not served): the error that
 * UpgradeService reports with UPGRADE_MESSAGE / UPGRADE_ERROR.
 */
package com.qualcomm.qti.libraries.vmupgrade;

public class UpgradeError {
    /** The file could not be read. */
    public static final int FILE_ERROR = 1;
    /** The upgrade was started while no device was connected or upgrading was not enabled. */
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
