/*
 * Holds a backup state code: BACKING is 0, FINISHED is 1, CANCLE is 2.
 */
package com.zenribex.nasi.event;

public class BackupStateEvent {

    public static int FINISHED = 1;
    public static int BACKING = 0;
    public static int CANCLE = 2;

    public BackupStateEvent(int state) {
        this.mState = state;
    }

    public int mState;
}
