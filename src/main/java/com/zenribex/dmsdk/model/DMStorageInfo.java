/*
 * Carries the result of a storage query: the disk and mount state, a repair flag, an error code
 * and the list of storages.
 */
package com.zenribex.dmsdk.model;

import java.util.ArrayList;
import java.util.List;

public class DMStorageInfo {
    //初始化失败
    public static final int CODE_DISK_STATUS_INIT_FAIL = 3;
    //初始化中
    public static final int CODE_DISK_STATUS_INITING = 1;
    //磁盘可用， 已挂载
    public static final int CODE_DISK_STATUS_MOUNTED = 4;
    //挂载失败
    public static final int CODE_DISK_STATUS_MOUNT_FAIL = 5;
    //挂载中
    public static final int CODE_DISK_STATUS_MOUNTING = 2;
    //磁盘未初始化
    public static final int CODE_DISK_STATUS_UNINIT = 0;
    /**
     * Defaults apply when only the error-code constructor runs: diskStatus reads as mounted (4),
     * and mountStatus stays -1.
     */
    public int diskStatus = CODE_DISK_STATUS_MOUNTED;
    public int diskRepair = 0;
    public int errorCode;
    //存储系统集合
    public List<DMStorage> storages;
    // 磁盘mount状态
    public int mountStatus = -1;

    public DMStorageInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 创建实例
     * @param mountStatus 是否挂载成功
     * @param diskStatus 磁盘是否可用
     * @param storages 存储系统列表
     */
    public DMStorageInfo(int mountStatus, int diskStatus,int diskRepair, DMStorage[] storages) {
        this.mountStatus = mountStatus;
        this.diskStatus = diskStatus;
        this.diskRepair = diskRepair;
        // A null or empty array leaves storages null rather than an empty list, so callers must
        // null-check getStorages().
        if (storages != null && storages.length > 0) {
            this.storages = new ArrayList<DMStorage>();
            for (DMStorage storage : storages) {
                // Marks each passed DMStorage in place as an SD-card path and a directory before
                // adding it, so the caller's objects are changed too.
                storage.mIsSDCardPath = true;
                storage.isDir = true;
                this.storages.add(storage);
            }
        }
    }

    public int getMountStatus() {
        return mountStatus;
    }

    public void setMountStatus(int mountStatus) {
        this.mountStatus = mountStatus;
    }

    public List<DMStorage> getStorages() {
        return storages;
    }

    public void setStorages(List<DMStorage> storages) {
        this.storages = storages;
    }
}
