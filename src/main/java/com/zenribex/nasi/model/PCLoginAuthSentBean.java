/*
 * Gson request body with version, reserve and a device_info object; the constructor sets only
 * deviceInfo.
 */
package com.zenribex.nasi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PCLoginAuthSentBean {
    @Expose
    @SerializedName("version")
    public Integer version = 2;
    @Expose
    @SerializedName("reserve")
    public String reserve;
    @Expose
    @SerializedName("device_info")
    public PCLoginAuthSentDataBean deviceInfo;

    public PCLoginAuthSentBean(PCLoginAuthSentDataBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
