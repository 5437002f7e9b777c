/*
 * Result of a key query: error code, enabled flag and key string.
 */
package com.zenribex.dmsdk.model;

public class DMP2pKey {
    public int errorCode;
    public boolean isEnable;
    public String key;
    public DMP2pKey(int errorCode, boolean enable, String key){
        this.errorCode = errorCode;
        isEnable = enable;
        this.key = key;
    }
}
