/*
 * Gson model of a message carrying error_code, error_msg and a nested data object; the static
 * getUuid pulls the device id out only when the message reports success.
 */
package com.zenribex.nasi.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BCDeviceP2pInfo {
    @Expose
    @SerializedName("error_code")
    public Integer errorCode;
    @Expose
    @SerializedName("error_msg")
    private String errorMsg;
    @Expose
    @SerializedName("data")
    private BCDeviceP2pInfoData data;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public BCDeviceP2pInfoData getData() {
        return data;
    }

    public void setData(BCDeviceP2pInfoData data) {
        this.data = data;
    }

    /**
     * Returns data's devId when info is non-null, errorCode is exactly 0 and data is non-null;
     * otherwise null, so errorCode 5 gives null.
     */
    public static String getUuid(BCDeviceP2pInfo info) {
        String uuid = null;
        // The null test on errorCode must come first, since comparing a null Integer with 0
        // unboxes it and throws.
        if (null != info && info.getErrorCode() != null && info.getErrorCode() == 0 && info.getData() != null) {
            uuid = info.getData().getDevId();
            TextUtils.isEmpty(uuid);
        }
        return uuid;
    }
}
