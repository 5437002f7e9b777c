package com.zenribex.dmsdk.model;

/**
 * Decodes a status bitmask. Each method reads one bit and returns true when that bit is 1.
 */
public class DMStatusType {
    //电源状态的编码位置
    private static int STATUS_BIT_POWER = 0;
    //磁盘状态的编码位置
    private static int STATUS_BIT_DISK = 1;
    //改变SSID的编码位置
    private static int STATUS_BIT_SSID = 2;
    //改变密码的编码位置
    private static int STATUS_BIT_PASSWORD = 4;

    /**
     * 电源状态是否改变
     * @param stateCode
     * @return
     */
    public static boolean isPowerChange(int stateCode){
        // Reads bit 0. For example, stateCode 5 (binary 101) gives true here.
        return ((stateCode >> STATUS_BIT_POWER ) & 0x01) == 1;
    }

    /**
     * 磁盘状态是否改变
     * @param stateCode
     * @return
     */
    public static boolean isDiskChange(int stateCode){
        return ((stateCode >> STATUS_BIT_DISK ) & 0x01) == 1;
    }

    /**
     * SSID是否改变
     * @param stateCode
     * @return
     */
    public static boolean isSsidChange(int stateCode){
        // Reads bit 2. For example, stateCode 5 (binary 101) gives true here.
        return ((stateCode >> STATUS_BIT_SSID ) & 0x01) == 1;
    }

    /**
     * 密码状态改变
     * @param stateCode
     * @return
     */
    public static boolean isPasswordChange(int stateCode){
        // Reads bit 4, which is value 16. Bit 3 is not read by any method in this class.
        return ((stateCode >> STATUS_BIT_PASSWORD ) & 0x01) == 1;
    }
}
