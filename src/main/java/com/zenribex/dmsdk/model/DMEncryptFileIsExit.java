/*
 * Result of IVaultManager.encryptFileIsExits: an error code plus an existence flag for the queried
 * path.
 */
package com.zenribex.dmsdk.model;

public class DMEncryptFileIsExit {
    public int errorCode;
    public boolean isExit;

    public DMEncryptFileIsExit(int errorCode, boolean isExit) {
        this.errorCode = errorCode;
        this.isExit = isExit;
    }
}
