/*
 * Directory variant of DMFile with a coarse media category defaulting to OTHER, and a helper that
 * fills its fields from a local file path.
 */
package com.zenribex.dmsdk.model;

import com.zenribex.dmsdk.util.DMFileTypeUtil;

import java.io.File;

public class DMDir extends DMFile {

    public boolean mIsSDCardPath = false;//根* / 路径mPath = "mnt"有读取不到的情况

    public DirType mDirType = DirType.OTHER;
    public enum DirType {
        PICTRUE,
        VIDEO,
        AUDIO,
        DOC,
        OTHER
    }

    /**
     * Marks every instance as a directory at construction time.
     */
    public DMDir() {
        this.isDir = true;
    }


    /**
     * Always stores the path and returns this; name, modification time, size and type are filled
     * only when the file exists and is readable, otherwise they keep their prior values. The type
     * is derived from the full path, not the name.
     */
    public DMFile initLocalFileByPath(String filePath) {
        super.mPath = filePath;
        File file = new File(mPath);
        if (file.canRead() && file.exists()) {
            super.mName = file.getName();
            super.mLastModify = file.lastModified();
            super.mSize = file.length();
            super.mType = DMFileTypeUtil.getFileCategoryTypeByName(super.mPath);
        }
        return this;
    }

}
