/*
 * Carries a state code, the current folder path and the list shown there in one event; the
 * constructor keeps the list by reference and does not copy it.
 */
package com.zenribex.nasi.model;

import com.zenribex.dmsdk.model.DMFile;

import java.util.List;

/**
 * Sent when the file view changes its state (mode), folder or list.
 */
public class DirViewStateChangeEvent {
    public int state;
    public String path;
    public List<DMFile> files;

    public DirViewStateChangeEvent(int state, String path, List<DMFile> files) {
        this.state = state;
        this.path = path;
        this.files = files;
    }
}
