/*
 * Adapts the update interface onto UmengUpdateAgent, turning every call into a static call on that
 * agent. No state is kept in this class, so configuration and listeners live in the agent and are
 * shared by every instance in the process. The facade chooses this backend when the mode is UMENG.
 */
package com.galmevia.impl;

import android.content.Context;

import com.galmevia.api.IDMSoftwareUpgrade;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UMengSoftwareUpgradeImpl implements IDMSoftwareUpgrade {
    @Override
    public void setAppkey(String appkey) {
        // A static setter, so the key applies to the whole process, not just to this instance.
        UmengUpdateAgent.setAppkey(appkey);
    }

    @Override
    public void setChannel(String channel) {
        UmengUpdateAgent.setChannel(channel);
    }

    @Override
    public void setUpdateOnlyWifi(boolean override) {
        UmengUpdateAgent.setUpdateOnlyWifi(override);
    }

    @Override
    public void setDeltaUpdate(boolean override) {
        UmengUpdateAgent.setDeltaUpdate(override);
    }

    @Override
    public void setUpdateAutoPopup(boolean override) {
        UmengUpdateAgent.setUpdateAutoPopup(override);
    }

    @Override
    public void setRichNotification(boolean override) {
        UmengUpdateAgent.setRichNotification(override);
    }

    @Override
    public void setUpdateUIStyle(int override) {
        UmengUpdateAgent.setUpdateUIStyle(override);
    }

    /**
     * The listener is registered on the agent rather than kept here; the DM backend keeps its own
     * listener fields, so after a mode switch the listeners must be set again on that backend.
     */
    @Override
    public void setUpdateListener(UmengUpdateListener listener) {
        UmengUpdateAgent.setUpdateListener(listener);
    }

    @Override
    public void setDialogListener(UmengDialogButtonListener listener) {
        UmengUpdateAgent.setDialogListener(listener);
    }

    @Override
    public void setDownloadListener(UmengDownloadListener listener) {
        UmengUpdateAgent.setDownloadListener(listener);
    }

    /**
     * Delegates the whole check to the agent, which uses the listeners registered on it through
     * this class.
     */
    @Override
    public void update(Context context) {
        UmengUpdateAgent.update(context);
    }

    @Override
    public boolean isIgnore(Context context, UpdateResponse response) {
        // Unlike the DM backend, which always answers false, the answer here comes from the agent.
        return UmengUpdateAgent.isIgnore(context, response);
    }

    @Override
    public void showUpdateDialog(Context context, UpdateResponse response) {
        UmengUpdateAgent.showUpdateDialog(context, response);
    }

    @Override
    public void showForceUpdateDialog(Context context, UpdateResponse response) {

    }

    @Override
    public File downloadedFile(Context context, UpdateResponse response) {
        return UmengUpdateAgent.downloadedFile(context, response);
    }

    @Override
    public void startInstall(Context context, File file) {
        UmengUpdateAgent.startInstall(context, file);
    }

    @Override
    public void startDownload(Context context, UpdateResponse response) {
        UmengUpdateAgent.startDownload(context, response);
    }

    @Override
    public void forceUpdate(Context context) {
        UmengUpdateAgent.forceUpdate(context);
    }
}
