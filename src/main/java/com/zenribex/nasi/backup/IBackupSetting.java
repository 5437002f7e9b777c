/*
 * Setting holding a single on/off backup state, read and written.
 */
package com.zenribex.nasi.backup;

public interface IBackupSetting {
    void setBackupState(boolean state);
    boolean getBackupState();
}
