/*
 * Acts as a process-wide entry point for app update checks: it holds one mode flag and forwards
 * every call to the backend that flag selects. getImpl reads the mode on each call, so each
 * setting or action goes to whichever backend is selected at that moment. Each backend keeps its
 * own configuration, so the mode should be set before the app key, listeners and flags are
 * applied. Backends are created lazily and cached, so switching back and forth reuses the same
 * objects.
 */
package com.galmevia.api;

import android.content.Context;

import com.galmevia.impl.GalmeViaImpl;
import com.galmevia.impl.UMengSoftwareUpgradeImpl;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class GalmeVia {
  private IDMSoftwareUpgrade DMSoftwareUpdate;
  private IDMSoftwareUpgrade UmengSoftwareUpdate;

  /**
   * Created eagerly when the class loads, so getInstance never returns null and every caller
   * shares the same mode and cached backends.
   */
  private static GalmeVia instance = new GalmeVia();

  /**
   * Defaults to DM, so unless setmUpdateModeType is called, every call reaches GalmeViaImpl.
   */
  private UpdateModeType mUpdateModeType = UpdateModeType.DM;

  public static GalmeVia getInstance() {
    return instance;
  }

  public UpdateModeType getmUpdateModeType() {
    return mUpdateModeType;
  }

  public void setmUpdateModeType(UpdateModeType mUpdateModeType) {
    this.mUpdateModeType = mUpdateModeType;
  }

  /**
   * Picks the backend for the current mode and creates it once on first use; any value other than
   * UMENG falls into the DM branch.
   */
  public IDMSoftwareUpgrade getImpl() {

    switch (getmUpdateModeType()) {
      case UMENG: {
        if (UmengSoftwareUpdate == null) {
          UmengSoftwareUpdate = new UMengSoftwareUpgradeImpl();
        }
        return UmengSoftwareUpdate;
      }
      case DM:
      default: {
        if (DMSoftwareUpdate == null) {
          DMSoftwareUpdate = new GalmeViaImpl();
        }
        return DMSoftwareUpdate;
      }
    }
  }

  public void setAppkey(String appkey) {
    getImpl().setAppkey(appkey);
  }

  public void setChannel(String channel) {
    getImpl().setChannel(channel);
  }

  public void setUpdateOnlyWifi(boolean override) {
    getImpl().setUpdateOnlyWifi(override);
  }

  public void setDeltaUpdate(boolean override) {
    getImpl().setDeltaUpdate(override);
  }

  public void setUpdateAutoPopup(boolean override) {
    getImpl().setUpdateAutoPopup(override);
  }

  public void setRichNotification(boolean override) {
    getImpl().setRichNotification(override);
  }

  public void setUpdateUIStyle(int override) {
    getImpl().setUpdateUIStyle(override);
  }

  public void setUpdateListener(UmengUpdateListener listener) {
    getImpl().setUpdateListener(listener);
  }

  public void setDialogListener(UmengDialogButtonListener listener) {
    getImpl().setDialogListener(listener);
  }

  public void setDownloadListener(UmengDownloadListener listener) {
    getImpl().setDownloadListener(listener);
  }

  /**
   * Starts a check through the current backend; the result arrives later through the update
   * listener set on that same backend.
   */
  public void update(Context context) {
    getImpl().update(context);
  }

  public boolean isIgnore(Context context, UpdateResponse response) {
    return getImpl().isIgnore(context, response);
  }

  public void showUpdateDialog(Context context, UpdateResponse response) {
    getImpl().showUpdateDialog(context, response);
  }
  public void showForceUpdateDialog(Context context, UpdateResponse response) {
    getImpl().showForceUpdateDialog(context, response);
  }

  public File downloadedFile(Context context, UpdateResponse response) {
    return getImpl().downloadedFile(context, response);
  }

  public void startInstall(Context context, File file) {
    getImpl().startInstall(context, file);
  }

  public void startDownload(Context context, UpdateResponse response) {
    getImpl().startDownload(context, response);
  }
  public void forceUpdate(Context context) {
    getImpl().forceUpdate(context);
  }

  public enum UpdateModeType {
    DM, UMENG;
  }
}
