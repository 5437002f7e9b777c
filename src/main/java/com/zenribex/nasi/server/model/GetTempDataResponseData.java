package com.zenribex.nasi.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTempDataResponseData {
    /**
     * The stored text as it was set (Base64 of a ShareDeviceBean JSON).
     */
    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }
}
