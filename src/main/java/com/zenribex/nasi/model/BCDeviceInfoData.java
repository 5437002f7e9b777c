/*
 * Gson fills these fields from the data object of a device info reply, and the getters return them
 * unchanged. online is a primitive, so a reply without it reads as false, while the text fields
 * stay null when absent.
 */
package com.zenribex.nasi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data block of a device info reply: whether the device is online, its MAC, name and model.
 */
public class BCDeviceInfoData {
    @Expose
    @SerializedName("online")
    public boolean online;
    @Expose
    @SerializedName("mac")
    public String mac;
    @Expose
    @SerializedName("device_name")
    public String deviceName;
    @Expose
    @SerializedName("device_type")
    public String deviceType;

    public boolean getOnline() {
        return online;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
