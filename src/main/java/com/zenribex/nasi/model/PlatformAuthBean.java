/*
 * Gson model of a platform auth message with version, reserve, platform_type and a nested
 * platform_auth_info object, whose URL getAuthUrl reads.
 */
package com.zenribex.nasi.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatformAuthBean {
    @Expose
    @SerializedName("version")
    public Integer version;

    @Expose
    @SerializedName("reserve")
    public String reserve;

    @Expose
    @SerializedName("platform_type")
    public String platformType;

    @Expose
    @SerializedName("platform_auth_info")
    public PlatformAuthInfoBean platformAuthInfo;

    /**
     * Returns platformAuthInfo.authUrl, or null when the bean or its platformAuthInfo is null; an
     * empty URL is returned as it is.
     */
    public static String getAuthUrl(PlatformAuthBean platformAuthBean) {
        String authUrl = null;
        if (platformAuthBean != null && platformAuthBean.platformAuthInfo != null) {
            authUrl = platformAuthBean.platformAuthInfo.authUrl;
            TextUtils.isEmpty(authUrl);
        }
        return authUrl;
    }
}
