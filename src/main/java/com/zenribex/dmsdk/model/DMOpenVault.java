/*
 * Result of opening the file vault: error code and the returned token.
 */
package com.zenribex.dmsdk.model;

/**
 * 文件保险箱开启
 */
public class DMOpenVault {
    public int errorCode;
    public String token;

    public DMOpenVault(int errorCode, String token){
        this.errorCode = errorCode;
        this.token = token;
    }
}
