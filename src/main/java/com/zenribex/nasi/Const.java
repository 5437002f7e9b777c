/*
 * String tag constants for the last login password and device, the backup type, the VERYSYNC
 * remind entry and full-screen adaptation.
 */
package com.zenribex.nasi;

public class Const {
    //自动登陆密码
    public static final String TAG_LAST_LOGIN_PASSWORD = "LAST_LOGIN_PASSWORD";
    //上次成功登陆设备
    public static final String TAG_LAST_LOGIN_DEVICE   = "LAST_LOGIN_DEVICE";
    //自动备份类型
    public static final String TAG_BACKUP_TYPE         = "BACKUP_TYPE";
    public static final String TAG_VERYSYNC_REMIND     = "VERYSYNC_REMIND";
    //是否全屏适配
    public static final String TAG_FULL_SCREEN_ADAPTION = "FULL_SCREEN_ADAPTION";
}
