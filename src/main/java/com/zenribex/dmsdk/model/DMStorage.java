package com.zenribex.dmsdk.model;

/**
 * <p>存储系统信息实体类。</p>
 * <p>存储系统实体类，包含总容量和剩余空间信息。</p>
 */
public class DMStorage extends DMDir {

    /** 构造函数 */
    public DMStorage() {}

    /** 构造函数 */
    public DMStorage(String name, String path, int disk_type, long total, long free,String fs_type,int rw_type) {
        // The fields inherited from DMDir (mName, mPath) are set together with this class's own
        // fields. The constructor does not check that free is at most total.
        this.total = total;
        this.free = free;
        this.mName = name;
        this.mPath = path;
        this.diskType = disk_type;
        this.fsType = fs_type;
        this.rw = rw_type;
    }

    /** 文件系统所属磁盘类型 */
    public int diskType;

    /** 文件系统总容量 */
    public long total;

    /** 文件系统剩余空间 */
    public long free;

    /** 文件系统格式 */
    public String fsType;

    /** 文件系统可读可写状态 */
    public int rw;

    /**
     * 获取文件系统总容量
     * @return 文件系统总容量
     */
    public long getTotalSize() {
        return total;
    }

    /**
     * 设置文件系统总容量
     * @param mTotalSize 文件系统总容量
     */
    public void setTotalSize(long mTotalSize) {
        this.total = mTotalSize;
    }

    /**
     * 获取文件系统剩余空间
     * @return 文件系统剩余空间
     */
    public long getFreeSize() {
        // Returns the value as stored, in whatever unit the caller supplied. This class does no
        // conversion.
        return free;
    }

    /**
     * 设置文件系统剩余空间
     * @param mFreeSize 文件系统剩余空间
     */
    public void setFreeSize(long mFreeSize) {
        this.free = mFreeSize;
    }

    /**
     * 获取磁盘类型
     * @return
     */
    public int getDiskType() {
        return diskType;
    }

    /**
     * 设置磁盘类型
     * @param diskType
     */
    public void setDiskType(int diskType) {
        this.diskType = diskType;
    }

    /**
     * 获取文件系统格式
     * @return 文件系统格式
     */
    public String getFsType() {
        return fsType;
    }

    /**
     * 设置文件系统格式
     * @param mFsType 文件系统格式
     */
    public void setFsType(String mFsType) {
        this.fsType = mFsType;
    }
}
