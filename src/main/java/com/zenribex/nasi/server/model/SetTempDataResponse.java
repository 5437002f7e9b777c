package com.zenribex.nasi.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the cloud when temp data is stored: data carries the code to fetch it by and its
 * lifetime.
 */
public class SetTempDataResponse {
    @SerializedName("error_code")
    @Expose
    public Integer errorCode;
    @SerializedName("error_msg")
    @Expose
    public String errorMsg;
    @SerializedName("data")
    @Expose
    public SetTempDataResponseData data;
}
