/*
 * Gson model holding the auth_url string that PlatformAuthBean.getAuthUrl reads.
 */
package com.zenribex.nasi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatformAuthInfoBean {
    @Expose
    @SerializedName("auth_url")
    public String authUrl;
}
