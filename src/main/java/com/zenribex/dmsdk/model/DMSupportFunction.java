/*
 * Decodes a device capability bitmask. Each isSupport method shifts the int right by its bit index
 * and tests the lowest bit. The methods for bits 0 to 17 treat only -1 as unknown, while those for
 * bits 18 to 27 reject any negative value. isSupportPaging reads its bit inverted, and
 * isSupportFileHide ignores its argument.
 */
package com.zenribex.dmsdk.model;

public class DMSupportFunction {

    // 电源状态的编码位置
    private static int FUNCTION_BIT_POWER = 0;
    // 是否支持wifi状态编码位置
    private static int FUNCTION_BIT_WIFI = 1;
    // 是否支持远程接入点的编码位置
    private static int FUNCTION_BIT_REMOTE = 2;
    // 是否支持分类的编码位置
    private static int FUNCTION_BIT_CLASSIFY = 3;
    // 是否支持backup的编码位置
    private static int FUNCTION_BIT_BACKUP = 4;
    // 是否支持copyto的编码位置
    private static int FUNCTION_BIT_COPYTO = 5;
    // 是否支持paging的功能
    private static int FUNCTION_BIT_PAGING = 6;
    // 是否支持关机功能
    private static int FUNCTION_BIT_SAFEEXIT = 7;
    // 是否支持设置AP密码
    private static int FUNCTION_BIT_SETPASSWORD = 8;
    // 是否支持异步删除
    private static int FUNCTION_BIT_DELETE_ASYNC = 9;
    // 是否支持search
    private static int FUNCTION_BIT_SEARCH = 10;
    // 是否支持隐藏文件
    private static int FUNCTION_BIT_HIDDEN_FILE = 12;
    // 是否支持隐藏ap else 显示ap
    private static int FUNCTION_BIT_HIDDEN_AP = 13;
    // 是否支持mount/unmount
    private static int FUNCTION_BIT_CONTROL_MOUNT = 14;
    // 远程AP访问是否支持静态IP
    private static int FUNCTION_BIT_REMOTE_IP = 15;
    // 是否支持高级设置用户名密码
    private static int FUNCTION_BIT_ADVANCESETTING = 16;
    // 是否支持多项删除
    private static int FUNCTION_BIT_MULTIDELETE = 17;
    // 是否支持保险柜功能
    private static int FUNCTION_BIT_VAULT = 18;
    //标记 远程接入是否支持远程访问
    private static int FUNCTION_BIT_REMOTE_ACCESS = 19;
    // 有线接入是否支持设备接入
    private static int FUNCTION_BIT_WIRED_ACCESS = 20;
    //标记是否支持重启设备
    private static int FUNCTION_BIT_RESTART = 21;
    //标记是否支持OTA V2升级方式
    private static int FUNCTION_BIT_OTAV2= 22;
    //标记是否支持蓝牙
    private static int FUNCTION_BIT_BT = 23;
    //标记是否支持保险箱V3加密方式
    private static int FUNCTION_ENCRPYT_SPACE_V3 = 24;
    //标记是否支持档案库scan功能
    private static int FUNCTION_DB_SCAN_ENABLE = 25;
    //标记是否支持verysync功能
    private static int FUNCTION_VERYSYNC = 26;
    //标记是否支持网盘功能
    private static int FUNCTION_BAIDUNETDISK = 27;

