package com.zenribex.nasi.backup;

/**
 * Describes one backup set that IBackupInfo can recover or delete.
 */
public abstract class AbstractBackupInfoDscreption {
}
