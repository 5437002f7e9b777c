/*
 * Gson fills the status fields and the data block from the device info JSON. errorCode is boxed,
 * so it stays null when the reply has no error_code, and callers check for null before unboxing.
 */
package com.zenribex.nasi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the cloud when asked for the device behind a BC code.
 */
public class BCDeviceInfo {
    @Expose
    @SerializedName("error_code")
    public Integer errorCode;
    @Expose
    @SerializedName("error_msg")
    public String errorMsg;
    @Expose
    @SerializedName("data")
    public BCDeviceInfoData data;

    public Integer getErrorCode() {
        return errorCode;
    }

    public BCDeviceInfoData getData() {
        return data;
    }
}
