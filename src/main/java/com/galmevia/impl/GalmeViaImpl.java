/*
 * Implements the update backend without the Umeng agent. A background task fetches update data,
 * the JSON becomes an UpdateResponse, the registered listener is told the outcome and, when auto
 * popup is on, a dialog offers the update. Accepting the dialog starts a download task, whose
 * progress goes to the download listener and whose finished file is handed to the package
 * installer. The instance holds the last parsed response, the current dialog, and at most one
 * running check task and one download task, each stopped before a replacement starts. From
 * configuration, only the WiFi-only and auto-popup flags and the three listeners are kept.
 */
package com.galmevia.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;

import com.galmevia.api.IDMSoftwareUpgrade;
import com.galmevia.api.R;
import com.galmevia.model.UpgradeInfo;
import com.galmevia.util.SoftwareDownloadTask;
import com.galmevia.util.SoftwareUpdateCheckTask;
import com.zenribex.nasi.view.UDiskTextViewDialog;
import com.google.gson.Gson;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import org.json.JSONObject;

public class GalmeViaImpl implements IDMSoftwareUpgrade {
    /**
     * Internal outcome codes produced by praseJson and update; they are not the codes passed to
     * the listener, which the switch in update translates.
     */
    private static final int YES_NORMAL = 0;
    private static final int YES_FORCE = 1;
    private static final int NO = 2;
    private static final int NOWIFI = 3;
    private static final int TIMEOUT = 4;

    /**
     * Rebuilt by every praseJson call and read by the dialogs, so it reflects the most recent
     * parse; a failed parse leaves its fields unset.
     */
    private UpdateResponse mUpdateResponse;
    /**
     * Only one dialog is kept; showing either dialog first dismisses and drops the previous one.
     */
    private UDiskTextViewDialog updateDialog;

    private int newVerCode;
    private boolean isOnlyWifi;
    /**
     * True by default, so a found update opens a dialog unless setUpdateAutoPopup(false) is
     * called.
     */
    private boolean isAutoPopup = true;

    /**
     * Held so that a later update call can stop it.
     */
    private SoftwareUpdateCheckTask mSoftwareUpdateCheckTask;
    /**
     * Shared by both dialogs and startDownload, so starting a download from any of them stops one
     * that is already running.
     */
    private SoftwareDownloadTask mSoftwareDownloadTask;

    /**
     * Listeners may stay null; every callback checks for null before use.
     */
    private UmengUpdateListener mUmengUpdateListener;
    private UmengDialogButtonListener mUmengDialogButtonListener;
    private UmengDownloadListener mUmengDownloadListener;

    @Override
    public void setAppkey(String appkey) {
    }

    @Override
    public void setChannel(String channel) {
    }

    @Override
    public void setUpdateOnlyWifi(boolean isOnlyWifi) {
        this.isOnlyWifi = isOnlyWifi;
    }

    @Override
    public void setDeltaUpdate(boolean delta) {
    }

    @Override
    public void setUpdateAutoPopup(boolean isAutoPopup) {
        this.isAutoPopup = isAutoPopup;
    }

    @Override
    public void setRichNotification(boolean enable) {
    }

    @Override
    public void setUpdateUIStyle(int style) {
    }

    @Override
    public void setUpdateListener(UmengUpdateListener mUmengUpdateListener) {
        this.mUmengUpdateListener = mUmengUpdateListener;
    }

    @Override
    public void setDialogListener(UmengDialogButtonListener mUmengDialogButtonListener) {
        this.mUmengDialogButtonListener = mUmengDialogButtonListener;
    }

    @Override
    public void setDownloadListener(UmengDownloadListener mUmengDownloadListener) {
        this.mUmengDownloadListener = mUmengDownloadListener;
    }

