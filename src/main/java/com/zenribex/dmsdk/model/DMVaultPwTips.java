/*
 * Result of a vault password tip query: an error code plus the tip text.
 */
package com.zenribex.dmsdk.model;

/**
 * 保险箱密码提示
 */
public class DMVaultPwTips {

    public int errorCode;

    public String tips;

    public DMVaultPwTips(int errorCode, String tips) {
        this.errorCode = errorCode;
        this.tips = tips;
    }
}
