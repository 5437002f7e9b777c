/*
 * Result of fetching the backup filter list: an error code plus the entries as strings.
 */
package com.zenribex.dmsdk.model;

import java.util.Arrays;
import java.util.List;

/**
 * 获取备份文件过滤列表信息
 */
public class DMFilterBackupFiles {
    public int errorCode;
    public List<String> files;

    public DMFilterBackupFiles(int errorCode, String[] files){
        this.errorCode = errorCode;
        // A null array leaves files null; otherwise Arrays.asList gives a fixed-size list backed
        // by the array.
        if(files!=null){
            this.files = Arrays.asList(files);
        }

    }
}
