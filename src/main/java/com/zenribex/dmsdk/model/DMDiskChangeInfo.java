/*
 * Change event, a DMChangeBase subclass, carrying the disk's PC mount, initialization and repair
 * status values as raw ints.
 */
package com.zenribex.dmsdk.model;

public class DMDiskChangeInfo extends DMChangeBase{
    public int mountPc;
    public int initStatus;
    public int repairStatus;
    public DMDiskChangeInfo(int mountPc, int initStatus, int repairStatus){
        this.mountPc = mountPc;
        this.initStatus = initStatus;
        this.repairStatus = repairStatus;
    }
    /**
     * Text form lists mountPc and initStatus.
     */
    @Override
    public String toString() {
        return "DMDiskChangeInfo{" +
                "mountPc=" + mountPc +
                ", initStatus=" + initStatus +
                '}';
    }
}
