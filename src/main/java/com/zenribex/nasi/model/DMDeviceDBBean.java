/*
 * Device record of name, mac, license, model and bcCode, built through two constructors.
 */
package com.zenribex.nasi.model;

public class DMDeviceDBBean {
    public String name;
    public String license = "";
    public String mac;
    public String model;
    public String bcCode;

    /**
     * Leaves bcCode null, which the other constructor sets; parameters run name, mac, license,
     * model, unlike the field order.
     */
    public DMDeviceDBBean(String name, String mac, String license, String model) {
        this.name = name;
        this.mac = mac;
        this.license = license;
        this.model = model;
    }

    public DMDeviceDBBean(String name, String mac, String license, String model, String bcCode) {
        this.name = name;
        this.mac = mac;
        this.license = license;
        this.model = model;
        this.bcCode = bcCode;
    }
}
