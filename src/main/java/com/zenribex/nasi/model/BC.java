/*
 * Gson model holding one string under the JSON key "BC", read and written through one getter and
 * setter.
 */
package com.zenribex.nasi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BC {
    @Expose
    @SerializedName("BC")
    public String bcCode;

    public void setBC(String bc) {
        this.bcCode = bc;
    }

    public String getBC() {
        return bcCode;
    }
}
