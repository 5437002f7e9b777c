/*
 * Request describing one file to back up: a uuid, a directory, a path and a progress listener, all
 * replaceable through setters. It is the argument of IBackupManager.backupFile.
 */
package com.zenribex.dmsdk.model;

/**
 * 备份文件对应的model
 */
public class DMBackup extends Request {

    /**
     * Fields are package-private, so classes in this model package can read them without the
     * getters.
     */
    String fileUuid;

    String fileDir;

    String filePath;

    OnProgressChangeListener listener;

    public DMBackup(String fileUuid, String fileDir, String filePath, OnProgressChangeListener listener) {
        this.fileUuid = fileUuid;
        this.fileDir = fileDir;
        this.filePath = filePath;
        this.listener = listener;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public OnProgressChangeListener getProgressListener() {
        return listener;
    }

    public void setProgressListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Progress callback that receives mid alongside the total and downloaded sizes and returns an
     * int, unlike the void IDMSdk.FwDownloadListener.
     */
    public interface OnProgressChangeListener {
        /**
         * call while progress changed
         */
        int onProgressChange(int mid, long totalSize, long downloadSize);
    }
}
