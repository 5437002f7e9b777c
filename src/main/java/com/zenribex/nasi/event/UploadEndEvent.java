/*
 * Carries an upload's file list, its destination path and a media type code: UPLOAD_VIDEO is 0,
 * UPLOAD_PICTRUE is 1, UPLOAD_MUSIC is 2 and UPLOAD_TEXT is 3. The constructor replaces the
 * default empty list with the caller's list, so upLoadList is null if null is passed in.
 */
package com.zenribex.nasi.event;

import com.zenribex.dmsdk.model.DMFile;

import java.util.ArrayList;
import java.util.List;

public class UploadEndEvent {

    public static final int UPLOAD_VIDEO = 0;

    public static final int UPLOAD_PICTRUE = 1;

    public static final int UPLOAD_MUSIC = 2;

    public static final int UPLOAD_TEXT = 3;

    public int type = 0;

    public String destPath;

    public List<DMFile> upLoadList = new ArrayList<DMFile>();


    public UploadEndEvent(int type, List<DMFile> upLoadList, String destPath) {
        this.type = type;
        this.upLoadList = upLoadList;
        this.destPath = destPath;
    }

}
