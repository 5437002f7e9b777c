/*
 * Reboot result: error code and the reported reboot time.
 */
package com.zenribex.dmsdk.model;

/**
 * 重启
 */
public class DMReboot extends DMModelBase{
    public int rebootTime;
    public DMReboot(int errorCode, int rebootTime){
        this.rebootTime = rebootTime;
        this.errorCode = errorCode;
    }
}
