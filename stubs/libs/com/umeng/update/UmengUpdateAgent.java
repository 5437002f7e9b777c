// Stand-in for Umeng update's UmengUpdateAgent (com.umeng.update), which no registry serves. It
// asks no server and reports that there is no update.
package com.umeng.update;

import android.content.Context;

import java.io.File;

public class UmengUpdateAgent {
    /** Status the update listener gets: no update. */
    private static final int STATUS_NO = 1;
    private static UmengUpdateListener updateListener;

    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setRichNotification(boolean rich) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void update(Context context) {
        // The listener is called at once, before update returns; the real agent calls it only
        // after asking its server.
        if (updateListener != null) updateListener.onUpdateReturned(STATUS_NO, null);
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static boolean isIgnore(Context context, UpdateResponse response) {
        return false;
    }

    /**
     * No dialog is shown here, unlike the real agent.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startInstall(Context context, File file) {
    }

    public static void startDownload(Context context, UpdateResponse response) {
    }
}
