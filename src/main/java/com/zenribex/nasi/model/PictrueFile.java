package com.zenribex.nasi.model;

import com.zenribex.dmsdk.model.DMFile;

public class PictrueFile extends DMFile {
    /**
     * Starts at -1, while parentID starts at 0.
     */
    public long dateParentId = -1;
    public long parentID;

    public PictrueFile(String fileName, String filePath, boolean isDirectory,
                       long fileSize, long createTime) {
        // Passes false as the fourth DMFile constructor argument for every picture.
        super(fileName, filePath, isDirectory, false, fileSize, createTime);
    }

    public long getDateParentId() {
        return dateParentId;
    }

    public void setDateParentId(long dateParentId) {
        this.dateParentId = dateParentId;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }
}
