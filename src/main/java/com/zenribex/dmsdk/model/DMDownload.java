/*
 * A download request fixed at construction: the source path on the device, the destination
 * directory on the phone and a progress listener. It is read back through getters.
 */
package com.zenribex.dmsdk.model;

/**
 * <p>下载文件实体类。</p>
 * desPath is the phone-side directory the device file is written into.
 */
public class DMDownload extends Request {

    private String srcPath;
    private String desPath;
    private OnProgressChangeListener listener;

    public DMDownload(String srcPath, String desPath, OnProgressChangeListener listener) {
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

    /**
     * Returns the field named listener.
     */
    public OnProgressChangeListener getProgressListener() {
        return listener;
    }
}