    @Override
    public void update(final Context mContext) {
        // Stops a check still in flight, so only one result callback can reach the listener and
        // open a dialog.
        if (mSoftwareUpdateCheckTask != null) {
            mSoftwareUpdateCheckTask.stopTask();
            mSoftwareUpdateCheckTask = null;
        }
        SoftwareUpdateCheckTask.SoftwareUpdateCheckListener mListener = new SoftwareUpdateCheckTask.SoftwareUpdateCheckListener() {
            @Override
            public void getUpdateInfo(String result) {
                int type = 0;
                // When WiFi-only is set and WiFi is neither connected nor connecting, the body is
                // not parsed and the outcome is NOWIFI.
                if (isOnlyWifi && !checkNetworkInfo(mContext)) {
                    type = NOWIFI;
                } else {
                    type = praseJson(result);
                }
                if (mUmengUpdateListener != null) {
                    // Maps the internal result type to the status codes reported to the listener
                    switch (type) {
                        case YES_NORMAL:
                            mUmengUpdateListener.onUpdateReturned(6, mUpdateResponse);
                            break;
                        case YES_FORCE:
                            mUmengUpdateListener.onUpdateReturned(0, mUpdateResponse);
                            break;
                        case NO:
                            mUmengUpdateListener.onUpdateReturned(1, null);
                            break;
                        case NOWIFI:
                            mUmengUpdateListener.onUpdateReturned(2, null);
                            break;
                        case TIMEOUT:
                            mUmengUpdateListener.onUpdateReturned(3, null);
                            break;
                        // praseJson returns -1 for a null body or a parse failure, and that value
                        // lands here, so the listener hears nothing and no dialog opens.
                        default:
                            break;
                    }
                }

                // The listener is told first, then the dialog opens, and a forced update gets the
                // non-cancelable dialog. For example, with auto popup on and type YES_NORMAL, the
                // listener receives onUpdateReturned(6, response) and then showUpdateDialog runs.
                if (isAutoPopup && type == YES_FORCE) {
                    showForceUpdateDialog(mContext, mUpdateResponse);
                } else if (isAutoPopup && type == YES_NORMAL) {
                    showUpdateDialog(mContext, mUpdateResponse);
                }
            }
        };
        // The listener closes over mContext, so the context passed here is the one the dialogs and
        // the installer later use.
        mSoftwareUpdateCheckTask = new SoftwareUpdateCheckTask(mContext, mListener);
        mSoftwareUpdateCheckTask.execute();
    }

