/*
 * Defines the operations every update backend must offer: configuration setters, listener
 * registration, a check, dialogs for a found update, and download and install of the package. Both
 * the Umeng-backed backend and the in-house backend implement it, so the facade can switch between
 * them without changing callers.
 */
package com.galmevia.api;

import android.content.Context;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public interface IDMSoftwareUpgrade {

    void setAppkey(String appkey);

    void setChannel(String channel);

    void setUpdateOnlyWifi(boolean onlyWifi);

    void setDeltaUpdate(boolean delta);

    void setUpdateAutoPopup(boolean autoPopup);

    void setRichNotification(boolean enable);

    void setUpdateUIStyle(int style);

    void setUpdateListener(UmengUpdateListener listener);

    void setDialogListener(UmengDialogButtonListener listener);

    void setDownloadListener(UmengDownloadListener listener);

    void update(Context context);

    boolean isIgnore(Context context, UpdateResponse response);

    void showUpdateDialog(Context context, UpdateResponse response);
    void showForceUpdateDialog(Context context, UpdateResponse response);

    /**
     * Implementations may return null, so callers should check the result before passing it to
     * startInstall.
     */
    File downloadedFile(Context context, UpdateResponse response);

    void startInstall(Context context, File file);

    void startDownload(Context context, UpdateResponse response);

    void forceUpdate(Context context);
}
