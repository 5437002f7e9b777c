/*
 * Describes one upload from the phone to the device. As a Request it gets its own uid when
 * constructed, so progress reported for that uid goes to the listener given here.
 */
package com.zenribex.dmsdk.model;

/**
 * <p>上传文件实体类。</p>
 * srcPath is a phone file, desPath the target on the device.
 */
public class DMUpload extends Request {

    private String srcPath;
    private String desPath;
    private OnProgressChangeListener listener;

    public DMUpload(String srcPath, String desPath, OnProgressChangeListener listener) {
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.listener = listener;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDesPath() {
        return desPath;
    }

    public OnProgressChangeListener getProgressListener() {
        return listener;
    }
}
