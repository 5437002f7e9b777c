/*
 * Runs a firmware over-the-air upgrade for a connected device through a chain of dialogs. show()
 * picks a normal or a mandatory prompt from the type; confirming it opens a warning dialog, and
 * accepting that opens a progress window and starts the upgrade. The upgrade implementation,
 * chosen by OTA version in the constructor, reports state to a listener that posts messages to a
 * handler, and the handler updates the progress window or replaces it with a success or failure
 * dialog. Each new prompt closes the previous one, so at most one prompt and one progress window
 * are held. Static helpers decide whether a forced-update screen must open, and open the
 * update-status screen.
 */
package com.zenribex.nasi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.telsaza.api.IFWUpgrade;
import com.telsaza.impl.FWUpgradeImpl;
import com.telsaza.impl.FWUpgradeV2Impl;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMOTAV2;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.IDMOTA;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.NewFwEvent;
import com.zenribex.nasi.model.DMAllDevice;
import com.zenribex.nasi.ui.FWOTAFocusUpdateActivity;
import com.zenribex.nasi.ui.FWOTAUpdateStatusActivity;
import com.zenribex.nasi.ui.MainActivity;
import com.zenribex.nasi.view.ProgressDialog;
import com.zenribex.nasi.view.UDiskTextViewDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class OTAFwUpgradeHepler {
    private ProgressDialog fwProDialog;
    /**
     * Holds the current prompt; every dialog builder below closes it and replaces it.
     */
    public UDiskTextViewDialog fwUpdateDialog;
    private Context mContext;

    /**
     * Codes the listener posts to mHandler; progress carries the percentage in arg1 and failure
     * carries the error code in obj.
     */
    private static final int MESSAGE_PROGRESS = 1000;
    private static final int MESSAGE_SUCCESS = 1001;
    private static final int MESSAGE_FAIL = 1002;

    /**
     * Stays null when the version is UNKNOW, which is why stopTask checks it.
     */
    private IFWUpgrade mIFWUpgrade;
    private Handler mHandler;

    /**
     * Values 1 and 2 lead to the declinable prompt and 3 to 5 to the mandatory one; show() ignores
     * any other value.
     */
    public static final int TYPE_DOWNLOAD = 0x01;
    public static final int TYPE_DOWNLOAD_UPGRADE = 0x02;
    public static final int TYPE_FORCE_DOWNLOAD = 0x03;
    public static final int TYPE_FORCE_UPGRADE = 0x04;
    public static final int TYPE_FORCE_DOWNLOAD_UPGRADE = 0x05;
    private IDMOTA mOta;
    private int mType;

    public static enum OTAVersion {
        UNKNOW,
        V1,
        V2
    }

    OTAVersion mOTAVersion = OTAVersion.V1;

    public OTAFwUpgradeHepler(Activity context, int type, IDMOTA dmota, OTAVersion ver) {
        mContext = context;
        mOta = dmota;
        mType = type;
        mOTAVersion = ver;

        if (mOTAVersion == OTAVersion.V1) {
            mIFWUpgrade = new FWUpgradeImpl();
        } else if (mOTAVersion == OTAVersion.V2) {
            mIFWUpgrade = new FWUpgradeV2Impl();
        }
        // Built on the constructing thread's looper, so every dialog change from the upgrade
        // listener runs on that thread.
        mHandler = new UpgradeFwTaskDialogHandler(context);
    }

    /**
     * V1 calls checkNewFw() and then falls through to the V2 check, so both versions end with a V2
     * result. UNKNOW picks V1 or V2 from the device's support flags and recurses once; autoVer is
     * never UNKNOW, so the recursion stops. The method returns true, and opens
     * FWOTAFocusUpdateActivity, only when the result demands a forced update.
     */
    public static boolean fwOTANeedToFocusUpdate(final Context context, final OTAVersion version, DMAllDevice device) {
        DMOTAV2 ver = null;

        switch (version) {
            case V1: {
                DMSdk.getInstance().checkNewFw();
            }
            // falls through to the V2 check
            case V2: {
                final String language = Locale.getDefault().getLanguage();
                // Language index is 0 for "zh" and 1 for any other locale, the same indices
                // getDescription takes below.
                ver = DMSdk.getInstance().checkNewFwV2(("zh".equals(language) ? 0 : 1), device.ip);
                ver.deviceIp = device.ip;
            }
            break;
            case UNKNOW:
                // check support function
                final OTAVersion autoVer = (DMSupportFunction.isSupportOtaV2(DMSdk.getInstance().getSupportFunction())) ? OTAVersion.V2 : OTAVersion.V1;
                return fwOTANeedToFocusUpdate(context, autoVer, device);
            default:
                break;
        }

        if (ver != null) {
            final boolean bNeedUpdate = ver.needToForceUpdate();
            if (bNeedUpdate) {
                FWOTAFocusUpdateActivity.startActivity(context, ver);
            }

            return bNeedUpdate;
        }

        return false;
    }

    /**
     * go to FWOTAUpdateStatusActivity
     *
     * @param context
     * @param deviceIp
     */
    public static void fwOTAUpdating(final Context context, final String deviceIp) {
        // The status screen reads the device address from the "DEVICE_IP" key.
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_IP", deviceIp);
        FWOTAUpdateStatusActivity.startActivity(context, bundle);
    }

    public void show() {
        switch (mType) {
            case TYPE_DOWNLOAD:
            case TYPE_DOWNLOAD_UPGRADE: {
                showFwDownloadDialog();
            }
            break;
            case TYPE_FORCE_DOWNLOAD:
            case TYPE_FORCE_UPGRADE:
            case TYPE_FORCE_DOWNLOAD_UPGRADE:
                showFwForceDownloadDialog();
                break;
        }
    }

    private void showFwDownloadDialog() {
        // Each content line starts with "\n", so the text opens with a blank line; the description
        // language follows the same zh=0, otherwise 1 rule as the V2 check.
        String title = String.format(mContext.getString(R.string.DM_Remind_Update_Download_ask), mOta.name);
        // 描述
        StringBuilder content = new StringBuilder();
        content.append("\n" + String.format(mContext.getString(R.string.DM_setting_update_content1), mOta.version));
        content.append("\n" + String.format(mContext.getString(R.string.DM_setting_update_content2), ConvertUtil.convertFileSize(mOta.size, 2)));

        final String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            content.append("\n" + String.format(mContext.getString(R.string.DM_setting_update_content3),  mOta.getDescription(0)));
        }else {
            content.append("\n" + String.format(mContext.getString(R.string.DM_setting_update_content3),  mOta.getDescription(1)));
        }

        // Closing first keeps only one prompt alive when show() is called again.
        closeFwUpdateDialog();
        fwUpdateDialog = new UDiskTextViewDialog(mContext, 2);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(content.toString());
        fwUpdateDialog.setCancelable(false);
        fwUpdateDialog.setTitleContent(title);
        // The cancel handler is empty, so declining starts nothing.
        fwUpdateDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), (dialog, which) -> {
        });
        fwUpdateDialog.setRightBtn(mContext.getString(R.string.DM_Control_Definite), (dialog, which) -> {
            initFwUpdateDialog1();
        });
        fwUpdateDialog.show();
    }

    /**
     * Unlike the normal prompt, this one sets only a single button and is not cancelable, so the
     * only way forward is the confirmation step.
     */
    private void showFwForceDownloadDialog() {
        // 标题
        String title = String.format(mContext.getString(R.string.DM_setting_mandatory_update_found_newFW2), mOta.name);
        // 描述
        StringBuilder content = new StringBuilder();
        content.append("\n" + String.format(mContext.getString(R.string.DM_setting_update_content1), mOta.version));
        content.append("\n" + String.format(mContext.getString(R.string.DM_setting_update_content2), ConvertUtil.convertFileSize(mOta.size, 2)));

        final String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            content.append("\n" + String.format(mContext.getString(R.string.DM_setting_update_content3),  mOta.getDescription(0)));
        }else {
            content.append("\n" + String.format(mContext.getString(R.string.DM_setting_update_content3),  mOta.getDescription(1)));
        }
        closeFwUpdateDialog();
        fwUpdateDialog = new UDiskTextViewDialog(mContext, 1);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(content.toString());
        fwUpdateDialog.setCancelable(false);
        fwUpdateDialog.setTitleContent(title);
        fwUpdateDialog.setLeftBtn(mContext.getString(R.string.DM_setting_mandatory_update_sure), (dialog, which) -> {
            initFwUpdateDialog1();
        });
        fwUpdateDialog.show();
    }

    private void closeFwUpdateDialog() {
        if (fwUpdateDialog != null) {
            if (fwUpdateDialog.isShowing()) {
                fwUpdateDialog.dismiss();
            }
            fwUpdateDialog = null;
        }
    }

    /**
     * Second confirmation before flashing; this dialog does not call setCancelable(false), and its
     * "no" button does nothing.
     */
    public void initFwUpdateDialog1() {
        closeFwUpdateDialog();
        fwUpdateDialog = new UDiskTextViewDialog(mContext, 2);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(mContext.getString(R.string.DM_setting_getotaupgrade_tips_content));
        fwUpdateDialog.setTitleContent(mContext.getString(R.string.DM_setting_upgrade_warn));
        fwUpdateDialog.setLeftBtn(mContext.getString(R.string.DM_setting_getotaupgrede_no), (dialog, which) -> {
        });
        fwUpdateDialog.setRightBtn(mContext.getString(R.string.DM_setting_getotaupgrede_yes), (dialog, which) -> {
            // The progress window must exist before updateFW(), so the handler can show
            // progress from the first update.
            CreateProgressWindow();
            updateFW();
        });
        fwUpdateDialog.show();
    }


    /**
     * Cancelling any earlier window first keeps repeated calls from leaving an orphaned dialog on
     * screen.
     */
    protected void CreateProgressWindow() {
        cancelProgressWindow();
        fwProDialog = new ProgressDialog(mContext, 0);
        fwProDialog.setTitleContent(mContext.getString(R.string.DM_setting_upgrade_downloading));
        fwProDialog.setProgress(0);
        fwProDialog.show();
    }

    protected void cancelProgressWindow() {
        if (fwProDialog != null) {
            if (fwProDialog.isShowing()) {
                fwProDialog.dismiss();
            }
            fwProDialog = null;
        }
    }


    /**
     * 开始更新
     */
    private void updateFW() {
        // Maps the three upgrade states to handler messages and ignores any other state. For
        // example, INPROGRESS with process 42 becomes MESSAGE_PROGRESS with arg1 42.
        IFWUpgrade.IFWUpgradeListener listener = (status, process, errorCode) -> {
            if (status.equals(IFWUpgrade.UpgradeState.INPROGRESS)) {
                Log.d("upgrade", "update>> INPROGRESS:" + process);
                Message message = new Message();
                message.what = MESSAGE_PROGRESS;
                message.arg1 = process;
                mHandler.sendMessage(message);
            } else if (status.equals(IFWUpgrade.UpgradeState.SUCCESS)) {
                mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
            } else if (status.equals(IFWUpgrade.UpgradeState.FAIL)) {
                Message message = mHandler.obtainMessage(MESSAGE_FAIL, errorCode);
                mHandler.sendMessage(message);
            }
        };
        mIFWUpgrade.upgradeTask(mOta, listener);
    }

    /**
     * One-button result dialog; the listener may be null, as in the failure case, where the button
     * only dismisses.
     */
    private void initFwTipsDialog(String title, String context, DialogInterface.OnClickListener onClickListener) {
        closeFwUpdateDialog();
        fwUpdateDialog = new UDiskTextViewDialog(mContext, 1);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(context);
        fwUpdateDialog.setTitleContent(title);
        fwUpdateDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Definite), onClickListener);
        fwUpdateDialog.show();
    }

    /**
     * True when either the prompt or the progress window is visible.
     */
    public boolean isShowing() {
        if (fwUpdateDialog != null && fwUpdateDialog.isShowing()) {
            return true;
        }
        if (fwProDialog != null && fwProDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * dismiss the update dialog and the progress dialog
     */
    public void dismiss() {
        closeFwUpdateDialog();
        cancelProgressWindow();
    }

    /**
     * Stops the running task, then closes both dialogs. Progress and failure messages still queued
     * afterwards find fwProDialog null and are skipped, but a queued success message still shows
     * its dialog.
     */
    public void stopTask() {
        if (mIFWUpgrade != null) {
            mIFWUpgrade.stopTask();
        }
        dismiss();
    }


    /**
     * Inner class, so it reads and replaces the outer helper's dialogs directly. It holds the
     * activity weakly, and messages that arrive after the activity has been collected are dropped.
     */
    class UpgradeFwTaskDialogHandler extends Handler {
        WeakReference<Activity> weakReferenceContext;

        public UpgradeFwTaskDialogHandler(Activity context) {
            weakReferenceContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The local variable is typed Activity so the success path can call finish(); it
            // shadows the outer Context field.
            final Activity mContext = weakReferenceContext.get();
            if (mContext == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    // Success clears the global pending OTA and posts a NewFwEvent with null. The
                    // dialog's button restarts MainActivity with the rescan and auto-connect
                    // extras and finishes the current activity.
                    cancelProgressWindow();
                    // 固件升级中设置为空
                    BaseValue.dmota = null;
                    RxBus.getDefault().send(new NewFwEvent(null));
                    initFwTipsDialog(mContext.getString(R.string.DM_setting_getotaupgrade_successful_tips),
                            mContext.getString(R.string.DM_setting_getotaupgrade_successful_tips_content),
                            (dialog, which) -> {
                                Intent i = new Intent(mContext, MainActivity.class);
                                i.putExtra("reScan", true);
                                i.putExtra("isAutoConnect", true);
                                mContext.startActivity(i);
                                mContext.finish();
                            });
                    break;
                case MESSAGE_PROGRESS:
                    int process = msg.arg1;
                    if (fwProDialog == null) {
                        break;
                    }
                    // Zero or negative progress values are shown as 0.
                    if (process > 0) {
                        fwProDialog.setProgress(process);
                    } else {
                        fwProDialog.setProgress(0);
                    }
                    break;
                case MESSAGE_FAIL:
                    // A failure is reported only while a progress window exists, so failures after
                    // dismiss() or stopTask() stay silent.
                    if (fwProDialog == null) {
                        break;
                    }
                    cancelProgressWindow();
                    String err = mContext.getString(R.string.DM_setting_upgrade_fail);
                    // The global pending OTA is cleared only when an error code is known.
                    // NO_NEED_UPDATE and DEVICE_UPDATING get fixed English text, and any other
                    // code keeps the localized generic failure message.
                    if (msg.obj != null && msg.obj instanceof IFWUpgrade.ErrorCode) {
                        BaseValue.dmota = null;

                        switch ((IFWUpgrade.ErrorCode) msg.obj) {
                            case NO_NEED_UPDATE:
                                err = "no need to update!";
                                break;
                            case DEVICE_UPDATING:
                                err = "fw is updating!";
                                break;
                        }
                    }

                    // 更新失败
                    initFwTipsDialog(mContext.getString(R.string.DM_setting_upgrade_warn), err, null);
                    break;
            }
        }
    }
}
