/*
 * Single-path delete request carrying the path to remove and a progress listener, passed to
 * IFileManager.delete(DMDelete); batch deletes use DMMultiDelete instead.
 */
package com.zenribex.dmsdk.model;

public class DMDelete extends Request {
    private String srcPath;
    private OnProgressChangeListener listener;

    /**
     * Both values can be replaced later through the setters.
     */
    public DMDelete(String srcPath, OnProgressChangeListener listener) {
        this.srcPath = srcPath;
        this.listener = listener;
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
