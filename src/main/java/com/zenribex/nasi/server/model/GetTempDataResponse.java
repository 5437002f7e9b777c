package com.zenribex.nasi.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the cloud when asked for shared temp data by its code; data stays null when the code is
 * unknown or expired.
 */
public class GetTempDataResponse {
    @SerializedName("error_code")
    @Expose
    public Integer errorCode;
    @SerializedName("error_msg")
    @Expose
    public String errorMsg;
    @SerializedName("data")
    @Expose
    private GetTempDataResponseData data;

    public GetTempDataResponseData getData() {
        return data;
    }
}
