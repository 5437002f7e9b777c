/*
 * Mutable device record with ip, mac, ssid, status and model, optional license and bcCode, plus a
 * connection type and an online state.
 */
package com.zenribex.nasi.model;

public class DMAllDevice {
    /**
     * Values for type; the field defaults to LAN, but both constructors overwrite it.
     */
    public static final int LAN = 0;
    public static final int REMOTE = 1;
    public static final int SHARE = 2;


    //在线状态
    public enum OnLineStatu {
        NONE,
        ONLINE,
        OUTLINE
    }

    public String ip;
    public String mac;
    public String ssid;
    public int statu;
    public String license;
    public String model;
    public String bcCode;
    public int type = LAN;
    /**
     * Starts as NONE; neither constructor sets it.
     */
    public OnLineStatu onLine = OnLineStatu.NONE;

    public DMAllDevice(String ip, String mac, String ssid, int type, int statu, String model) {
        this.ip = ip;
        this.mac = mac;
        this.ssid = ssid;
        this.type = type;
        this.statu = statu;
        this.model = model;
    }

    /**
     * Like the six-argument constructor, but also sets license and bcCode, which the other leaves
     * null.
     */
    public DMAllDevice(String ip, String mac, String ssid, int type, int statu, String licence, String model, String bcCode) {
        this.ip = ip;
        this.mac = mac;
        this.ssid = ssid;
        this.type = type;
        this.statu = statu;
        this.license = licence;
        this.model = model;
        this.bcCode = bcCode;
    }
}
