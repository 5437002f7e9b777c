/*
 * Client login info: an error code plus the client's platform and OS kind, stored as enums.
 */
package com.zenribex.dmsdk.model;

public class DMPCLoginInfo extends DMModelBase {
    public enum PlayformType {
        CLIENT_PLATFORM_PC, CLIENT_PLATFORM_PHONE, CLIENT_PLATFORM_PAD,CLIENT_PLATFORM_TV
    }

    public enum OsType {
        CLIENT_OS_WINDOWS, CLIENT_OS_ANDROID, CLIENT_OS_IOS, CLIENT_OS_MAC
    }

    PlayformType platform;
    OsType osType;

    /**
     * The ints are ordinals, so 0 and 1 give CLIENT_PLATFORM_PC and CLIENT_OS_ANDROID; a value
     * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public DMPCLoginInfo(int errorCode, int playformType,int osType){
        this.errorCode = errorCode;
        this.platform = PlayformType.values()[playformType];
        this.osType = OsType.values()[osType];
    }

    /**
     * Returns the OS kind only for a non-null result with errorCode 0, and null otherwise.
     */
    public static OsType getPlatForm(DMPCLoginInfo loginInfo) {
        if (loginInfo != null && loginInfo.errorCode == 0) {
            return loginInfo.osType;
        }
        return null;
    }

}
