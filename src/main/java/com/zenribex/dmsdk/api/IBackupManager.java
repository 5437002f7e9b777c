package com.zenribex.dmsdk.api;

import com.zenribex.dmsdk.model.DMBackup;
import com.zenribex.dmsdk.model.DMBindInfo;

import java.util.List;

/**
 * 备份模块api
 */
public interface IBackupManager {
    /**
     * 获取绑定状态
     *
     * @return DMBindInfo bind info
     */
    DMBindInfo getBindInfo();

    /**
     * 备份文件
     *
     * @param backupItem item to be backuped
     * @return error code
     */
    int backupFile(DMBackup backupItem);

    /**
     * 过滤出需要备份的文件
     *
     * @param fileList files to be filtered
     * @return list of file
     */
    List<String> filterBackupFiles(String[] fileList);

    /**
     * 判断某文件是否已备份
     * @param appWholePath app file path
     * @return  true is backuped {false is not backuped}
     */
    boolean isFileBackUped(String appWholePath);
}