    /**
     * Bit 13. For example, param 0x2010 (8208) shifted by 13 gives 1, so this returns true; the
     * same value shifted by 4 gives 513, which is odd, so isSupportBackup is true as well.
     */
    public static boolean isSupportAPHide(int param){
        // -1 has every bit set, so without this guard an unknown mask would read as full support.
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_HIDDEN_AP ) & 0x01) == 1;
    }

    public static boolean isSupportPower(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_POWER) & 0x01) == 1;
    }

    public static boolean isSupportWifi(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_WIFI) & 0x01) == 1;
    }

    public static boolean isSupportRemoteAP(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_REMOTE) & 0x01) == 1;
    }

    /**
     * Bit 20 uses the -1 guard like the lower bits, not the negative check used by the other
     * methods for bit 18 and above.
     */
    public static boolean isSupportWired(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_WIRED_ACCESS) & 0x01) == 1;
    }
    public static boolean isSupportClassify(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_CLASSIFY) & 0x01) == 1;
    }

    public static boolean isSupportBackup(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_BACKUP) & 0x01) == 1;
    }

    public static boolean isSupportCopyto(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_COPYTO) & 0x01) == 1;
    }

    // 该位为0时表示支持分页
    public static boolean isSupportPaging(int param){
        if(param == -1){
            return false;
        }
        // Inverted: a clear bit 6 means paging is supported. Param 0 returns true and 0x40 returns
        // false; -1 returns false through the guard, and its set bit 6 would also give false.
        return ((param >> FUNCTION_BIT_PAGING) & 0x01) == 0;
    }

    public static boolean isSupportSafetyExit(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_SAFEEXIT) & 0x01) == 1;
    }

    public static boolean isSupportSetPassword(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_SETPASSWORD) & 0x01) == 1;
    }

    public static boolean isSupportDeleteAsync(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_DELETE_ASYNC) & 0x01) == 1;
    }

    public static boolean isSupportSearch(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_SEARCH) & 0x01) == 1;
    }

    public static boolean isSupportControlMount(int param){
        if(param == -1){
            return false;
        }

        return ((param >> FUNCTION_BIT_CONTROL_MOUNT) & 0x01) == 1;
    }

    public static boolean isSupportRemoteApWithIp(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_REMOTE_IP) & 0x01) == 1;
    }

    public static boolean isSupportAdvanceSetting(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_ADVANCESETTING) & 0x01) == 1;
    }

    public static boolean isSupportMultiDelete(int param){
        if(param == -1){
            return false;
        }
        return ((param >> FUNCTION_BIT_MULTIDELETE) & 0x01) == 1;
    }
    public static boolean isSupportVault(int param){
        // Any negative value fails here, not just -1. A mask with bit 31 set therefore reports no
        // support from this method and the ones after it, even when the bit being checked is 1.
        // For example, -2 makes isSupportWifi true (bit 1 is set) but isSupportVault false.
        if(param < 0){
            return false;
        }
        return ((param >> FUNCTION_BIT_VAULT) & 0x01) == 1;
    }

    public static boolean isSupportRemoteAccess(int param){
        if(param < 0){
            return false;
        }
        return ((param >> FUNCTION_BIT_REMOTE_ACCESS) & 0x01) == 1;
    }

    public static boolean isSupportRestart(int param){
        if(param < 0){
            return false;
        }
        return ((param >> FUNCTION_BIT_RESTART) & 0x01)== 1;
    }

    public static boolean isSupportOtaV2(int param) {
        if (param < 0) {
            return false;
        }
        return ((param >> FUNCTION_BIT_OTAV2) & 0x01) == 1;
    }

    public static boolean isSupportBt(int param) {
        if (param < 0) {
            return false;
        }
        return ((param >> FUNCTION_BIT_BT) & 0x01) == 1;
    }

    public static boolean isSupportEncrpytV3(int param) {
        if (param < 0) {
            return false;
        }
        return ((param >> FUNCTION_ENCRPYT_SPACE_V3) & 0x01) == 1;
    }

    public static boolean isSupportDbScanEnable(int param) {
        if (param < 0) {
            return false;
        }
        return ((param >> FUNCTION_DB_SCAN_ENABLE) & 0x01) == 1;
    }

    public static boolean isSupportVerysync(int param) {
        if (param < 0) {
            return false;
        }
        return ((param >> FUNCTION_VERYSYNC) & 0x01) == 1;
    }

    public static boolean isSupportBaiduNetDisk(int param) {
        if (param < 0) {
            return false;
        }
        return ((param >> FUNCTION_BAIDUNETDISK) & 0x01) == 1;
    }

    /**
     * Returns false for every input without reading param; FUNCTION_BIT_HIDDEN_FILE (bit 12) is
     * not consulted.
     */
    public static boolean isSupportFileHide(int param){
        return false;
    }

}
