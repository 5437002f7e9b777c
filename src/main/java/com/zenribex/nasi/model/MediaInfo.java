/*
 * Extends DMFile through its copy constructor and adds the day id and a media type. The type stays
 * IMAGE until a caller sets it to VIDEO.
 */
package com.zenribex.nasi.model;

import com.zenribex.dmsdk.model.DMFile;

/**
 * A picture or video: a copy of the file with the id of the day it belongs to.
 */
public class MediaInfo extends DMFile {

    public enum Type {
        IMAGE,
        VIDEO
    }

    public long dateParentId;

    public Type mMediaInfoType = Type.IMAGE;

    public MediaInfo(DMFile file, long dateParentId) {
        super(file);
        this.dateParentId = dateParentId;
    }
}
