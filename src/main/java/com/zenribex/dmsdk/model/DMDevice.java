/*
 * A plain holder for a device found on the local network, with public fields and getters.
 */
package com.zenribex.dmsdk.model;

/**
 * 局域网内发现的设备
 */
public class DMDevice {

    public String ip;

    public String mac;

    public String name;

    /** 设备型号，如 H2、A1 */
    public String model;

    /**
     * Four strings in a row, in the order ip, mac, name, model.
     */
    public DMDevice(String ip, String mac, String name, String model) {
        this.ip = ip;
        this.mac = mac;
        this.name = name;
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }
}
