/*
 * Reports a deletion: an operation code (DATA_DELETE is 0, also the field's default), a folder
 * path and how many items were deleted.
 */
package com.zenribex.nasi.event;

public class DelectedDataEvent {

    public int deleteCount;

    public DelectedDataEvent(int op, String currentFolderPath, int deleteCount) {
        this.op = op;
        this.currrentFolderPath = currentFolderPath;
        this.deleteCount = deleteCount;
    }

    public static final int DATA_DELETE = 0;

    public int op = 0;

    public String currrentFolderPath;

}
