/*
 * Stores the album's name, path and size in DMFile's own fields through the setters below, so an
 * album can be passed wherever a DMFile is expected. count and picGroup are extra fields of this
 * class only.
 */
package com.zenribex.nasi.model;

import com.zenribex.dmsdk.model.DMFile;

import java.util.List;

/**
 * An album of the picture view: the folder's name, path and size are the file's own fields,
 * count and picGroup are the number of pictures and the few shown as its cover.
 */
public class PictrueGroup extends DMFile {
    public int count;
    public List<DMFile> picGroup;

    public void setFolderName(String folderName) {
        mName = folderName;
    }

    public void setFolderPath(String folderPath) {
        mPath = folderPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFloderSize(long size) {
        mSize = size;
    }

    public void setPicGroup(List<DMFile> picGroup) {
        this.picGroup = picGroup;
    }
}
