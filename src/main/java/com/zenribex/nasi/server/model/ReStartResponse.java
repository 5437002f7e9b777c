/*
 * Gson model mapping a server reply's error_code and error_msg JSON fields onto public fields.
 */
package com.zenribex.nasi.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReStartResponse {

    @SerializedName("error_code")
    @Expose
    public Integer errorCode;
    @SerializedName("error_msg")
    @Expose
    public String errorMsg;
}
