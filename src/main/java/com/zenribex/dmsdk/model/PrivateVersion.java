/*
 * Result of a private protocol version query: an error code plus the version string.
 */
package com.zenribex.dmsdk.model;

/**
 * 私有协议版本
 */
public class PrivateVersion {

    public int errorCode;

    public String version;

    public PrivateVersion(int errorCode, String version) {
        this.errorCode = errorCode;
        this.version = version;
    }
}
