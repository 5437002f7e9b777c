/*
 * Describes one album, a folder, by file count, size, date, name, path and the files to show, and
 * identifies albums by path. The array constructor normalizes each incoming file, tagging its
 * category and location and turning directories into DMDir copies, while the list constructor
 * stores the list as given.
 */
package com.zenribex.dmsdk.model;

import com.zenribex.dmsdk.util.DMFileTypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相簿信息
 */
public class DMAlbumInfo {

    public DMAlbumInfo() {

    }

    /**
     * 文件个数
     */
    public int mCount;
    /**
     * 是否有隐藏文件
     */
    public boolean mHidden;
    /**
     * 相簿大小
     */
    public long mSize;
    /**
     * 相簿时间
     */
    public long mDate;
    /**
     * 相簿名字
     */
    public String mName;
    /**
     * 相簿路径
     */
    public String mPath;
    /**
     * 相簿可显示的所有文件（包含目录）
     */
    public List<DMFile> mShowFiles;

    public boolean selected = false;//SDK 外使用


    /**
     * hidden is folded to a boolean by sign, so 2 gives true and 0 or -1 gives false. A null or
     * empty showFiles leaves mShowFiles null rather than empty. Every element must be non-null,
     * and each non-directory DMFile passed in is itself modified and added, not copied.
     */
    public DMAlbumInfo(int count, int hidden, long size, long date, String name, String path, DMFile[] showFiles) {
        this.mCount = count;
        this.mSize = size;
        this.mDate = date;
        this.mName = name;
        this.mPath = path;
        this.mHidden = (hidden > 0);
        if (showFiles != null && showFiles.length > 0) {
            mShowFiles = new ArrayList<>();
            for (DMFile file : showFiles) {
                // Runs for directories too, so this write lands on the caller's object even though
                // the DMDir built below gets its own type.
                file.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.mName);
                file.mLocation = DMFile.LOCATION_UDISK;
                if (file.isDir) {
                    // Directories are rebuilt as DMDir with the listed fields copied and the type
                    // forced to E_XLDIR_CATEGORY, so callers can tell them apart by class.
                    DMDir dir = new DMDir();
                    dir.mName = file.mName;
                    dir.mPath = file.mPath;
                    dir.isDir = file.isDir;
                    dir.mLocation = DMFile.LOCATION_UDISK;
                    dir.mLastModify = file.mLastModify;
                    dir.mSize = file.mSize;
                    dir.mHidden = file.mHidden;
                    dir.mType = DMFileCategoryType.E_XLDIR_CATEGORY;
                    mShowFiles.add(dir);
                } else {
                    mShowFiles.add(file);
                }
            }
        }
    }

    /**
     * mHidden is not set here and stays false; the list reference is kept, so later changes to
     * that list show in the album.
     */
    public DMAlbumInfo(int count, boolean hidden, long size, long date, String name, String path, List<DMFile> showFiles) {
        this.mCount = count;
        this.mSize = size;
        this.mDate = date;
        this.mName = name;
        this.mPath = path;
        this.mShowFiles = showFiles;
    }


    public DMAlbumInfo(String folderPath) {
        this.mPath = folderPath;
    }

    /**
     * Hashes by path when one is set, otherwise by identity, matching equals so albums with equal
     * paths land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        if (mPath != null) {
            return mPath.hashCode();
        } else {
            return super.hashCode();
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DMAlbumInfo albumInfo = (DMAlbumInfo) object;
        // Two albums with the same non-null path are equal; if either path is null, only the same
        // instance counts as equal.
        if (mPath != null && (albumInfo.mPath != null)) {
            return mPath.equals(albumInfo.mPath);
        } else {
            return super.equals(object);
        }
    }
}
