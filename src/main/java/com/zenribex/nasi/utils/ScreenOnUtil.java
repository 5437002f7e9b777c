/*
 * Keeps the screen lit and later lets it dim, choosing the means by API level. Below 17 it holds
 * one shared bright-screen wake lock; from 17 on it sets the keep-screen-on flag on the Activity's
 * window. Pair each setScreenOn with a setScreenOff on the same Activity.
 */
package com.zenribex.nasi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

public class ScreenOnUtil {

    /**
     * Non-null only while the pre-17 lock is held; setScreenOff checks it to decide whether there
     * is anything to release.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * PowerManager永久的点亮屏幕放屏 亮着屏幕
     */
    @SuppressWarnings("deprecation")
    public static void setScreenOn(Context context) {
        if (Build.VERSION.SDK_INT < 17) {

            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // Calling this again while the lock is held keeps the existing lock, so one release
            // frees it later.
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
                wakeLock.acquire();
            }
        } else {
            ((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 取消屏幕常亮
     */
    @SuppressWarnings("deprecation")
    public static void setScreenOff(Context context) {
        // On 17 and above the context must be an Activity, or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT >= 17) {
            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if (wakeLock!=null) {
                wakeLock.release();
                // Cleared so a second setScreenOff does nothing and the next setScreenOn builds a
                // new lock.
                wakeLock = null;
            }
        }
    }
}
