/*
 * Static helpers for details of the phone and app: a persistent random id, the model, the app's
 * version name and a manufacturer check.
 */
package com.zenribex.nasi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public class AndroidConfig {

    /**
     * An id of this phone made once and kept in the preferences; the disk knows the phone by it.
     */
    public static String getDeviceUuid(Context context) {
        String uuid = SPUtils.get(context, "DEVICE_UUID", "");
        // An empty stored value means no id exists yet; the first call generates one and stores
        // it, and later calls return that same id.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put(context, "DEVICE_UUID", uuid);
        }
        return uuid;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isMeizu() {
        // Compares the build's manufacturer with a fixed name, ignoring case.
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
