/*
 * Drives a device settings screen. Rows are shown or hidden from the device's support-function
 * value, each row's click either opens a sub-screen or starts work here, and presenter results
 * fill in the status labels. Requests go to the presenter from initData and
 * onSupportFunctionEvent, and the public onGet and update methods are where results are written to
 * the views. Cache sizing and clearing run on plain threads and report back to the UI thread
 * through mHandler and mMessageListener. App-update and firmware-update checks share one progress
 * spinner and the reachability probe in checkInternet, whose request code picks the follow-up
 * action.
 */
package com.zenribex.nasi.setting;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dm.xunlei.udisk.wificonnect.UDiskWiFiSSIDSettingsActivity;
import com.minolix.aodplayer.util.CommonAsync;
import com.galmevia.api.GalmeVia;
import com.galmevia.util.SoftwareDownloadTask;
import com.zenribex.dmsdk.model.DMBTEnabled;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.IDMOTA;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.db.BackupFileRecordDBHelper;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.present.SettingActivityP;
import com.zenribex.nasi.ui.IntelligentClassActivity;
import com.zenribex.nasi.utils.ConvertUtil;
import com.zenribex.nasi.utils.HandlerUtil;
import com.zenribex.nasi.utils.NetHelper;
import com.zenribex.nasi.utils.NetWorkUtil;
import com.zenribex.nasi.utils.OTAFwUpgradeHepler;
import com.zenribex.nasi.view.CircleProgressDialog;
import com.zenribex.nasi.view.MessageDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import me.yokeyword.fragmentation.SupportActivity;

import rx.functions.Action1;

/**
 * The view for SettingActivityP, which newP creates and getP() returns. It is also the click
 * listener for every row registered in initViews.
 */
public class SettingsActivity extends SupportActivity<SettingActivityP> implements View.OnClickListener {
    /**
     * Request codes passed to the presenter's getOTA and matched in onGetOTA. Code 0 only toggles
     * the new-firmware dot. Code 1 is a user-started upgrade that ends by closing the spinner.
     */
    public static final int REQUEST_CODE_OTA_CHECK_VERSION = 0;
    public static final int REQUEST_CODE_OTA_UPDATE = 1;

    /**
     * Ids compared against msg.what in mMessageListener. The size thread sends
     * MSG_GET_CACHE_FINISHED with the byte count boxed as a Long in obj, and the clear thread
     * sends MSG_CLEAR_CACHE_FINISHED with no payload.
     */
    private static final int MSG_CLEAR_CACHE_FINISHED = HandlerUtil.generateId();
    private static final int MSG_GET_CACHE_FINISHED = HandlerUtil.generateId();

    @BindView(R.id.bt_sett_about_check_update_layout)
    LinearLayout bt_sett_about_check_update_layout;
    @BindView(R.id.bt_sett_faq_layout)
    RelativeLayout bt_sett_faq_layout;
    @BindView(R.id.bt_sett_feedback_layout)
    RelativeLayout bt_sett_feedback_layout;
    @BindView(R.id.bt_sett_info_layout)
    RelativeLayout bt_sett_info_layout;
    @BindView(R.id.bt_sett_share_layout)
    RelativeLayout bt_sett_share_layout;
    @BindView(R.id.iv_setting_fw_new_version_notify)
    public ImageView iv_setting_fw_new_version_notify;
    @BindView(R.id.baidunetdisk_sett_layout)
    RelativeLayout layoutBaiduNetDiskSett;
    @BindView(R.id.bt_intelligent_sett_layout)
    RelativeLayout layoutIntelligentSett;
    @BindView(R.id.verysync_sett_layout)
    RelativeLayout layoutVerysynctSett;
    @BindView(R.id.bt_sett_about_airdisk_layout)
    RelativeLayout layout_about_airdisk;
    @BindView(R.id.sett_bt_layout)
    RelativeLayout layout_bt;
    @BindView(R.id.layout_device)
    public LinearLayout layout_device;
    @BindView(R.id.sett_more_layout)
    RelativeLayout layout_more;
    @BindView(R.id.layout_remote)
    public RelativeLayout layout_remote;
    @BindView(R.id.layout_samba)
    RelativeLayout layout_samba;
    @BindView(R.id.layout_vault)
    public RelativeLayout layout_vault;
    @BindView(R.id.layout_wifi)
    LinearLayout layout_wifi;
    @BindView(R.id.rlty_sett_password)
    RelativeLayout rlty_sett_password;
    @BindView(R.id.sett_cacheclear_layout)
    RelativeLayout sett_cacheclear_layout;
    @BindView(R.id.sett_fw_update)
    public RelativeLayout sett_fw_update;
    @BindView(R.id.sett_udisk_layout)
    RelativeLayout sett_udisk_layout;
    @BindView(R.id.tv_bt_status)
    TextView tvBTStatus;
    @BindView(R.id.tv_baidunetdisk_status)
    TextView tvBaiduNetDiskStatus;
    @BindView(R.id.tv_verysync_status)
    TextView tvVerysyncStatus;
    @BindView(R.id.tv_device_statu)
    TextView tv_device_statu;
    @BindView(R.id.tv_vault_statu)
    TextView tv_vault_statu;

