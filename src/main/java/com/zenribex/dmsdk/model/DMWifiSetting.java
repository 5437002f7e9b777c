/*
 * Holds the device hotspot settings as read from the device, with an error code. Ssid, password
 * and encryption have setters, so the same object can be edited and sent back.
 */
package com.zenribex.dmsdk.model;

/**
 * 设备自身热点的设置
 */
public class DMWifiSetting {

    public int errorCode;

    public String ssid;

    public String wifiPassword;

    /** 加密方式：NONE 或 WPA/WPA2 */
    public String encrypt;

    public String ip;

    public String mac;

    /**
     * All six fields are set in one call; ip and mac have no setters and change only through
     * direct writes to their public fields.
     */
    public DMWifiSetting(int errorCode, String ssid, String wifiPassword, String encrypt, String ip, String mac) {
        this.errorCode = errorCode;
        this.ssid = ssid;
        this.wifiPassword = wifiPassword;
        this.encrypt = encrypt;
        this.ip = ip;
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }
}
