/*
 * Carries a result code ret and a type that is either VAULT_PASSWORD (0, the default) or
 * DEVICE_PASSWORD (1). The six-argument constructor also records the device's ip, name, mac and
 * model; the two-argument one leaves them null.
 */
package com.zenribex.nasi.event;

public class DeviceValutEvent {
    public static final int VAULT_PASSWORD = 0;
    public static final int DEVICE_PASSWORD = 1;
    public int ret;
    public int type = 0;
    public String ip;
    public String name;
    public String model;
    public String mac;


    public DeviceValutEvent(int type, int ret, String ip, String name, String mac, String model) {
        this.ret = ret;
        this.type = type;
        this.ip = ip;
        this.name = name;
        this.mac = mac;
        this.model = model;
    }

    public DeviceValutEvent(int type, int ret) {
        this.ret = ret;
        this.type = type;
    }
}
