/*
 * Pairs a DMAllDevice with a flag that is true when it was added and false otherwise.
 */
package com.zenribex.nasi.event;

import com.zenribex.nasi.model.DMAllDevice;

public class DeviceOnChangeEvent {
    public boolean isAdd;
    public DMAllDevice device;

    public DeviceOnChangeEvent(boolean isAdd, DMAllDevice device) {
        this.isAdd = isAdd;
        this.device = device;
    }
}
