/*
 * Pairs a device mac with a password; the constructor takes mac first.
 */
package com.zenribex.nasi.model;

public class DMDevicePasswordBean {
    public String password = "";
    public String mac;

    public DMDevicePasswordBean(String mac, String password) {
        this.mac = mac;
        this.password = password;
    }
}
