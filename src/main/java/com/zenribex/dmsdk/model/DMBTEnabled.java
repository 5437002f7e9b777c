/*
 * Holds an error code and a status where 0 means closed and 1 opened, readable only through the
 * static getter.
 */
package com.zenribex.dmsdk.model;

public class DMBTEnabled extends DMModelBase {

    /**
     * 0 is closed
     * 1 is opened
     */
    private int status;

    public DMBTEnabled(int errorCode, int status) {
        this.errorCode = errorCode;
        this.status = status;
    }

    public static int getStatus(DMBTEnabled dmBTEnabled) {
        return dmBTEnabled.status;
    }
}
