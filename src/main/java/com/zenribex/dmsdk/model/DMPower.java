/*
 * A plain holder for the device's power reading, filled by the constructor.
 */
package com.zenribex.dmsdk.model;

/**
 * 电源信息
 */
public class DMPower {

    /**
     * Has no getter, unlike the other fields.
     */
    public int errorCode;

    /** 电量百分比 */
    public int power;

    /** 1 充电中，3 电量耗尽 */
    public int status;

    public DMPower(int errorCode, int power, int status) {
        this.errorCode = errorCode;
        this.power = power;
        this.status = status;
    }

    public int getPower() {
        return power;
    }

    /**
     * Values other than 1 and 3 are not given a meaning here.
     */
    public int getStatus() {
        return status;
    }
}
