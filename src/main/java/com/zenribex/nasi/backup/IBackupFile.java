/*
 * Backup job that also accepts a file listener from BackupService.
 */
package com.zenribex.nasi.backup;

import com.zenribex.nasi.service.BackupService;

public interface IBackupFile extends IBackup{
    void setBackupFileListener(BackupService.BackupFileListener backupFileListener);
}
