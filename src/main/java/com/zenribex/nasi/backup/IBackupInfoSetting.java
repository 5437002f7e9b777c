/*
 * Backup setting that can also list stored backup entries.
 */
package com.zenribex.nasi.backup;

import java.util.List;

public interface IBackupInfoSetting extends IBackupSetting{
    List<? extends AbstractBackupInfoDscreption> getBackupInfoDscreptionList() throws Exception;
}
