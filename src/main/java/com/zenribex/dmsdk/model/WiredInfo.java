/*
 * Wired port state from the device: MAC, IP and gateway plus two flags where 0 means yes, with the
 * error code held in the inherited DMNetWorkInfo field.
 */
package com.zenribex.dmsdk.model;

/**
 * 有线网络信息
 */
public class WiredInfo extends DMNetWorkInfo {

    public String mac;

    public String ip;

    public String gateway;

    /** 0 代表可以上网 */
    public int in_internet_ok;

    /** 0 代表网线已插入 */
    public int is_cable_in;

    public WiredInfo(int errorCode, String mac, String ip, String gateway, int in_internet_ok, int is_cable_in) {
        this.errorCode = errorCode;
        this.mac = mac;
        this.ip = ip;
        this.gateway = gateway;
        this.in_internet_ok = in_internet_ok;
        this.is_cable_in = is_cable_in;
    }
}
