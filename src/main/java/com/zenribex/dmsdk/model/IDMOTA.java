/*
 * Shared firmware update fields (error code, size, name and version) plus the checks each subclass
 * answers from its own data. Being Parcelable, instances can be put into Intents and Bundles.
 */
package com.zenribex.dmsdk.model;

import android.os.Parcelable;

/**
 * 固件升级信息的公共部分，DMOTA 与 DMOTAV2 各自实现 Parcelable 的读写。
 */
public abstract class IDMOTA implements Parcelable {

    public int errorCode;

    /** 固件大小 */
    public long size;

    /** 固件名称 */
    public String name;

    /** 固件版本 */
    public String version;

    /** 是否有新版本 */
    public abstract boolean hasLastVersion();

    /** 是否需要强制升级 */
    public abstract boolean needToForceUpdate();

    /**
     * @param type 0 中文 1 英文
     */
    public abstract String getDescription(int type);
}
