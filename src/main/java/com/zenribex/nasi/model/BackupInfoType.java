/*
 * Plain enum of backup data types, with no fields or methods.
 */
package com.zenribex.nasi.model;

/**
 * 备份数据类型
 */
public enum BackupInfoType {
    UNKNOW, SMS, CONTACTS, CALL
}
