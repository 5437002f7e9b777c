/*
 * Backup job combined with its on/off setting, adding a listener, a status, and restore or delete
 * of listed backup entries.
 */
package com.zenribex.nasi.backup;

public interface IBackupInfo extends IBackup,IBackupInfoSetting{

    public static enum BackupInfoStatus {
        IDLE, RUNNING, PAUSE, COMPLETED
    }

    /**
     * Mode passed to recover together with the entry to restore.
     */
    public static enum RecoverMode {
        REPLACE,//替换
        COVER//覆盖
    }

    public void setBackupInfoListener(
            BackupInfoListener backupInfoListener);

    public void recover(RecoverMode recoverMode,
                        AbstractBackupInfoDscreption backupInfoDscreption) throws InterruptedException;

    public void delete(AbstractBackupInfoDscreption backupInfoDscreption) throws Exception;

    public BackupInfoStatus getBackupInfoStatus();
}
