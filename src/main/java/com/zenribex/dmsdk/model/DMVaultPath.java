/*
 * Result of a vault path query: an error code and the absolute vault path.
 */
package com.zenribex.dmsdk.model;

/**
 * 保险箱路径，绝对路径形式 /tmp/mnt/&lt;disk&gt;/&lt;vault&gt;
 */
public class DMVaultPath {

    public int errorCode;

    public String path;

    public DMVaultPath(int errorCode, String path) {
        this.errorCode = errorCode;
        this.path = path;
    }
}
