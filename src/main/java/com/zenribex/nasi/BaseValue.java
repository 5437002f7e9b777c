/*
 * Process-wide mutable state kept in static fields: connected-device details, backup-in-progress
 * flags, size counters, an IDMOTA reference and a file-name list, with cleanDeviceInfo resetting
 * the device details.
 */
package com.zenribex.nasi;

import com.zenribex.dmsdk.model.IDMOTA;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局使用静态变量
 */
public class BaseValue {
    //名称
    public static volatile String DeviceName = "";
    //MAC
    public static volatile String mac = "";
    //储存空间
    public static volatile String ValutPath;
    //请求地址
    public static volatile String Host = "";
    //系统对接口
    public static final String Port = ":80";

    public static final int nativePort = 13111;

    //机型
    public static volatile String model;

    //备份中标志
    public static volatile boolean backing_album;
    public static volatile boolean backing_contacts;

    //设备连接信息
    public static int deviceConnectInfo = -1;

    public static volatile long diskFreeSize;
    public static volatile long taskTotalSize;

    public static volatile IDMOTA dmota = null;
    //支持功能列表
    public static volatile int supportFucntion = 0;

    public static List<String> bigFiles = new ArrayList<>();


    /**
     * Resets device fields to empty, -1 or 0; backup flags, sizes, dmota and bigFiles keep their
     * values, and ValutPath becomes "" rather than its initial null.
     */
    public static void cleanDeviceInfo() {
        DeviceName = "";
        mac = "";
        ValutPath = "";
        Host = "";
        model = "";
        supportFucntion = 0;
        deviceConnectInfo = -1;
    }

}
