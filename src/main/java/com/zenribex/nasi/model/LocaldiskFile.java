/*
 * Holder mapped by field name from a local disk list reply, so the field names follow the reply's
 * keys. selected is set by the screens and is not part of the reply.
 */
package com.zenribex.nasi.model;

/**
 * One entry of the netdisk device's local disk list (nas method=list); isdir is "1" for a folder,
 * mtime is in seconds.
 */
public class LocaldiskFile {
    public String path;
    public String file_name;
    /**
     * A string, so tests compare it with "1" using equals.
     */
    public String isdir;
    public long size;
    /**
     * Seconds, so multiply by 1000 for a millisecond timestamp.
     */
    public long mtime;
    public String category;
    public boolean selected;

    public String getPath() {
        return path;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getIsdir() {
        return isdir;
    }

    public long getSize() {
        return size;
    }

    public long getMtime() {
        return mtime;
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
