/*
 * ShareDeviceInfo subclass adding an isOnLine flag that starts true.
 */
package com.zenribex.nasi.model;

public class QRScanDeviceInfo extends ShareDeviceInfo {
    public Boolean isOnLine = true;
}
