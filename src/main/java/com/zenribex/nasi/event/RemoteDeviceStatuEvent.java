/*
 * Reports a remote device state, either DISCONNECTED or CONNECTED, plus an optional ssid that
 * stays null when the one-argument constructor is used.
 */
package com.zenribex.nasi.event;

public class RemoteDeviceStatuEvent {
    public static enum Statu {
        DISCONNECTED,
        CONNECTED,
    }

    public RemoteDeviceStatuEvent(Statu s) {
        statu = s;
    }

    public RemoteDeviceStatuEvent(Statu s, String ssid) {
        statu = s;
        this.ssid = ssid;
    }

    public Statu statu = Statu.DISCONNECTED;

    public String ssid;

}
