/*
 * Result of a vault login: error code and the returned token.
 */
package com.zenribex.dmsdk.model;

/**
 * 文件保险箱登录
 */
public class DMLoginVault {
    public int errorCode;
    public String token;

    public DMLoginVault(int errorCode, String token){
        this.token = token;
        this.errorCode = errorCode;
    }
}
