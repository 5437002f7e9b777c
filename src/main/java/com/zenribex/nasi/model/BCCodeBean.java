/*
 * Gson maps the cloud's JSON reply onto these fields by their serialized names, and getBcCode
 * takes the code out only when every level of the reply is present.
 */
package com.zenribex.nasi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the cloud when asked for the BC code of a device id.
 */
public class BCCodeBean {
    @Expose
    @SerializedName("error_code")
    public int error_code;
    @Expose
    @SerializedName("error_msg")
    public String error_msg;
    @Expose
    @SerializedName("data")
    public BCCodeInfo data;

    /**
     * The code when the reply succeeded and carries one, else null.
     */
    public static String getBcCode(BCCodeBean bean) {
        // A non-zero error_code or any missing level yields null, so callers test one value; for
        // example, error_code 0 with no BC object still gives null.
        if (bean == null || bean.error_code != 0 || bean.data == null || bean.data.BC == null) {
            return null;
        }
        return bean.data.BC.bcCode;
    }
}
