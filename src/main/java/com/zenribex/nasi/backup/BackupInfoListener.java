package com.zenribex.nasi.backup;

/**
 * Listener of an IBackupInfo (backup of contacts and the like).
 */
public interface BackupInfoListener {
}
