package com.zenribex.nasi.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetTempDataResponseData {
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * The JSON key is spelled "exprect" and must stay so, or Gson will leave this field null.
     */
    @SerializedName("exprect")
    @Expose
    private Integer exprect;

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return The exprect
     */
    public Integer getExprect() {
        return exprect;
    }

    /**
     * @param exprect The exprect
     */
    public void setExprect(Integer exprect) {
        this.exprect = exprect;
    }

}
