/*
 * Gson model of device_info, mapping bc, mac, name, model and password to JSON keys of the same
 * names, all set by one constructor.
 */
package com.zenribex.nasi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PCLoginAuthSentDataBean {
    @Expose
    @SerializedName("bc")
    public String bc;
    @Expose
    @SerializedName("mac")
    public String mac;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("model")
    public String model;
    @Expose
    @SerializedName("password")
    public String password;

    /**
     * Arguments follow the field order; none is checked for null.
     */
    public PCLoginAuthSentDataBean(String bc, String mac, String name, String model, String password) {
        this.bc = bc;
        this.mac = mac;
        this.name = name;
        this.model = model;
        this.password = password;
    }
}
