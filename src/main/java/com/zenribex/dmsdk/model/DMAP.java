/*
 * A plain holder for one access point the device found. It is filled once by the constructor, and
 * the fields are public as well as exposed through getters.
 */
package com.zenribex.dmsdk.model;

/**
 * 设备扫描到的上级无线接入点
 */
public class DMAP {

    public String ssid;

    /** 信号强度 RSSI (dBm) */
    public int wifiSignal;

    /** 加密方式，如 NONE、WPA2、WPA2-1X */
    public String encryptInfo;

    public int channel;

    public String tkipAes;

    public String mac;

    /** 1 代表设备记住了该AP */
    public int record;

    /** 记住的密码 */
    public String password;

    /**
     * Eight arguments in field order; several of them share a type, so swapping two compiles
     * without notice and call sites must match this order.
     */
    public DMAP(String ssid, int wifiSignal, String encryptInfo, int channel, String tkipAes, String mac,
                int record, String password) {
        this.ssid = ssid;
        this.wifiSignal = wifiSignal;
        this.encryptInfo = encryptInfo;
        this.channel = channel;
        this.tkipAes = tkipAes;
        this.mac = mac;
        this.record = record;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public int getWifiSignal() {
        return wifiSignal;
    }

    public String getEncryptInfo() {
        return encryptInfo;
    }

    public int getChannel() {
        return channel;
    }

    public String getTkipAes() {
        return tkipAes;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Only 1 is given a meaning here.
     */
    public int getRecord() {
        return record;
    }

    public String getPassword() {
        return password;
    }
}
