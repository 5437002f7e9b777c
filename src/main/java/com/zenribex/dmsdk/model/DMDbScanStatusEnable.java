/*
 * Pairs an error code with an enable flag, both stored exactly as passed in.
 */
package com.zenribex.dmsdk.model;

//enable等于1数据库在更新，恢复出厂设置时使用
public class DMDbScanStatusEnable {
    public int errorCode;
    public int enable;

    public DMDbScanStatusEnable(int errorCode, int enable) {
        this.errorCode = errorCode;
        this.enable = enable;
    }
}
