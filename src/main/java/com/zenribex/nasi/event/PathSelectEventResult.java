/*
 * Returns the outcome of a path selection: an error code, an operation (OP_COPY is 0 and the
 * default, OP_DECYYPT is 1) and the DMFile entries involved.
 */
package com.zenribex.nasi.event;

import com.zenribex.dmsdk.model.DMFile;

import java.util.List;

public class PathSelectEventResult {
    public static final int OP_COPY = 0;
    public static final int OP_DECYYPT = 1;

    public int op = 0;

    public int errorCode;

    public List<DMFile> list;

    public PathSelectEventResult(int code, int op, List<DMFile> list) {
        this.errorCode = code;
        this.op = op;
        this.list = list;
    }
}
