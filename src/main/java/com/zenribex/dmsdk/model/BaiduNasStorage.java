/*
 * A plain holder filled by the constructor. The fields are public, so the getters and direct
 * access read the same values.
 */
package com.zenribex.dmsdk.model;

/**
 * 上报给百度网盘的设备存储空间
 */
public class BaiduNasStorage {

    public String path;

    /** 总容量，字节 */
    public long total;

    /** 已用容量，字节 */
    public long used;

    /**
     * The sizes are stored as given, in bytes.
     */
    public BaiduNasStorage(String path, long total, long used) {
        this.path = path;
        this.total = total;
        this.used = used;
    }

    public String getPath() {
        return path;
    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }
}
