/*
 * A request to delete several files at once. It holds the DMFile list and a listener for progress
 * reports, and both can be replaced through setters before use.
 */
package com.zenribex.dmsdk.model;

import java.util.List;

/**
 * 多个文件删除任务类
 */

public class DMMultiDelete extends Request{
    private List<DMFile> srcFiles;
    private OnProgressChangeListener1 listener;
    public DMMultiDelete(List<DMFile> srcFiles, OnProgressChangeListener1 listener){
        this.srcFiles = srcFiles;
        this.listener = listener;
    }

    /**
     * Returns the stored DMFile list itself, not path strings.
     */
    public List<DMFile> getSrcPaths() {
        return srcFiles;
    }

    public void setSrcFiles(List<DMFile> srcFiles) {
        this.srcFiles = srcFiles;
    }

    public OnProgressChangeListener1 getProgressListener() {
        return listener;
    }

    public void setProgressListener(OnProgressChangeListener1 progressListener) {
        this.listener = progressListener;
    }
}
