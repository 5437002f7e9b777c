/*
 * Copy request holding a source path, a destination path and a progress listener; it is the
 * argument of IFileManager.copy.
 */
package com.zenribex.dmsdk.model;

public class DMCopy extends Request {

    private String srcPath;
    private String desPath;
    private OnProgressChangeListener listener;

    /**
     * Leaves both paths and the listener null until the setters run.
     */
    public DMCopy() {

    }

    public DMCopy(String srcPath, String toPath, OnProgressChangeListener listener) {
        this.srcPath = srcPath;
        this.desPath = toPath;
        this.listener = listener;
    }

    public String getDesPath() {
        return desPath;
    }

    /**
     * Writes the same field that getDesPath reads; the constructor's toPath argument also lands
     * there.
     */
    public void setToPath(String toPath) {
        this.desPath = toPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }


    public OnProgressChangeListener getProgressListener() {
        return listener;
    }

    public void setProgressListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
