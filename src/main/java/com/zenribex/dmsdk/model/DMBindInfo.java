/*
 * Snapshot of the backup binding state: a status from the three constants, the bound client id,
 * and total, free and backed-up sizes. It is what IBackupManager.getBindInfo returns.
 */
package com.zenribex.dmsdk.model;

/**
 * 备份时绑定信息
 */
public class DMBindInfo {

    /**
     * 未绑定
     */
    public static final int UNBIND = 0;

    /**
     * 绑定，未mount
     */
    public static final int BINDED_UNMOUNT = 1;

    /**
     * 绑定，已mount
     */
    public static final int BINDED_MOUNTED = 2;

    /**
     * 绑定状态
     *
     * @see {@link #UNBIND,#BINDED_UNMOUNT,#BINDED_MOUNTED}
     */
    public int mStatus;

    /**
     * 绑定客户端id
     */
    public String mId;

    /**
     * 绑定手机总大小
     */
    public long mTotalSize;

    /**
     * 可用大小
     */
    public long mFreeSize;

    /**
     * 已经备份大小
     */
    public long mBackupSize;

    /**
     * Leaves mStatus at 0, which equals UNBIND, with the id null and every size 0.
     */
    public DMBindInfo() {
    }

    /**
     * Values are stored unchecked; status is not validated against the three constants.
     */
    public DMBindInfo(int status, String id, long totalSize, long freeSize, long backupSize) {
        this.mStatus = status;
        this.mId = id;
        this.mTotalSize = totalSize;
        this.mFreeSize = freeSize;
        this.mBackupSize = backupSize;
    }

}
