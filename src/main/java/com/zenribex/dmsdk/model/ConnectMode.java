package com.zenribex.dmsdk.model;

/**
 * connect mode
 */

public class ConnectMode {

    /**
     * Check errorCode before using mode.
     */
    public int errorCode;

    /**
     * sta     - sta模式
     * disk_ap - apdisk
     * router  - routerGateway
     * client  - clientap
     */
    public int mode;

    /**
     * Both values are taken as given; the mode values are listed in the field comment.
     */
    public ConnectMode(int errorCode, int mode) {
        this.errorCode = errorCode;
        this.mode = mode;
    }
}
