/*
 * Gson model of the data object, mapping the JSON key dev_id to devId, which
 * BCDeviceP2pInfo.getUuid reads.
 */
package com.zenribex.nasi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BCDeviceP2pInfoData {
    @Expose
    @SerializedName("dev_id")
    public String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