    // Returns -1 when there is no data or it cannot be parsed
    public int praseJson(String data) {
        // Starts at NO, so a response with error code 0 and no data, or with neither force nor
        // status set to 1, yields NO.
        int type = NO;
        // Stays -1 unless parsing reaches the end of the block, so any exception thrown while
        // reading the nested fields returns -1 rather than a partly set type.
        int result = -1;
        // Replaced before parsing, so the dialogs never see fields left over from an older
        // response.
        mUpdateResponse = new UpdateResponse(new JSONObject());
        try {
            if (data != null) {
                Gson gson = new Gson();
                UpgradeInfo mUpgradeInfo = gson.fromJson(data, UpgradeInfo.class);
                if (mUpgradeInfo != null && mUpgradeInfo.getErrorCode() == 0) {
                    if (mUpgradeInfo.getData() != null) {
                        UpgradeInfo.DataBean mDataBean = mUpgradeInfo.getData();
                        // Only the first description entry becomes the update log; an empty list
                        // or a null first entry gives an empty log.
                        if (mUpgradeInfo.getData().getVersionInfo().getDescription().size() > 0 && mUpgradeInfo.getData().getVersionInfo().getDescription().get(0) != null) {
                            mUpdateResponse.updateLog = mUpgradeInfo.getData().getVersionInfo().getDescription().get(0).getDescription();
                        } else {
                            mUpdateResponse.updateLog = "";
                        }
                        mUpdateResponse.path = mUpgradeInfo.getData().getVersionInfo().getUrl();
                        mUpdateResponse.version = mUpgradeInfo.getData().getVersionInfo().getVersion();
                        // Force wins over status: force 1 with status 1 gives YES_FORCE, force 0
                        // with status 1 gives YES_NORMAL, and both 0 give NO.
                        if (mDataBean.getForce() == 1) {
                            type = YES_FORCE;
                        } else if (mDataBean.getStatus() == 1) {
                            type = YES_NORMAL;
                        }
                    }
                }
                result = type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isIgnore(Context context, UpdateResponse response) {
        // Never treats a response as ignored, so callers never skip a response because of this
        // check.
        return false;
    }

    @Override
    public void showUpdateDialog(final Context context, UpdateResponse response) {
        // The version and the log fill the two placeholders of the DM_Update_Info string, in that
        // order.
        String nVersion = response.version;
        String nFeature = response.updateLog;
        String VerInfo = context.getResources().getString(R.string.DM_Update_Info);
        String mversion = String.format(VerInfo, nVersion, nFeature);
        String title = context.getResources().getString(R.string.DM_Update_Tips);
        final String mContent = mversion;

        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
        updateDialog = new UDiskTextViewDialog(context, 2);
        updateDialog.setTitleContent(title);
        updateDialog.setClickButtonDismiss(true);
        updateDialog.setContent(mContent);
        // Declining only reports 6 to the dialog listener; nothing else happens.
        updateDialog.setLeftBtn(context.getString(R.string.DM_Update_No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mUmengDialogButtonListener != null) {
                    mUmengDialogButtonListener.onClick(6);
                }
            }
        });

        // Accepting reports 5 to the dialog listener, then replaces any running download task with
        // a new one for response.path.
        updateDialog.setRightBtn(context.getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mUmengDialogButtonListener != null) {
                    mUmengDialogButtonListener.onClick(5);
                }

                if (mSoftwareDownloadTask != null) {
                    mSoftwareDownloadTask.stopTask();
                    mSoftwareDownloadTask = null;
                }
                SoftwareDownloadTask.SoftwareDownloadListener mListener = new SoftwareDownloadTask.SoftwareDownloadListener() {
                    @Override
                    public void OnDownloadStart() {
                        if (mUmengDownloadListener != null) {
                            mUmengDownloadListener.OnDownloadStart();
                        }
                    }

                    @Override
                    public void OnDownloadUpdate(int percent) {
                        if (mUmengDownloadListener != null) {
                            mUmengDownloadListener.OnDownloadUpdate(percent);
                        }
                    }

                    @Override
                    public void OnDownloadEnd(boolean result, String file) {
                        // On success the listener gets 1 and the file path before the install
                        // starts; on failure it gets 0 and null, and no install is attempted.
                        if (result) {
                            if (mUmengDownloadListener != null) {
                                mUmengDownloadListener.OnDownloadEnd(1, file);
                            }
                            File filer = new File(file);
                            startInstall(context, filer);
                        } else {
                            if (mUmengDownloadListener != null) {
                                mUmengDownloadListener.OnDownloadEnd(0, null);
                            }
                        }
                    }
                };
                // The task receives response.path as its source, and the finished file path it
                // reports is what gets installed.
                mSoftwareDownloadTask = new SoftwareDownloadTask(context, mListener);
                mSoftwareDownloadTask.execute(response.path);
            }
        });

        updateDialog.show();
    }

    @Override
    public void showForceUpdateDialog(final Context context, UpdateResponse response) {
        String nVersion = response.version;
        String nFeature = response.updateLog;
        String VerInfo = context.getResources().getString(R.string.DM_Update_Info);
        String mversion = String.format(VerInfo, nVersion, nFeature);
        String title = context.getResources().getString(R.string.DM_Update_Tips);
        final String mContent = mversion;

        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
        // Unlike the normal dialog, this one is made non-cancelable for back presses and outside
        // touches, and its single button accepts the update and starts the download.
        updateDialog = new UDiskTextViewDialog(context, 1);
        updateDialog.setTitleContent(title);
        updateDialog.setClickButtonDismiss(true);
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.getTextView().setGravity(Gravity.LEFT);
        updateDialog.setContent(mContent);
        updateDialog.setLeftBtn(context.getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mUmengDialogButtonListener != null) {
                    mUmengDialogButtonListener.onClick(5);
                }

                if (mSoftwareDownloadTask != null) {
                    mSoftwareDownloadTask.stopTask();
                    mSoftwareDownloadTask = null;
                }
                SoftwareDownloadTask.SoftwareDownloadListener mListener = new SoftwareDownloadTask.SoftwareDownloadListener() {
                    @Override
                    public void OnDownloadStart() {
                        if (mUmengDownloadListener != null) {
                            mUmengDownloadListener.OnDownloadStart();
                        }
                    }

                    @Override
                    public void OnDownloadUpdate(int percent) {
                        if (mUmengDownloadListener != null) {
                            mUmengDownloadListener.OnDownloadUpdate(percent);
                        }
                    }

                    @Override
                    public void OnDownloadEnd(boolean result, String file) {
                        if (result) {
                            if (mUmengDownloadListener != null) {
                                mUmengDownloadListener.OnDownloadEnd(1, file);
                            }
                            File filer = new File(file);
                            startInstall(context, filer);
                        } else {
                            if (mUmengDownloadListener != null) {
                                mUmengDownloadListener.OnDownloadEnd(0, null);
                            }
                        }
                    }
                };
                mSoftwareDownloadTask = new SoftwareDownloadTask(context, mListener);
                mSoftwareDownloadTask.execute(response.path);
            }
        });

        updateDialog.show();
    }

    @Override
    public File downloadedFile(Context context, UpdateResponse mUpdateResponse) {
        // Returns a File only when the response and its path are non-null and the path already
        // exists on disk; otherwise returns null.
        File fileSource = null;
        if (mUpdateResponse != null && mUpdateResponse.path != null) {
            File candidate = new File(mUpdateResponse.path);
            if (candidate.exists()) {
                fileSource = candidate;
            }
        }
        return fileSource;
    }

    @Override
    public void startInstall(Context context, File file) {
        // The Uri comes from getConfigUir, which may add a read-permission flag to this same
        // intent, so the intent has to exist before that call and be launched after it.
        Intent installIntent = new Intent("android.intent.action.VIEW");
        installIntent.setDataAndType(getConfigUir(context, file, installIntent), "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }

    @Override
    public void startDownload(Context context, UpdateResponse response) {
        // Runs the same download flow as the dialogs' accept button, without the dialog listener
        // callback; any running download is stopped first.
        if (mSoftwareDownloadTask != null) {
            mSoftwareDownloadTask.stopTask();
            mSoftwareDownloadTask = null;
        }
        SoftwareDownloadTask.SoftwareDownloadListener mListener = new SoftwareDownloadTask.SoftwareDownloadListener() {
            @Override
            public void OnDownloadStart() {
                if (mUmengDownloadListener != null) {
                    mUmengDownloadListener.OnDownloadStart();
                }
            }

            @Override
            public void OnDownloadUpdate(int percent) {
                if (mUmengDownloadListener != null) {
                    mUmengDownloadListener.OnDownloadUpdate(percent);
                }
            }

            @Override
            public void OnDownloadEnd(boolean result, String file) {
                if (result) {
                    if (mUmengDownloadListener != null) {
                        mUmengDownloadListener.OnDownloadEnd(1, file);
                    }
                    File filer = new File(file);
                    startInstall(context, filer);
                } else {
                    if (mUmengDownloadListener != null) {
                        mUmengDownloadListener.OnDownloadEnd(0, null);
                    }
                }
            }
        };
        mSoftwareDownloadTask = new SoftwareDownloadTask(context, mListener);
        mSoftwareDownloadTask.execute(response.path);
    }

    @Override
    public void forceUpdate(Context context) {
        // Runs the same check as update; whether the forced dialog appears still depends on the
        // force flag in the fetched data.
        update(context);
    }

    /**
     * Looks only at the WiFi network: it returns true when WiFi is connected or connecting, and
     * false for every other state, even when mobile data is up.
     */
    private boolean checkNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = info.getState();
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the Uri handed to the installer. From API 24 it is a content Uri from FileProvider
     * with a fixed authority, plus a read grant on the intent; below that it is a plain file Uri.
     * Any failure in the FileProvider path returns null.
     */
    public static Uri getConfigUir(Context mContext, File mFile, Intent mIntent) {
        Uri mUir = null;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                mUir = FileProvider.getUriForFile(mContext, "com.nasi.cloud.fileprovider", mFile);
                // The grant lets the installer read the content Uri; it is added to the caller's
                // intent, so that intent must be the one that gets launched.
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
                mUir = null;
            }
        } else {
            mUir = Uri.fromFile(mFile);
        }
        return mUir;
    }
}
