/*
 * Returned by IDMSdk.getDbScanStatus as an error code plus the scan status value.
 */
package com.zenribex.dmsdk.model;

//数据库更新状态 1表示正在更新
public class DMDbScanStatus {
    public int errorCode;
    public int status;

    public DMDbScanStatus(int errorCode, int status) {
        this.errorCode = errorCode;
        this.status = status;
    }

}
