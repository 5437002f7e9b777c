/*
 * Plain holder filled by field name; license and bc have no getters and are read as public fields.
 */
package com.zenribex.nasi.model;

/**
 * A device handed over by sharing: name, MAC, licence (device id), model and BC code.
 */
public class ShareDeviceInfo {
    public String name;
    public String mac;
    public String license;
    public String model;
    public String bc;

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }
}
