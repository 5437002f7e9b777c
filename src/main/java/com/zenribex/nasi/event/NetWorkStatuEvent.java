/*
 * Reports a network state from the three-value Statu enum, along with an optional ssid that the
 * one-argument constructor leaves null.
 */
package com.zenribex.nasi.event;

public class NetWorkStatuEvent {
    public static enum Statu {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
    }

    public NetWorkStatuEvent(Statu s) {
        statu = s;
    }

    public NetWorkStatuEvent(Statu s, String ssid) {
        statu = s;
        this.ssid = ssid;
    }

    public Statu statu = Statu.DISCONNECTED;

    public String ssid;

}
