/*
 * Result of asking whether the file vault is open: error code and flag.
 */
package com.zenribex.dmsdk.model;

/**
 * 当前文件保险箱是否开启
 */
public class DMIsOpeningVault {
    public int errorCode;
    public boolean isOpen;

    public DMIsOpeningVault(int errorCode, boolean isOpen){
        this.errorCode = errorCode;
        this.isOpen = isOpen;
    }
}
