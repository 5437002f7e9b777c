/*
 * Plain holder that a JSON list reply is mapped onto by field name, which is why the fields keep
 * the service's snake_case keys. selected is not part of the reply; it is a flag the list screens
 * set and read.
 */
package com.zenribex.nasi.model;

/**
 * One entry of the netdisk file list (file method=list); isdir is "1" for a folder,
 * server_ctime is in seconds.
 */
public class BaiduNetdiskFile {
    public long fs_id;
    public String path;
    public String server_filename;
    /**
     * Seconds, so multiply by 1000 for a millisecond timestamp.
     */
    public long server_ctime;
    public long size;
    /**
     * A string, so compare it with "1" using equals.
     */
    public String isdir;
    public String category;
    public boolean selected;

    public long getFs_id() {
        return fs_id;
    }

    public String getPath() {
        return path;
    }

    public String getServer_filename() {
        return server_filename;
    }

    public long getServer_ctime() {
        return server_ctime;
    }

    public long getSize() {
        return size;
    }

    public String getIsdir() {
        return isdir;
    }

    public String getCategory() {
        return category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
