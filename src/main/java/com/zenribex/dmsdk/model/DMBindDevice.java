package com.zenribex.dmsdk.model;

/**
 * 备份绑定的设备，只作为 nativeGetBindDevices 的返回类型。
 */
public class DMBindDevice {
}