    /**
     * Set by clearCache before its worker starts and reset only when MSG_CLEAR_CACHE_FINISHED is
     * handled, so taps during a running clear do nothing.
     */
    private boolean mClearCacheRunning = false;

    /**
     * Created in initViews, which initData calls before getCacheSize, so the size thread finds it
     * already set.
     */
    private HandlerUtil.StaticHandler mHandler;

    /**
     * Shared spinner for both update checks. closeCircleDialog sets it back to null after
     * dismissing, so showCircleDialog builds a fresh one next time.
     */
    private CircleProgressDialog mCircleDialog = null;
    private RxPermissions rxPermissions;

    /**
     * Same object as this, kept for use inside anonymous callbacks and dialogs.
     */
    private Activity mActivity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * Order matters: initViews creates mHandler before getCacheSize starts a thread that posts to
     * it, and rxPermissions is set before any row click can request permissions.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mActivity = this;
        initViews();
        getCacheSize();
        rxPermissions = new RxPermissions(this);
        getP().init();
    }

    @Override
    public SettingActivityP newP() {
        return new SettingActivityP();
    }


    /**
     * Re-applies row visibility from the stored BaseValue.supportFucntion on every resume, so rows
     * and status labels refresh after the user returns from a sub-screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onSupportFunctionEvent(BaseValue.supportFucntion);
    }

    /**
     * A value of zero or less hides the device, firmware, remote, share, Wi-Fi, password and vault
     * rows and returns without asking the presenter for anything. Otherwise each DMSupportFunction
     * test toggles one row, and rows that carry a status label also request that status.
     */
    public void onSupportFunctionEvent(int SupportFunction) { //设置项支持查询
        if(SupportFunction<=0){
            layout_device.setVisibility(View.GONE);
            sett_fw_update.setVisibility(View.GONE);
            layout_remote.setVisibility(View.GONE);
            bt_sett_share_layout.setVisibility(View.GONE);
            layout_wifi.setVisibility(View.GONE);
            updatePasswordModifyView(false,false);
            updateVaultView(false,false);
            return;
        }
        layout_device.setVisibility(View.VISIBLE);
        sett_fw_update.setVisibility(View.VISIBLE);
        bt_sett_share_layout.setVisibility(View.VISIBLE);
        // updateVaultView also toggles this row, so whichever of the two runs last decides whether
        // it shows.
        if (DMSupportFunction.isSupportVault(SupportFunction)) {
            layout_vault.setVisibility(View.VISIBLE);
        } else {
            layout_vault.setVisibility(View.GONE);
        }
        if (DMSupportFunction.isSupportWifi(SupportFunction)) {
            layout_wifi.setVisibility(View.VISIBLE);
        } else {
            layout_wifi.setVisibility(View.GONE);
        }
        // Support for remote AP with IP controls the device-information row, not the remote-access
        // row checked next.
        if (DMSupportFunction.isSupportRemoteApWithIp(SupportFunction)) {
            bt_sett_info_layout.setVisibility(View.VISIBLE);
        } else {
            bt_sett_info_layout.setVisibility(View.GONE);
        }
        if (DMSupportFunction.isSupportRemoteAccess(SupportFunction)) {
            layout_remote.setVisibility(View.VISIBLE);
        } else {
            layout_remote.setVisibility(View.GONE);
        }

        if (DMSupportFunction.isSupportControlMount(SupportFunction)) { //U盘挂载控制页面支持查询
            sett_udisk_layout.setVisibility(View.VISIBLE);
        } else {
            sett_udisk_layout.setVisibility(View.GONE);
        }
        // The status is requested only while the row is visible; onGetBTEnabledStatusEvent is the
        // method that writes a status into tvBTStatus.
        if (DMSupportFunction.isSupportBt(SupportFunction)) {
            layout_bt.setVisibility(View.VISIBLE);
            getP().getBTEnabledSatus();
        } else {
            layout_bt.setVisibility(View.GONE);
        }
        if (DMSupportFunction.isSupportDbScanEnable(SupportFunction)) {
            layoutIntelligentSett.setVisibility(View.VISIBLE);
        } else {
            layoutIntelligentSett.setVisibility(View.GONE);
        }

        if (DMSupportFunction.isSupportVerysync(SupportFunction)){ //允许使用verysync服务器，某机型不存在该功能不允许让用户看到
            layoutVerysynctSett.setVisibility(View.VISIBLE);
            getP().getVerysyncEnabled();
        } else {
            layoutVerysynctSett.setVisibility(View.GONE);
        }

        // Even when supported, the row stays hidden and no status is requested for any device
        // whose BaseValue.DeviceName contains "A2".
        if(DMSupportFunction.isSupportBaiduNetDisk(SupportFunction)){
            if(BaseValue.DeviceName.contains("A2")){
                layoutBaiduNetDiskSett.setVisibility(View.GONE);
            }
            else{
                layoutBaiduNetDiskSett.setVisibility(View.VISIBLE);
                getP().getBaiduNetDiskEnabled();
            }
        } else {
            layoutBaiduNetDiskSett.setVisibility(View.GONE);
        }
        // Called at the end of every pass with a positive value, whatever rows ended up visible.
        getP().checkAllConfig();
    }

    /**
     * Only statuses 0 and 1 change the label. Any other value from DMBTEnabled.getStatus leaves
     * the previous text in place.
     */
    public void onGetBTEnabledStatusEvent(DMBTEnabled status) { //获取蓝牙开关状态回调
        switch (DMBTEnabled.getStatus(status)) {
            case 0:
                tvBTStatus.setText(getText(R.string.DM_Settins_Ancillary_Functions_Bt_Status_Off));
                break;
            case 1:
                tvBTStatus.setText(getText(R.string.DM_Settins_Ancillary_Functions_Bt_Status_On));
                break;
        }
    }

    /**
     * Reuses the Bluetooth on/off strings: 1 shows on, 0 shows off, and any other value leaves the
     * label unchanged.
     */
    public void onGetVerysyncEnable(int status){
        if(status == 1){
            tvVerysyncStatus.setText(R.string.DM_Settins_Ancillary_Functions_Bt_Status_On);
        } else if(status == 0){
            tvVerysyncStatus.setText(R.string.DM_Settins_Ancillary_Functions_Bt_Status_Off);
        }
    }

    /**
     * Same 1/0 mapping as onGetVerysyncEnable, applied to tvBaiduNetDiskStatus.
     */
    public void onGetBaiduNetDiskEnable(int status){
        if(status == 1){
            tvBaiduNetDiskStatus.setText(R.string.DM_Settins_Ancillary_Functions_Bt_Status_On);
        } else if(status == 0){
            tvBaiduNetDiskStatus.setText(R.string.DM_Settins_Ancillary_Functions_Bt_Status_Off);
        }
    }

    /**
     * When enabled, the row is shown and its label reads set or not set depending on isExitVault.
     * When disabled, the row is hidden and the label keeps its old text.
     */
    public void updateVaultView(boolean isEnable, boolean isExitVault) {  //保险箱模块选择层
        if(isEnable){
            layout_vault.setVisibility(View.VISIBLE);
            if(isExitVault){
                tv_vault_statu.setText(R.string.DM_Setting_Access_Password_Set);
            } else {
                tv_vault_statu.setText(R.string.DM_Setting_Access_Password_Notset);
            }
        } else {
            layout_vault.setVisibility(View.GONE);
        }
    }

    /**
     * The password row appears only when isLogin is true. onClick later sends its label text as
     * the pwd_state extra, so the localized set/not-set string is the state PasswordModifyActivity
     * receives.
     */
    public void updatePasswordModifyView(boolean isLogin,boolean isPwdSet){
        if(isLogin){
            rlty_sett_password.setVisibility(View.VISIBLE);
            if(isPwdSet){
                tv_device_statu.setText(R.string.DM_Setting_Access_Password_Set);
            } else {
                tv_device_statu.setText(R.string.DM_Setting_Access_Password_Notset);
            }
        } else {
            rlty_sett_password.setVisibility(View.GONE);
        }
    }

    /**
     * For a version check only the new-firmware dot changes, and a null ota counts as no newer
     * version. For a user-started update the spinner closes first. Then either the upgrade helper
     * opens, using the V2 flow when the device supports it and V1 otherwise, or a toast says the
     * firmware is current. Any other request code is ignored.
     */
    public void onGetOTA(int requestCode, IDMOTA ota) { // ota检查回调
        if (requestCode == REQUEST_CODE_OTA_CHECK_VERSION) {
            if (ota != null && ota.hasLastVersion()) {
                iv_setting_fw_new_version_notify.setVisibility(View.VISIBLE);
            } else {
                iv_setting_fw_new_version_notify.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_CODE_OTA_UPDATE) {
            closeCircleDialog();
            if (ota != null && ota.hasLastVersion()) {
                OTAFwUpgradeHepler.OTAVersion otaVersion = DMSupportFunction.isSupportOtaV2(BaseValue.supportFucntion) ? OTAFwUpgradeHepler.OTAVersion.V2 : OTAFwUpgradeHepler.OTAVersion.V1;
                new OTAFwUpgradeHepler(mActivity, 2, ota,otaVersion).show();
            } else {
                Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.DM_setting_getotaupgrade_is_the_latest_version), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Besides wiring every row to onClick, this creates mHandler, which getCacheSize needs.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.titlebar_title);
        title.setText(R.string.DM_Sidebar_Set);
        // The FAQ row is hidden when the default language code is zh. Its click listener is still
        // registered below, but a hidden row receives no taps.
        if (Locale.getDefault().getLanguage().trim().toLowerCase().equals("zh")) {
            bt_sett_faq_layout.setVisibility(View.GONE);
        }
        FrameLayout leftModule = (FrameLayout) findViewById(R.id.layout_back);
        ImageView leftImage = (ImageView) findViewById(R.id.titlebar_left);
        leftImage.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        leftModule.setOnClickListener(this);
        bt_sett_info_layout.setOnClickListener(this);
        bt_sett_share_layout.setOnClickListener(this);
        layout_wifi.setOnClickListener(this);
        bt_sett_feedback_layout.setOnClickListener(this);
        bt_sett_about_check_update_layout.setOnClickListener(this);
        sett_cacheclear_layout.setOnClickListener(this);
        bt_sett_faq_layout.setOnClickListener(this);
        sett_fw_update.setOnClickListener(this);
        layout_vault.setOnClickListener(this);
        layout_more.setOnClickListener(this);
        layout_remote.setOnClickListener(this);
        sett_udisk_layout.setOnClickListener(this);
        layout_about_airdisk.setOnClickListener(this);
        rlty_sett_password.setOnClickListener(this);
        layout_samba.setOnClickListener(this);
        layout_bt.setOnClickListener(this);
        layoutIntelligentSett.setOnClickListener(this);
        layoutVerysynctSett.setOnClickListener(this);
        layoutBaiduNetDiskSett.setOnClickListener(this);
        mHandler = new HandlerUtil.StaticHandler(mMessageListener);
    }

    public void startInstall(Context context) {
        File file = new File(SoftwareDownloadTask.OTAUPGRADE_FILEPATH + File.separator + "test.apk");
        if (file.exists()) {
            System.out.println("sdfsd");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Dispatches on the clicked view's id. Most rows just start their sub-screen, while the
     * check-update, feedback, cache and firmware rows start work here, and several branches log an
     * analytics event afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            // App-update check: the spinner appears only once storage permissions are granted, and
            // then checkInternet(1) probes connectivity before continuing to doUpdateChk. A
            // refusal only shows a toast.
            case R.id.bt_sett_about_check_update_layout:
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            showCircleDialog();
                            checkInternet(1);
                        } else {
                            Toast.makeText(SettingsActivity.this, R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.bt_sett_info_layout:
                startActivity(new Intent(this, DeviceInfoActivity.class));
                MobclickAgent.onEvent(this, "Settings_Clear_DeviceInformation");
                break;
            // With a zh locale, this path asks for storage and camera permissions and runs
            // checkInternet(3), whose success shows an in-app feedback dialog. Any other locale
            // gets the mail dialog from showFeedBackDialog straight away. The event is logged on
            // both paths, before the permission answer arrives.
            case R.id.bt_sett_feedback_layout:
                if (Locale.getDefault().getLanguage().trim().toLowerCase().equals("zh")) {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                checkInternet(3);
                            } else {
                                Toast.makeText(SettingsActivity.this, R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    showFeedBackDialog();
                }
                MobclickAgent.onEvent(this, "Settings_Feedback");
                break;
            case R.id.bt_sett_faq_layout:
                startActivity(new Intent(this, HelpCenterActivity.class));
                MobclickAgent.onEvent(this, "Settings_HelpCenter");
                break;
            // clearCache returns at once if a clear is already running, but the event is still
            // logged.
            case R.id.sett_cacheclear_layout:
                clearCache();
                MobclickAgent.onEvent(this, "Settings_Clear_Cache");
                break;
            case R.id.sett_udisk_layout:
                startActivity(new Intent(this, UdiskSettingActivity.class));
                break;
            // Firmware upgrade: the spinner comes first, then getUpdateInfo chooses between the
            // cached OTA info and a fresh presenter request.
            case R.id.sett_fw_update:
                showCircleDialog();
                getUpdateInfo();
                MobclickAgent.onEvent(this, "Settings_FW_Upgrade");
                break;
            case R.id.layout_wifi:
                startActivity(new Intent(this, UDiskWiFiSSIDSettingsActivity.class));
                break;
            case R.id.layout_vault:
                startActivity(new Intent(this, VaultSettingActivity.class));
                break;
            case  R.id.layout_remote:
                startActivity(new Intent(this, RemoteSettingActivity.class));
                break;
            case R.id.bt_sett_share_layout:
                startActivity(new Intent(this, ShareAirDiskActivity.class));
                break;
            case R.id.sett_more_layout:
                startActivity(new Intent(this, MoreSettingActivity.class));
                MobclickAgent.onEvent(this, "Settings_AdvancedSettings");
                break;
            case R.id.bt_sett_about_airdisk_layout:
                startActivity(new Intent(this, AboutAirDiskActivity.class));
                break;
            case R.id.rlty_sett_password:
                Intent it = new Intent(this, PasswordModifyActivity.class);
                it.putExtra("pwd_state",tv_device_statu.getText().toString());
                startActivity(it);
                break;
            case R.id.sett_bt_layout:
                startActivity(new Intent(this, BTSettingActivity.class));
                break;
            case R.id.layout_samba:
                startActivity(new Intent(this, SambaActivity.class));
                break;
            case R.id.bt_intelligent_sett_layout:
                startActivity(new Intent(this, IntelligentClassActivity.class));
                break;
            case R.id.verysync_sett_layout:
                startActivity(new Intent(this, VerysyncSettingActivity.class));
                break;
            case R.id.baidunetdisk_sett_layout:
                startActivity(new Intent(this, BaiduNetDiskSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Mail feedback dialog built by showFeedBackDialog, held so that onDestroy can dismiss it.
     */
    MessageDialog feedBackDialog;
    /**
     * Acts only on a dialog still on screen. A dialog closed some other way keeps its reference
     * until the next showFeedBackDialog replaces it.
     */
    private void closeFeedBackDialog() {
        if(feedBackDialog!=null && feedBackDialog.isShowing()){
            feedBackDialog.dismiss();
            feedBackDialog = null;
        }
    }
    /**
     * Shows the feedback text with the mail address from a string resource as underlined
     * sub-content. Tapping the message sends an ACTION_SEND intent of type message/rfc822 to that
     * address, with empty subject and body, through a chooser. If no activity can take it, a toast
     * says no mail client is installed.
     */
    private void showFeedBackDialog() {
        feedBackDialog = new MessageDialog(mActivity, 1);
        feedBackDialog.setTitleContent(getString(R.string.DM_Settings_Feedback_Title));
        String messageStr = getString(R.string.DM_Settings_Feedback_Txt_Tip);
        String emailAddress = getString(R.string.DM_Settings_Feedback_Email);
        feedBackDialog.setMessage(messageStr);
        feedBackDialog.setSubContent(emailAddress);
        feedBackDialog.setSubContentColor(R.color.main_green_sub);
        feedBackDialog.setSubContentUnderLine();
        feedBackDialog.setLeftBtn(getString(R.string.DM_Control_Definite), (dialog1, which) -> {
            closeFeedBackDialog();
        });
        feedBackDialog.setMessageListener(v -> {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, "");
            try {
                // the user can choose the email
                Intent chooser = Intent.createChooser(email, "Send mail...");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooser);

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(SettingsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        });
        feedBackDialog.show();
    }

    /**
     * Runs on the handler's thread for results from both worker threads. After a clear it shows 0
     * bytes without measuring again, resets mClearCacheRunning and shows a success toast.
     */
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_CACHE_FINISHED) {
                long size = (Long) msg.obj;
                updateCacheSize(size);
            } else if (msg.what == MSG_CLEAR_CACHE_FINISHED) {
                mClearCacheRunning = false;
                updateCacheSize(0);
                Toast.makeText(mActivity, getString(R.string.DM_Remind_Clear_Success), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Looks the label up on each call and formats the byte count with ConvertUtil.byteConvert.
     */
    private void updateCacheSize(long cacheSize) {
        TextView size = (TextView) findViewById(R.id.sett_cacheclear_size);
        size.setText(ConvertUtil.byteConvert(cacheSize, false));
    }

    /**
     * Measures the cache off the UI thread and hands the result back boxed as a Long in msg.obj,
     * which handleMessage unboxes.
     */
    private void getCacheSize() {
        new Thread() {
            public void run() {
                long size = FileOperationHelper.getInstance().getCacheSize();
                mHandler.obtainMessage(MSG_GET_CACHE_FINISHED, 0, 0, size).sendToTarget();
            }
        }.start();
    }

    /**
     * The label switches to the wait text immediately. Glide's memory cache is cleared here on the
     * UI thread, as Glide requires. The disk cache, the file cache and the backup-record table are
     * cleared on a worker thread, and its finished message then resets the guard flag.
     */
    private void clearCache() {
        if (mClearCacheRunning) {
            return;
        }
        mClearCacheRunning = true;

        TextView size = (TextView) findViewById(R.id.sett_cacheclear_size);
        size.setText(R.string.DM_Remind_Clear_Wait);
        Glide.get(getApplicationContext()).clearMemory();
        new Thread() {
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
                FileOperationHelper.getInstance().clearCache();
                BackupFileRecordDBHelper.getInstance().dropTable();
                mHandler.obtainMessage(MSG_CLEAR_CACHE_FINISHED).sendToTarget();
            }
        }.start();
    }

    /**
     * Holds only the latest probe. A new checkInternet call destroys the previous task before
     * starting another, and onDestroy destroys whichever is left.
     */
    private CommonAsync internetTask;

    /**
     * Pings a fixed list of three hosts off the UI thread through NetWorkUtil.manyPing and reads
     * its result as reachability. On success the request code picks the next step: 1 goes on to
     * the app-update check, 2 closes the spinner and reports the firmware as current, and 3 shows
     * the in-app feedback dialog. On failure the spinner closes and the no-network dialog appears;
     * an error only closes the spinner.
     */
    private void checkInternet(int requestcode) {
        CommonAsync.Runnable runnable = new CommonAsync.Runnable() {
            @Override
            public Object run() {
                NetWorkUtil netWorkUtil = new NetWorkUtil();
                List<String> list = new ArrayList<String>() {
                    {
                        add("114.114.114.114");
                        add("www.microsoft.com");
                        add("www.baidu.com");
                    }
                };
                //有网络
                return netWorkUtil.manyPing(list);
            }

            @Override
            public void stop() {
            }
        };
        CommonAsync.CommonAsyncListener listener = new CommonAsync.CommonAsyncListener() {
            @Override
            public void onResult(Object o) {
                // The cast takes manyPing's return value, passed through unchanged by run, as a
                // Boolean.
                if ((Boolean) o) {
                    if (requestcode == 1) {
                        doUpdateChk(mActivity);
                    } else if (requestcode == 2) {
                        closeCircleDialog();
                        Toast.makeText(getBaseContext(), getString(R.string.DM_setting_getotaupgrade_is_the_latest_version), Toast.LENGTH_LONG).show();
                    } else if (requestcode == 3) {
                        MessageDialog dialog = new MessageDialog(SettingsActivity.this, 1);
                        dialog.setTitleContent(getString(R.string.DM_Settings_Feedback_Title));
                        // The text is built as HTML so the appended address renders in a fixed
                        // green. This dialog is a local variable, so onDestroy does not dismiss
                        // it.
                        String messageStr = getString(R.string.DM_Settings_Feedback_Txt_Tip) + "<font color='#7FBE0D'>feedback@company.example</font>";
                        dialog.setMessage(Html.fromHtml(messageStr));
                        dialog.setLeftBtn(getString(R.string.DM_Control_Definite), (dialog1, which) -> {
                        });
                        dialog.show();
                    }
                } else {
                    closeCircleDialog();
                    showHaveNoNetDialog();
                }
            }

            @Override
            public void onError() {
                closeCircleDialog();
            }

            @Override
            public void onDestory() {
            }
        };
        if (internetTask != null) {
            internetTask.destory();
            internetTask = null;
        }
        internetTask = new CommonAsync(runnable, listener);
        // Each call hands the task a new cached thread pool from Executors.
        internetTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Current no-network dialog, dismissed by its OK button through closeHaveNoNetDialog and again
     * by onDestroy.
     */
    private MessageDialog dialog;

    private void showHaveNoNetDialog() {
        // Each call builds a new dialog and overwrites the field, so only the most recent one can
        // be dismissed through it.
        dialog = new MessageDialog(mActivity, 1);
        dialog.setTitleContent(getString(R.string.DM_Seeting_no_connected_network));
        String strMsg = getString(R.string.DM_Seeting_no_connected_network_tips);
        dialog.setMessage(strMsg);
        dialog.setLeftBtn(getString(R.string.DM_Update_Sure), (dialog1, which) -> {
            closeHaveNoNetDialog();
        });
        dialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, then clears the reference.
     */
    private void closeHaveNoNetDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Update client obtained from GalmeVia.getInstance() when the activity is built. doUpdateChk
     * resets its mode, listener and popup flag before every update call.
     */
    private GalmeVia mGalmeVia = GalmeVia.getInstance();

    /**
     * Uses the OTA info cached in BaseValue.dmota when present, closing the spinner first. A newer
     * version opens the upgrade helper; otherwise checkInternet(2) probes connectivity, with no
     * spinner, before the already-current toast. With nothing cached, the spinner stays up while
     * the presenter is asked with REQUEST_CODE_OTA_UPDATE, and onGetOTA closes it for that code.
     */
    private void getUpdateInfo() {
        IDMOTA info = BaseValue.dmota;
        if (info != null) {
            closeCircleDialog();
            if (info.hasLastVersion()) {
                OTAFwUpgradeHepler.OTAVersion otaVersion = DMSupportFunction.isSupportOtaV2(BaseValue.supportFucntion) ? OTAFwUpgradeHepler.OTAVersion.V2 : OTAFwUpgradeHepler.OTAVersion.V1;
                new OTAFwUpgradeHepler(this, 2, info,otaVersion).show();
            } else {
                checkInternet(2);
            }
        } else {
            getP().getOTA(REQUEST_CODE_OTA_UPDATE);
        }
    }

    /**
     * Reuses the spinner if one is held. A new one is made non-cancelable, so the user cannot
     * dismiss it while a check runs.
     */
    private void showCircleDialog() {
        if (mCircleDialog == null) {
            mCircleDialog = new CircleProgressDialog(SettingsActivity.this, R.style.Progress_Dialog);
            mCircleDialog.setUnCancelable();
        }
        mCircleDialog.show();
    }

    /**
     * Does nothing when no spinner is showing; otherwise it dismisses the spinner and clears the
     * reference.
     */
    private void closeCircleDialog() {
        if (mCircleDialog != null && mCircleDialog.isShowing()) {
            mCircleDialog.dismiss();
            mCircleDialog = null;
        }
    }

    /**
     * Checks the network state again through NetHelper before calling the update client, and shows
     * the no-network dialog if it is down. The listener closes the spinner for every status, then
     * shows the forced or optional update dialog, or a toast for no update or no Wi-Fi. Unknown
     * statuses show nothing. Auto popup is switched off before update() starts.
     */
    public void doUpdateChk(Activity activity) {
        if (NetHelper.isNetworkAvailable(activity)) {
            mGalmeVia.setmUpdateModeType(GalmeVia.UpdateModeType.DM);
            mGalmeVia.setUpdateOnlyWifi(false);
            mGalmeVia.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    closeCircleDialog();
                    // 6: optional update, 0: forced update, 1/3: no update, 2: no Wi-Fi
                    switch (updateStatus) {
                        // Statuses 1 and 3 show the same no-update toast, and status 2 reuses the
                        // Wi-Fi disconnected string.
                        case 0:
                            mGalmeVia.showForceUpdateDialog(activity, updateInfo);
                            break;
                        case 1:
                            Toast.makeText(activity, activity.getString(R.string.DM_Remind_Set_NoUpdate), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(activity, activity.getString(R.string.DM_MDNS_Disconect_WiFi), Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(activity, activity.getString(R.string.DM_Remind_Set_NoUpdate), Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            mGalmeVia.showUpdateDialog(activity, updateInfo);
                            break;
                        default:
                            break;
                    }
                }
            });
            mGalmeVia.setUpdateAutoPopup(false);
            mGalmeVia.update(activity);

        } else {
            closeCircleDialog();
            showHaveNoNetDialog();
        }
    }

    /**
     * Destroys the pending reachability task, then dismisses the no-network, spinner and
     * mail-feedback dialogs if they are showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (internetTask != null) {
            internetTask.destory();
            internetTask = null;
        }
        closeHaveNoNetDialog();
        closeCircleDialog();
        closeFeedBackDialog();
    }
}
