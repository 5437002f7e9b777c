/*
 * Result of asking whether the file vault is empty: error code and flag.
 */
package com.zenribex.dmsdk.model;

/**
 * 获取文件保险箱是否为空
 */
public class DMIsEmptyVault {
    public int errorCode;
    public boolean isEmpty;

    public DMIsEmptyVault(int errorCode, boolean isEmpty){
        this.errorCode = errorCode;
        this.isEmpty = isEmpty;
    }
}
