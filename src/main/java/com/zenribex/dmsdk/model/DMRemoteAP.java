/*
 * Carries the upstream access point both ways. A status read fills isConnect, ssid, ip and mac
 * through the five-argument constructor. A connect request is built with the empty constructor and
 * the setters, which add the password, encryption, channel and TKIP/AES choice that a read leaves
 * unset. The error code is the inherited DMNetWorkInfo field.
 */
package com.zenribex.dmsdk.model;

/**
 * 设备当前连接的上级AP；设置时也用它携带要连接的AP信息。
 */
public class DMRemoteAP extends DMNetWorkInfo {

    public boolean isConnect;

    public String ssid;

    /** 设备从上级AP获得的IP */
    public String ip;

    public String mac;

    public String password;

    public String encrypt;

    public int channel;

    public String tkipAes;

    public DMRemoteAP() {
    }

    /**
     * Only the status fields are set here; password, encrypt and tkipAes stay null and channel
     * stays 0.
     */
    public DMRemoteAP(int errorCode, boolean isConnect, String ssid, String ip, String mac) {
        this.errorCode = errorCode;
        this.isConnect = isConnect;
        this.ssid = ssid;
        this.ip = ip;
        this.mac = mac;
    }

    public boolean getIsConnect() {
        return isConnect;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setTkipAes(String tkipAes) {
        this.tkipAes = tkipAes;
    }
}
