/*
 * Drives a side menu that shows the state of the connected device (name, firmware, storage,
 * battery, network, media-scan progress) and turns row taps into feature screens or setup dialogs.
 * Plain device queries run through RequestTask: each getX method starts one task with a request
 * code, the SDK call runs on a worker thread, and onPostExecute applies the reply to the views.
 * Feature checks go through the lazily created presenter from getP(), which answers through the
 * public onGet... callbacks. Refreshes are also started by the SDK status listener, a broadcast
 * receiver and the on...Event methods. The cached mStorage reply, mExtNetWorkMode and
 * suppotRemoteAp carry results from those replies into later taps and events, and onDestroy
 * removes the listener, receiver and presenter that initViews set up.
 */
package com.zenribex.nasi.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dm.xunlei.udisk.Network.Dialog.AlertDmDialogDefault;
import com.dm.xunlei.udisk.wificonnect.UDiskWiFiInternetSettingsActivity;
import com.dm.xunlei.udisk.wificonnect.WiredSettingActivity;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMBTEnabled;
import com.zenribex.dmsdk.model.DMDbScanStatus;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMNetWorkInfo;
import com.zenribex.dmsdk.model.DMPower;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.zenribex.dmsdk.model.DMStorage;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.DMWifiSetting;
import com.zenribex.dmsdk.model.WiredInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BaseView;
import com.zenribex.nasi.R;
import com.zenribex.nasi.broadcastreciver.GlobalNetWorkListener;
import com.zenribex.nasi.db.BackupSettingDB;
import com.zenribex.nasi.event.BackupRefreshEvent;
import com.zenribex.nasi.event.NewFwEvent;
import com.zenribex.nasi.event.StorageEvent;
import com.zenribex.nasi.event.SupportFunctionEvent;
import com.zenribex.nasi.model.BakSetBean;
import com.zenribex.nasi.model.ExtNetWorkDisable;
import com.zenribex.nasi.present.MenuFragmentP;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.setting.BTSettingActivity;
import com.zenribex.nasi.setting.BaiduNetDiskSettingActivity;
import com.zenribex.nasi.setting.SettingsActivity;
import com.zenribex.nasi.setting.VaultSettingActivity;
import com.zenribex.nasi.setting.VerysyncSettingActivity;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.utils.HandlerUtil;
import com.zenribex.nasi.utils.NetWorkUtil;
import com.zenribex.nasi.utils.SPUtils;
import com.zenribex.nasi.view.MessageDialog;
import com.zenribex.nasi.view.ScrollMessageDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for every menu row and as the view half of the MenuFragmentP
 * presenter pair.
 */
public class MenuFragment extends Fragment implements View.OnClickListener, BaseView<MenuFragmentP> {
    /**
     * Request codes pick the branch taken in RequestTask.doInBackground and onPostExecute. A code
     * with no case in doInBackground returns null, and onPostExecute skips null results, so such a
     * code produces no visible change.
     */
    private static final int REQUEST_VERSION = 0;
    private static final int REQUEST_REMOTEAP = 1;
    private static final int REQUEST_WIFISETTING = 2;
    private static final int REQUEST_STORAGE = 3;
    private static final int REQUEST_POWER = 4;
    private static final int REQUEST_SYNCTIME = 5;
    private static final int REQUEST_PRIVATEVERSION = 6;
    private static final int REQUEST_CLIENT = 7;

    private static final int REQUEST_GET_SAFETYEXIT = 8;
    private static final int REQUEST_SET_SAFETYEXIT = 9;
    private static final int REQUEST_VAULT_STATE = 10;
    private static final int REQUEST_DropBox_STATE = 11;
    private static final int REQUEST_DB_SCAN_STATUE = 12;

    /**
     * Chooses which settings screen the network row opens: wireless goes through a
     * location-permission request to UDiskWiFiInternetSettingsActivity, and wired opens
     * WiredSettingActivity.
     */
    public enum ExtNetWorkMode {
        wireless, wired;
    }

    /**
     * Stays wireless until onGetExtNetWorkConfig receives a WiredInfo reply; an ExtNetWorkDisable
     * reply also sets it back to wireless.
     */
    ExtNetWorkMode mExtNetWorkMode = ExtNetWorkMode.wireless;//0 wireless 1 wired

    private TextView text_curDevice;
    private TextView text_storage;
    private ProgressBar storageProgressBar;
    private MainActivity mActivity;
    private LinearLayout layout_device_info;
    private RelativeLayout layout_info;
    private ImageView iv_icon;
    private ImageView iv_layout_new_tips;
    private RelativeLayout rlyt_layout_menu_network;
    private RelativeLayout rlyt_layout_menu_wifi;
    private RelativeLayout rlyt_layout_menu_setting;
    private RelativeLayout rlyt_layout_menu_download;
    private RelativeLayout rlyt_layout_menu_backup_manual;
    private RelativeLayout rlyt_layout_menu_backup_auto;
    private RelativeLayout rlyt_layout_menu_dropbox;
    private RelativeLayout rlyt_layout_menu_vault;
    private RelativeLayout rlyt_layout_bt;
    private RelativeLayout rlyt_layout_verysync;
    private RelativeLayout rlyt_layout_baidupan;
    private LinearLayout llyt_qr_scan;
    private ImageView iv_power;
    private ImageView iv_wired_statu;
    private TextView tv_layout_menu_wifi_status;
    private TextView tv_layout_menu_no_devive;
    private TextView tv_layout_menu_network_status;
    private TextView tv_set_app_ver;
    private TextView tv_set_fw_ver;
    private TextView tv_set_device_ip;
    private ProgressBar pb_scaning;
    /**
     * Registered in initBrocastReceiver and unregistered in onDestroy, so the field must hold the
     * same instance in both places.
     */
    private ReceiveBroadCast receiver;
    private String ssid = "";
    /**
     * Set by refreshConnectInfo when it is called before the fragment is added, so that
     * onCreateView can replay the refresh once the views exist.
     */
    private boolean connected = false;
    /**
     * A single slot shared by the vault dialogs. showVaultSwitchDialog will not open a second
     * dialog while this one is showing, and closePromptDialog clears it.
     */
    private Dialog promptDialog;

    /**
     * Backup spinner: lockScreen shows it, and releaseScreen or a finished-backup event in
     * onBackupRefreshEvent hides it.
     */
    private ProgressBar baking;

    /**
     * Non-null only between lockScreen and releaseScreen.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Last storage reply, cached by the REQUEST_STORAGE branch. The two backup rows read it, and
     * while it is null a tap on either of them does nothing.
     */
    private DMStorageInfo mStorage;

    private HandlerUtil.StaticHandler mHandler;

    /**
     * Token returned by DMSdk.attachListener in initViews; onDestroy passes it back to
     * removeListener.
     */
    private long mStateCookie;

    private View rootView;

    /**
     * Uptime stamps of the last four taps on the firmware-version text, oldest first;
     * judgeDevelopMode shifts them.
     */
    private long[] mHits = new long[4];

    /**
     * Written directly by the worker thread in the REQUEST_PRIVATEVERSION branch, shown by
     * judgeDevelopMode, and cleared in onDestroy.
     */
    private String privateVersion;

    /**
     * Set by onSupportFunctionEvent when the device reports remote-AP or wired support;
     * onStorageEvent uses it to decide whether to fetch the network config again.
     */
    private boolean suppotRemoteAp;

    /**
     * Created lazily by getP(), so read it through getP() rather than directly.
     */
    MenuFragmentP mPresenter;

    private RxPermissions rxPermissions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run right after inflation because it binds every view field that
        // refreshConnectInfo and resetUI use.
        rootView = inflater.inflate(R.layout.fragment_menu, null);
        initViews();
        // Replays a connection refresh that arrived before the view existed. Otherwise it clears
        // the device section so that no state from an earlier device is shown.
        if (connected)
            refreshConnectInfo();
        else
            resetUI();
        // Created from the host activity. The permission-gated rows in onClick need it, and they
        // can only be clicked after this view is returned.
        rxPermissions = new RxPermissions(getActivity());
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity stays null when the host is not a MainActivity. getDeviceNameAndShow,
        // fillData, the dialogs and most click paths dereference it.
        Activity hostActivity = this.getActivity();
        if (hostActivity instanceof MainActivity)
            mActivity = (MainActivity) hostActivity;

    }

    /**
     * Treats a null name, or one of length 0 or 1, as "not connected": it shows the unconnected
     * text and clears the device section. Any other name is shown exactly as passed in.
     */
    public void refreshSSID(String ssid) {
        if (!isAdded())
            return;
        if (ssid != null && ssid.length() > 1) {
            tv_layout_menu_wifi_status.setText(ssid);
        } else {
            tv_layout_menu_wifi_status.setText(getString(R.string.DM_Sidebar_Unconnect));
            resetUI();
        }
    }

    /**
     * Fills in the device name at once from BaseValue, then starts five independent background
     * requests. Their replies can arrive in any order, and each one updates only its own views.
     */
    public void refreshConnectInfo() {
        if (!isAdded()) {
            connected = true;
            return;
        }
        llyt_qr_scan.setVisibility(View.VISIBLE);
        getDeviceNameAndShow();
        getFwVersion();
        getStorageInfo();
        syncTime();
        getPrivateVersion();
        getDbScanStatus();
    }

    @Override
    public MenuFragmentP newP() {
        return new MenuFragmentP();
    }

    /**
     * Creates the presenter on first use and calls start(this) only at that point, so every later
     * call reuses the same started instance.
     */
    protected MenuFragmentP getP() {
        if (mPresenter == null) {
            mPresenter = newP();
            if (mPresenter != null)
                mPresenter.start(this);
        }
        return mPresenter;
    }

    /**
     * Each getX helper builds a new one-shot RequestTask on a new cached thread pool, so repeated
     * calls run side by side and never queue behind each other.
     */
    private void getFwVersion() {
        new RequestTask(REQUEST_VERSION).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * The task stores this reply in privateVersion itself and returns null, so onPostExecute makes
     * no UI change for this code.
     */
    private void getPrivateVersion() {
        new RequestTask(REQUEST_PRIVATEVERSION).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void syncTime() {
        new RequestTask(REQUEST_SYNCTIME).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Sums total and free space over every storage entry and multiplies both totals by 1024 before
     * formatting them. Example: totals 1000 and 3000 with free 500 and 1000 give total 4000 and
     * used 2500. Because used is multiplied by 100 before the integer division, the progress is
     * 250000 / 4000 = 62.
     */
    public void refreshStorageInfo(List<DMStorage> storageList) {
        long total = 0;
        long used = 0;
        for (DMStorage storage : storageList) {
            total += storage.total;
            used += storage.total - storage.free;
        }

        String curStorage = FileInfoUtils.getLegibilityFileSize(used * 1024);
        String totalStorage = FileInfoUtils.getLegibilityFileSize(total * 1024);
        text_storage.setText(curStorage + " / " + totalStorage);

        long fenmu = total;
        long result = used * 100;
        try {
            // When total is 0, the long division throws ArithmeticException, which is caught
            // below, so the bar keeps its previous value.
            int progress = (int) (result / fenmu);
            storageProgressBar.setProgress(progress);
        } catch (Exception e) {
            // ignore DivideByZero if fenmu is Zero
        }
    }


    /**
     * Reads the name from the global BaseValue.DeviceName rather than querying the device, then
     * shows the device section and toasts the name.
     */
    private void getDeviceNameAndShow() {
        String ssid = BaseValue.DeviceName;
        text_curDevice.setVisibility(View.VISIBLE);
        text_curDevice.setText(ssid);
        tv_layout_menu_no_devive.setVisibility(View.GONE);
        layout_device_info.setVisibility(View.VISIBLE);
        Toast.makeText(mActivity, String.format(getString(R.string.DM_Device_Connected_To), ssid), Toast.LENGTH_SHORT).show();
    }

    private void getStorageInfo() {
        new RequestTask(REQUEST_STORAGE).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Called from the SDK listener's onPwdChanged, from onSupportFunctionEvent when power is
     * supported, and from onStorageEvent.
     */
    private void getPowerInfo() {
        new RequestTask(REQUEST_POWER).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void getDbScanStatus() {
        new RequestTask(REQUEST_DB_SCAN_STATUE).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void getSafetyExit() {
        new RequestTask(REQUEST_GET_SAFETYEXIT).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * The reply is an int: onPostExecute shows a "success" toast for 0 and a "fail" toast for any
     * other value.
     */
    private void setSafetyExit() {
        new RequestTask(REQUEST_SET_SAFETYEXIT).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * The reply is a boolean from a ping; onPostExecute shows the dropbox row when it is true and
     * hides it when it is false.
     */
    private void getDropBoxStatu() {
        new RequestTask(REQUEST_DropBox_STATE).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Status 1 selects the charging icons and status 3 always shows power_0; any other status uses
     * the plain icons. The level thresholds are strict, so 90 maps to power_4 (90 > 90 is false,
     * 90 > 70 is true) and 10 maps to power_0.
     */
    public void refreshPowerInfo(DMPower power) {
        if (power.getStatus() == 1) { // charging
            if (power.getPower() > 90)
                iv_power.setImageResource(R.drawable.power_5_charging);
            else if (power.getPower() > 70)
                iv_power.setImageResource(R.drawable.power_4_charging);
            else if (power.getPower() > 50)
                iv_power.setImageResource(R.drawable.power_3_charging);
            else if (power.getPower() > 30)
                iv_power.setImageResource(R.drawable.power_2_charging);
            else if (power.getPower() > 10)
                iv_power.setImageResource(R.drawable.power_1_charging);
            else
                iv_power.setImageResource(R.drawable.power_0_charging);
        } else if (power.getStatus() == 3) {
            iv_power.setImageResource(R.drawable.power_0);
        } else {
            if (power.getPower() > 90)
                iv_power.setImageResource(R.drawable.power_5);
            else if (power.getPower() > 70)
                iv_power.setImageResource(R.drawable.power_4);
            else if (power.getPower() > 50)
                iv_power.setImageResource(R.drawable.power_3);
            else if (power.getPower() > 30)
                iv_power.setImageResource(R.drawable.power_2);
            else if (power.getPower() > 10)
                iv_power.setImageResource(R.drawable.power_1);
            else
                iv_power.setImageResource(R.drawable.power_0);
        }
    }


    /**
     * Runs only while the fragment is added. It shows the app version, then reads the phone's
     * current Wi-Fi SSID, but only while GlobalNetWorkListener reports a connection.
     */
    private void fillData() {
        if (isAdded()) {
            //APP_VERSION
            String myVersion = String.format(mActivity.getResources()
                            .getString(R.string.DM_Sidebar_APP_Version),
                    AndroidConfig.getVersionName(mActivity));
            System.out.println("APP_VERSION :" + myVersion);
            tv_set_app_ver.setText(myVersion);

            String ssid = null;
            if (GlobalNetWorkListener.connected.get()) {
                WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                }
            }
            // The platform usually returns the SSID wrapped in double quotes, which are stripped
            // here. A null or one-character value is treated as not connected and clears the
            // device section.
            if (ssid != null && ssid.length() > 1)
                tv_layout_menu_wifi_status.setText(ssid.replaceAll("\"", ""));
            else {
                tv_layout_menu_wifi_status.setText(getString(R.string.DM_Sidebar_Unconnect));
                resetUI();
            }
        }
    }

    /**
     * Binds every view and click target, hides the rows that depend on later replies, attaches the
     * SDK status listener, and then fills the static data, registers the receiver and creates the
     * presenter. mHandler is created before attachListener because the listener's unmount branch
     * posts to it.
     */
    private void initViews() {
        tv_layout_menu_wifi_status = (TextView) rootView.findViewById(R.id.tv_layout_menu_wifi_status);
        tv_layout_menu_network_status = (TextView) rootView.findViewById(R.id.tv_layout_menu_network_status);
        // This field is bound to the cur_devive_ssid view; resetUI shows it and the device-info
        // paths hide it.
        tv_layout_menu_no_devive = (TextView) rootView.findViewById(R.id.tv_layout_menu_cur_devive_ssid);
        tv_set_app_ver = (TextView) rootView.findViewById(R.id.tv_set_app_ver);
        tv_set_fw_ver = (TextView) rootView.findViewById(R.id.tv_set_fw_ver);
        tv_set_device_ip = (TextView) rootView.findViewById(R.id.tv_set_device_ip);
        tv_set_fw_ver.setOnClickListener(this);
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        pb_scaning = (ProgressBar) rootView.findViewById(R.id.pb_scaning);
        iv_layout_new_tips = (ImageView) rootView.findViewById(R.id.iv_layout_new_tips);
        rlyt_layout_menu_network = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_network);
        rlyt_layout_menu_wifi = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_wifi);
        rlyt_layout_menu_setting = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_setting);
        rlyt_layout_menu_download = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_download);
        rlyt_layout_menu_backup_manual = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_backup_manual);
        rlyt_layout_menu_backup_auto = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_backup_auto);
        layout_info = (RelativeLayout) rootView.findViewById(R.id.layout_info);
        rlyt_layout_menu_dropbox = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_dropbox);
        rlyt_layout_menu_vault = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_vault);
        rlyt_layout_bt = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_bt);
        layout_device_info = (LinearLayout) rootView.findViewById(R.id.layout_device_info);
        storageProgressBar = (ProgressBar) rootView.findViewById(R.id.device_storage_progress);
        iv_power = (ImageView) rootView.findViewById(R.id.device_power);
        text_curDevice = (TextView) rootView.findViewById(R.id.device_ssid);
        text_storage = (TextView) rootView.findViewById(R.id.device_storage_info);
        iv_wired_statu = (ImageView) rootView.findViewById(R.id.iv_wired_statu);
        llyt_qr_scan = (LinearLayout) rootView.findViewById(R.id.llyt_qr_scan);
        // Stays hidden until refreshConnectInfo shows it; resetUI hides it again.
        llyt_qr_scan.setVisibility(View.GONE);
        rlyt_layout_verysync = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_verysync);
        rlyt_layout_baidupan = (RelativeLayout) rootView.findViewById(R.id.rlyt_layout_menu_baidupan);

        iv_icon.setOnClickListener(this);
        rlyt_layout_menu_wifi.setOnClickListener(this);
        rlyt_layout_menu_network.setOnClickListener(this);
        rlyt_layout_menu_setting.setOnClickListener(this);
        rlyt_layout_menu_download.setOnClickListener(this);
        rlyt_layout_menu_backup_manual.setOnClickListener(this);
        rlyt_layout_menu_backup_auto.setOnClickListener(this);
        rlyt_layout_menu_dropbox.setOnClickListener(this);
        rlyt_layout_menu_vault.setOnClickListener(this);
        rlyt_layout_bt.setOnClickListener(this);
        llyt_qr_scan.setOnClickListener(this);
        rlyt_layout_verysync.setOnClickListener(this);
        rlyt_layout_baidupan.setOnClickListener(this);

        // Both start hidden. onGetExtNetWorkConfig and onSupportFunctionEvent decide whether they
        // appear, based on what the device reports.
        iv_wired_statu.setVisibility(View.GONE);
        rlyt_layout_menu_network.setVisibility(View.GONE);
        baking = (ProgressBar) rootView.findViewById(R.id.baking);

        // Overrides dispatchMessage only to call super, so it behaves like a plain StaticHandler.
        mHandler = new HandlerUtil.StaticHandler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
            }

        };
        // Every status callback from the SDK is routed to a refresh here. The returned cookie is
        // kept so that onDestroy can detach exactly this listener.
        mStateCookie = DMSdk.getInstance().attachListener(new DMSdk.DMDeviceStatusChangeListener() {

            @Override
            public void onDiskMountChanged(boolean mounted) {
                // On mount, storage is queried again and the reply re-shows the bar. On unmount,
                // the bar and info are hidden through mHandler rather than changed directly inside
                // the callback.
                if (mounted) {
                    getStorageInfo();
                } else {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            storageProgressBar.setVisibility(View.INVISIBLE);
                            layout_info.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onPwdChanged() {
                // Any power change triggers a new power query; the reply redraws the battery icon.
                getPowerInfo();
            }

            @Override
            public void onDbScanChanged() {
                getDbScanStatus();
            }
        });

        // fillData needs the views bound above, and getP() comes last so the presenter starts only
        // after the fragment is fully wired.
        fillData();
        initBrocastReceiver();
        getP();
    }

    /**
     * Any broadcast with this action makes the fragment request the network config again. The
     * receiver is registered on the activity, which is why onDestroy unregisters it there.
     */
    private void initBrocastReceiver() {
        receiver = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenribex.REFRESH_REMOTEAP");
        getActivity().registerReceiver(receiver, filter);
    }


    /**
     * Dispatches by view id. Some rows only call the presenter, which answers later through an
     * onGet... callback. Rows wrapped in rxPermissions act only after the request emits true,
     * which happens only when every listed permission is granted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                // Show Tips
                showTipDiaog();
                break;

            case R.id.rlyt_layout_bt:
                getP().checkBTEnabled();
                break;

            case R.id.rlyt_layout_menu_verysync:
                getP().checkVerysyncEnabled();
                break;

            case R.id.rlyt_layout_menu_baidupan:
                getP().checkBaiduNetDiskEnabled();
                break;

            // Only records an analytics event; it opens no screen.
            case R.id.rlyt_layout_menu_dropbox:
                MobclickAgent.onEvent(getActivity(), "Main_Manu_DropBox");
                break;

            case R.id.rlyt_layout_menu_network:
                // mExtNetWorkMode comes from the last onGetExtNetWorkConfig reply. The wireless
                // path asks for both location permissions before opening its settings screen.
                if (mExtNetWorkMode == ExtNetWorkMode.wireless) {
                    rxPermissions
                            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean isGranted) {
                                    if (isGranted) {
                                        mActivity.startActivity(new Intent(mActivity, UDiskWiFiInternetSettingsActivity.class));
                                    } else {
                                        Toast.makeText(getActivity(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                } else {
                    WiredSettingActivity.startActivity(mActivity, null);
                }
                break;

            case R.id.rlyt_layout_menu_wifi:
                mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;

            case R.id.rlyt_layout_menu_setting:
                mActivity.startActivity(new Intent(mActivity, SettingsActivity.class));
                break;

            // After permission is granted, the screen opens only when the cached storage has mount
            // status 1 and at least one storage entry. Mount status 0 shows a toast, and a null
            // cache or any other status does nothing.
            case R.id.rlyt_layout_menu_backup_auto:
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isGranted) {
                                if (isGranted) {
                                    if (mStorage != null && mStorage.getMountStatus() == 1
                                            && mStorage.getStorages() != null && mStorage.getStorages().size() > 0) {
                                        mActivity.startActivity(new Intent(mActivity, AutoBackupActivity.class));
                                    } else if (mStorage != null && mStorage.getMountStatus() == 0) {
                                        Toast.makeText(mActivity, R.string.DM_MDNS_Disk_Connect_PC_2, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();

                                }
                            }
                        });
                break;
            // Uses the same storage check as auto backup, but without asking for any permission
            // first.
            case R.id.rlyt_layout_menu_backup_manual:
                if (mStorage != null && mStorage.getMountStatus() == 1
                        && mStorage.getStorages() != null && mStorage.getStorages().size() > 0) {
                    mActivity.startActivity(new Intent(mActivity, ManualBackupActivity.class));
                } else if (mStorage != null && mStorage.getMountStatus() == 0) {
                    Toast.makeText(mActivity, R.string.DM_MDNS_Disk_Connect_PC_2, Toast.LENGTH_SHORT).show();
                }
                break;

            // Camera permission is requested together with the two storage permissions, and a
            // refusal of any one of them leads to the toast.
            case R.id.rlyt_layout_menu_download:
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isGranted) {
                                if (isGranted) {
                                    MobclickAgent.onEvent(getActivity(), "Main_Manu_Mydownload");
                                    mActivity.startActivity(new Intent(mActivity, MyDownloadActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                break;

            // The scanner is started with flag 1 in its bundle.
            case R.id.llyt_qr_scan:
                rxPermissions
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isGranted) {
                                if (isGranted) {
                                    Bundle b = new Bundle();
                                    b.putInt("flag", 1);
                                    QRScanActivity.startActivity(getActivity(), b);
                                } else {
                                    Toast.makeText(getContext(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                break;
            case R.id.rlyt_layout_menu_vault:
                // When the device's function mask lacks vault support, the dialog is shown and the
                // break skips the presenter call. Otherwise the presenter answers through
                // onGetVaultStatu.
                if (!DMSupportFunction.isSupportVault(BaseValue.supportFucntion)) {
                    showUnSupportVaultDialog();
                    break;
                }

                getP().getVaultStatu();
                MobclickAgent.onEvent(getActivity(), "Main_Manu_EncryptedSpace");
                break;
            case R.id.tv_set_fw_ver:
                // Each tap on the firmware text counts toward the four-tap check.
                judgeDevelopMode();
                break;
            default:
                break;
        }
    }


    /**
     * Any earlier prompt is closed first, so the slot holds only this one. The single button is
     * passed with count 1, and the negative callback cancels the dialog.
     */
    public void showUnSupportVaultDialog() {
        closePromptDialog();
        String[] buttons = {getString(R.string.DM_Control_Know)};
        String title = getString(R.string.DM_Set_SecureVault_FW_Not_Available);

        promptDialog = AlertDmDialogDefault.prompt(
                getActivity(),
                title,
                null,
                new AlertDmDialogDefault.OnPromptListener() {
                    @Override
                    public void onPromptPositive() {

                    }

                    @Override
                    public void onPromptNegative() {
                        promptDialog.cancel();
                    }

                    @Override
                    public void onPromptMid() {

                    }
                }, buttons, 1);

    }

    /**
     * The slot is cleared only when the dialog is still showing. A dialog that was already
     * dismissed or cancelled stays in the slot until it is replaced.
     */
    public void closePromptDialog() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
            promptDialog = null;
        }
    }

    /**
     * Only the confirm button acts: it asks MainActivity to rescan with false. Cancel just closes
     * the dialog.
     */
    protected void showTipDiaog() {
        MessageDialog dialog = new MessageDialog(mActivity, 2);
        dialog.setTitleContent(getString(R.string.DM_setting_getotaupgrade_successful_tips));
        dialog.setMessage(getString(R.string.DM_Disk_Dialog_Rescan_Device));
        dialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setRightBtn(getString(R.string.DM_Control_Definite), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.reScan(false);
            }
        });
        dialog.show();
    }

    /**
     * A one-shot AsyncTask bound to one request code. doInBackground runs the matching SDK call
     * off the main thread and returns its result as an Object. onPostExecute runs on the main
     * thread and casts that result according to the same code, so the return type of each SDK call
     * must match the cast used below.
     */
    class RequestTask extends AsyncTask<Void, Void, Object> {

        private int request;

        public RequestTask(int request) {
            this.request = request;
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object result = null;
            switch (request) {
                case REQUEST_VERSION:
                    result = DMSdk.getInstance().getFWVersion();
                    break;
                case REQUEST_PRIVATEVERSION:
                    // Stored in the field instead of returned, so result stays null for this code.
                    privateVersion = DMSdk.getInstance().getPrivateVersion();
                    break;
                case REQUEST_WIFISETTING:
                    result = DMSdk.getInstance().getDeviceWifiSettingInfo();
                    break;
                case REQUEST_STORAGE:
                    result = DMSdk.getInstance().getStorageInfo();
                    break;
                case REQUEST_POWER:
                    result = DMSdk.getInstance().getPowerInfo();
                    break;
                case REQUEST_SYNCTIME:
                    result = DMSdk.getInstance().syncTime();
                    break;
                case REQUEST_DB_SCAN_STATUE:
                    result = DMSdk.getInstance().getDbScanStatus();
                    break;

                case REQUEST_GET_SAFETYEXIT:
                    result = DMSdk.getInstance().getSafetyExit();
                    break;

                case REQUEST_SET_SAFETYEXIT:
                    result = DMSdk.getInstance().safetyExit();
                    break;

                case REQUEST_DropBox_STATE:
                    NetWorkUtil netWorkUtil = new NetWorkUtil();
                    // Pings the dropbox host; onPostExecute casts the returned value to boolean.
                    result = netWorkUtil.ping("www.dropbox.com");
                    break;

            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Views may be gone by the time a reply arrives, so replies are dropped when the
            // fragment is detached or the result is null.
            if (result != null && isAdded()) {
                switch (request) {
                    case REQUEST_VERSION:
                        // The version reply must be a String; it is formatted into the sidebar
                        // firmware label.
                        String temp = (String) result;
                        System.out.println("FW_VERSION:" + temp);
                        String showFwversion = String.format(mActivity.getResources()
                                .getString(R.string.DM_Sidebar_FW_Version), temp);
                        if (isAdded()) {
                            tv_set_fw_ver.setText(showFwversion);
                        }
                        break;

                    case REQUEST_POWER:
                        DMPower power = (DMPower) result;
                        System.out.println("power:" + power.getPower());
                        System.out.println("status:" + power.getStatus());
                        if (isAdded()) {
                            refreshPowerInfo(power);
                        }
                        break;
                    case REQUEST_WIFISETTING:
                        DMWifiSetting wifisetting = (DMWifiSetting) result;
                        // Quotes are stripped from the reported SSID before it is shown and
                        // toasted, in the same way getDeviceNameAndShow shows the global name.
                        if (isAdded() && (wifisetting != null || !TextUtils.isEmpty(BaseValue.DeviceName))) {
                            String ssid = "";
                            if (wifisetting != null)
                                ssid = wifisetting.getSsid().replace("\"", "");
                            else
                                ssid = BaseValue.DeviceName;
                            text_curDevice.setText(ssid);
                            text_curDevice.setVisibility(View.VISIBLE);
                            tv_layout_menu_no_devive.setVisibility(View.GONE);
                            layout_device_info.setVisibility(View.VISIBLE);
                            Toast.makeText(mActivity, String.format(getString(R.string.DM_Device_Connected_To), ssid), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case REQUEST_STORAGE:
                        // Cached before any checks so that the backup taps see the newest state,
                        // even when the reply is neither mounted nor unmounted.
                        DMStorageInfo storage = (DMStorageInfo) result;
                        mStorage = storage;

                        // Status 1 with a non-empty list shows the bar and the summed usage, and
                        // status 0 hides them. Any other status leaves the views as they were.
                        if (storage != null && storage.getMountStatus() == 1
                                && storage.getStorages() != null && storage.getStorages().size() > 0) {
                            if (isAdded()) {
                                storageProgressBar.setVisibility(View.VISIBLE);
                                layout_info.setVisibility(View.VISIBLE);
                                refreshStorageInfo(storage.getStorages());
                            }
                        } else if (storage != null && storage.getMountStatus() == 0) {
                            storageProgressBar.setVisibility(View.INVISIBLE);
                            layout_info.setVisibility(View.INVISIBLE);
                        }
                        break;

                    case REQUEST_DropBox_STATE:
                        if (result != null) {
                            boolean statu = (boolean) result;
                            if (statu) {
                                rlyt_layout_menu_dropbox.setVisibility(View.VISIBLE);
                            } else {
                                rlyt_layout_menu_dropbox.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case REQUEST_DB_SCAN_STATUE:
                        if (result != null) {
                            DMDbScanStatus dmDbScanStatus = (DMDbScanStatus) result;
                            // The spinner replaces the rescan icon only when the reply has
                            // errorCode 0 and status 1; any other reply restores the icon.
                            if (dmDbScanStatus.errorCode == 0 && dmDbScanStatus.status == 1) {
                                pb_scaning.setVisibility(View.VISIBLE);
                                iv_icon.setVisibility(View.GONE);
                            } else {
                                pb_scaning.setVisibility(View.GONE);
                                iv_icon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            pb_scaning.setVisibility(View.GONE);
                            iv_icon.setVisibility(View.VISIBLE);
                        }
                        break;

                    case REQUEST_SET_SAFETYEXIT:
                        // The SDK result is an int here, and 0 is treated as success.
                        if ((int) result == 0) {
                            Toast.makeText(mActivity, "success", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "fail", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Puts the menu back into the "no device" look: it clears the firmware, network and IP texts,
     * hides the device section, the QR row, the update badge and the feature rows, and shows the
     * rescan icon. Nothing happens while the fragment is detached.
     */
    public void resetUI() {
        if (!isAdded())
            return;
        pb_scaning.setVisibility(View.GONE);
        iv_icon.setVisibility(View.VISIBLE);
        llyt_qr_scan.setVisibility(View.GONE);
        tv_layout_menu_network_status.setText("");
        tv_layout_menu_no_devive.setVisibility(View.VISIBLE);
        layout_device_info.setVisibility(View.GONE);
        iv_layout_new_tips.setVisibility(View.GONE);
        tv_set_fw_ver.setText("");
        tv_set_device_ip.setVisibility(View.GONE);
        rlyt_layout_verysync.setVisibility(View.GONE);
        rlyt_layout_baidupan.setVisibility(View.GONE);
    }

    /**
     * Inner class so that onReceive can reach the fragment. Each broadcast it receives starts a
     * new network-config request.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("receive broadcast");
            getExtNetWorkConfig();
        }
    }

    /**
     * mType -1 hides the power icon, the network, backup, IP and vault entries. Any other mask
     * toggles each row by its support bit, and the power and network bits also start fresh
     * queries. The method always ends by querying the scan status and letting the presenter build
     * its function list.
     */
    public void onSupportFunctionEvent(SupportFunctionEvent event) {
        if (!isAdded()) {
            return;
        }
        if (event.mType == -1) {
            iv_power.setVisibility(View.GONE);
            rlyt_layout_menu_network.setVisibility(View.GONE);
            tv_layout_menu_network_status.setText("");
            rlyt_layout_menu_backup_manual.setVisibility(View.GONE);
            rlyt_layout_menu_backup_auto.setVisibility(View.GONE);
            tv_set_device_ip.setVisibility(View.GONE);
            onVaultVisiable(false);
        } else {
            if (DMSupportFunction.isSupportPower(event.mType)) {
                iv_power.setVisibility(View.VISIBLE);
                getPowerInfo();
            } else {
                iv_power.setVisibility(View.GONE);
            }
            // Remote-AP or wired support both count as network support. The flag set here also
            // lets later storage events fetch the network config again.
            if (DMSupportFunction.isSupportRemoteAP(event.mType) || DMSupportFunction.isSupportWired(event.mType)) {
                suppotRemoteAp = true;
                rlyt_layout_menu_network.setVisibility(View.VISIBLE);
                getExtNetWorkConfig();
            } else {
                suppotRemoteAp = false;
                rlyt_layout_menu_network.setVisibility(View.GONE);
            }

            // Backup support shows only the auto row. The model and name checks that follow can
            // still force the manual row visible, so they must stay after this block.
            if (DMSupportFunction.isSupportBackup(event.mType)) {
                rlyt_layout_menu_backup_auto.setVisibility(View.VISIBLE);
                rlyt_layout_menu_backup_manual.setVisibility(View.GONE);
            } else {
                rlyt_layout_menu_backup_manual.setVisibility(View.GONE);
                rlyt_layout_menu_backup_auto.setVisibility(View.GONE);
            }
            // Model "Q1", or a device name containing "A1" or "A2", shows the manual backup row
            // whatever the support mask says.
            if (BaseValue.model.equals("Q1")) {
                rlyt_layout_menu_backup_manual.setVisibility(View.VISIBLE);
            }
            if (BaseValue.DeviceName.contains("A1") || BaseValue.DeviceName.contains("A2")) {
                rlyt_layout_menu_backup_manual.setVisibility(View.VISIBLE);
            }
            if (DMSupportFunction.isSupportBt(event.mType)) {
                rlyt_layout_bt.setVisibility(View.VISIBLE);
            } else {
                rlyt_layout_bt.setVisibility(View.GONE);
            }
            if (DMSupportFunction.isSupportVerysync(event.mType)) {
                rlyt_layout_verysync.setVisibility(View.VISIBLE);
            } else {
                rlyt_layout_verysync.setVisibility(View.GONE);
            }
            if (DMSupportFunction.isSupportBaiduNetDisk(event.mType)) {
                // A device name containing "A2" hides this row even when the mask reports support.
                if (BaseValue.DeviceName.contains("A2")) {
                    rlyt_layout_baidupan.setVisibility(View.GONE);
                } else {
                    rlyt_layout_baidupan.setVisibility(View.VISIBLE);
                }
            } else {
                rlyt_layout_baidupan.setVisibility(View.GONE);
            }
            getDbScanStatus();
            getP().initFunctionListButton();
        }
    }

    /**
     * Runs only when BaseValue.Host is non-null and non-empty. It re-queries storage and power,
     * and the network config only on devices flagged by onSupportFunctionEvent. There is no
     * isAdded check here, but each reply checks isAdded in onPostExecute.
     */
    public void onStorageEvent(StorageEvent event) {
        if (BaseValue.Host != null && !BaseValue.Host.equals("")) {
            getStorageInfo();
            getPowerInfo();
            if (suppotRemoteAp)
                getExtNetWorkConfig();
        }
    }

    /**
     * The update badge shows whenever the event carries an OTA object and hides otherwise.
     */
    public void onNewFwEvent(NewFwEvent event) {
        if (event.getOta() != null) {
            iv_layout_new_tips.setVisibility(View.VISIBLE);
        } else {
            iv_layout_new_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the backup spinner and takes a screen-bright wake lock with ON_AFTER_RELEASE. Each
     * call creates a new lock and overwrites mWakeLock, so calls must alternate with releaseScreen
     * to release every lock taken.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void lockScreen() {
        baking.setVisibility(View.VISIBLE);
        PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakelock");
        mWakeLock.acquire();

    }

    /**
     * Hides the spinner, and releases and clears the lock only when one is held, so a call with no
     * lock changes only the spinner.
     */
    public void releaseScreen() {
        baking.setVisibility(View.GONE);
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Ignored unless the fragment is resumed. Only messages with what == 2 are handled. Type 0
     * uses the picture-backup texts and type 1 the contacts texts.
     */
    public void onBackupRefreshEvent(BackupRefreshEvent event) {
        if (!isResumed())
            return;

        if (event.type == 0) {
            if (event.message.what == 2) {
                boolean isBakContact = false;
                // The spinner stays up after a type-0 result when the stored settings for
                // BaseValue.mac have bakContacts == 1; the type-1 branch below hides it
                // unconditionally.
                BakSetBean bean = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                if (bean != null && bean.bakContacts == 1) {
                    isBakContact = true;
                }

                if (!isBakContact) {
                    baking.setVisibility(View.GONE);
                }

                Bundle b = event.message.getData();
                if (b != null) {

                    // RESULT_BACKUP true shows the success toast. Otherwise ERROR_CODE picks the
                    // message, and its default of -1 matches no case, so no toast appears.
                    boolean isBackedUp = b.getBoolean("RESULT_BACKUP", false);
                    if (isBackedUp) {
                        Toast.makeText(mActivity, getString(R.string.DM_Disk_backup_success_Picture), Toast.LENGTH_LONG).show();
                    } else {
                        int errorCode = b.getInt("ERROR_CODE", -1);
                        switch (errorCode) {
                            case 0:
                                Toast.makeText(mActivity, getString(R.string.DM_Remind_Operate_No_Disk), Toast.LENGTH_LONG).show();
                                break;

                            case 17:
                                Toast.makeText(mActivity, getString(R.string.DM_Remind_Operate_Stop), Toast.LENGTH_LONG).show();
                                break;

                            case 18:
                                Toast.makeText(mActivity, getString(R.string.DM_Disk_the_selected_file_has_been_backup), Toast.LENGTH_LONG).show();
                                break;

                            case 13:
                                // Code 13 is the only case that reads a count;
                                // RESULT_BACKEDUP_NUMBER is formatted into the failure text.
                                long num = b.getLong("RESULT_BACKEDUP_NUMBER");
                                Toast.makeText(mActivity, String.format(getString(R.string.DM_Disk_backup_fail_with_num), String.valueOf(num)), Toast.LENGTH_LONG).show();
                                break;

                            case 14:
                                Toast.makeText(mActivity, getString(R.string.DM_Disk_backup_exception), Toast.LENGTH_LONG).show();
                                break;

                            default:
                                break;

                        }
                    }
                }
            }
        } else if (event.type == 1) {
            // Unlike type 0, this always hides the spinner, and it adds case 16 with the
            // no-contacts message.
            if (event.message.what == 2) {
                baking.setVisibility(View.GONE);
                Bundle b = event.message.getData();
                if (b != null) {
                    boolean isBackedUp = b.getBoolean("RESULT_BACKUP", false);
                    if (isBackedUp) {
                        System.out.println("menu DM_Disk_backup_success_Contacts");
                        Toast.makeText(mActivity, getString(R.string.DM_Disk_backup_success_Contacts), Toast.LENGTH_LONG).show();
                    } else {
                        int errorCode = b.getInt("ERROR_CODE", -1);
                        switch (errorCode) {
                            case 0:
                                Toast.makeText(mActivity, getString(R.string.DM_Remind_Operate_No_Disk), Toast.LENGTH_LONG).show();
                                break;

                            case 17:
                                Toast.makeText(mActivity, getString(R.string.DM_Remind_Operate_Stop), Toast.LENGTH_LONG).show();
                                break;

                            case 18:
                                Toast.makeText(mActivity, getString(R.string.DM_Disk_contacts_has_been_backup), Toast.LENGTH_LONG).show();
                                break;

                            case 13:
                                Toast.makeText(mActivity, getString(R.string.DM_Disk_backup_fail_Contacts), Toast.LENGTH_LONG).show();
                                break;

                            case 14:
                                Toast.makeText(mActivity, getString(R.string.DM_Disk_backup_exception), Toast.LENGTH_LONG).show();
                                break;

                            case 16:
                                Toast.makeText(mActivity, getString(R.string.DM_Disk_have_no_contacts), Toast.LENGTH_LONG).show();
                                break;

                            default:
                                break;

                        }
                    }
                }
            }
        }
    }

    /**
     * Called with false when the support mask is -1; no other caller is shown in this class.
     */
    public void onVaultVisiable(boolean visiable) {
        rlyt_layout_menu_vault.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 请求终端的网络状态
     */
    private void getExtNetWorkConfig() {
        XLog.e("globle dialog", "getExtNetWorkConfig");
        // The presenter answers through onGetExtNetWorkConfig.
        getP().getExtNetWorkConfig();
    }

    /**
     * 终端网络状态接口回调
     */
    public void onGetExtNetWorkConfig(DMNetWorkInfo result) {
        // A null reply or a non-zero error code hides the network row. Otherwise the concrete
        // reply type sets mExtNetWorkMode and chooses between the SSID text and the wired icon. In
        // every branch, the device IP is written only when BaseValue.Host is non-null, does not
        // start with the loopback address and the reported IP is non-empty.
        if (!isAdded())
            return;
        if (result != null && result.errorCode == 0) {
            rlyt_layout_menu_network.setVisibility(View.VISIBLE);
            if (result instanceof DMRemoteAP) {
                mExtNetWorkMode = ExtNetWorkMode.wireless;
                iv_wired_statu.setVisibility(View.GONE);
                tv_layout_menu_network_status.setVisibility(View.VISIBLE);
                DMRemoteAP ap = (DMRemoteAP) result;
                boolean isConnected = ap.getIsConnect();
                tv_set_device_ip.setVisibility(View.GONE);
                if (isConnected) {
                    // A connected remote AP shows its SSID; a disconnected one shows the
                    // unconnected text and keeps the IP line hidden.
                    if (BaseValue.Host != null && !BaseValue.Host.startsWith("127.0.0.1") && !ap.getIp().isEmpty()) {
                        tv_set_device_ip.setVisibility(View.VISIBLE);
                        tv_set_device_ip.setText(String.format(getString(R.string.DM_Device_ip), ap.getIp()));
                    }
                    tv_layout_menu_network_status.setText(ap.getSsid());
                } else {
                    tv_layout_menu_network_status.setText(getString(R.string.DM_Sidebar_Unconnect));
                }
            } else if (result instanceof WiredInfo) {
                mExtNetWorkMode = ExtNetWorkMode.wired;
                iv_wired_statu.setVisibility(View.VISIBLE);
                tv_layout_menu_network_status.setVisibility(View.GONE);
                WiredInfo wiredInfo = (WiredInfo) result;
                tv_set_device_ip.setVisibility(View.GONE);
                // in_internet_ok 0 selects the connected icon and makes the IP line visible before
                // the host check, so the text is rewritten only when that check passes. Otherwise
                // is_cable_in 0 selects icon_wired_no_ip and any other value selects
                // icon_wired_no_plugin.
                if (wiredInfo.in_internet_ok == 0) {
                    tv_set_device_ip.setVisibility(View.VISIBLE);
                    iv_wired_statu.setImageResource(R.drawable.icon_wired_connect);
                    if (BaseValue.Host != null && !BaseValue.Host.startsWith("127.0.0.1") && !TextUtils.isEmpty(wiredInfo.ip)) {
                        tv_set_device_ip.setVisibility(View.VISIBLE);
                        tv_set_device_ip.setText(String.format(getString(R.string.DM_Device_ip), wiredInfo.ip));
                    }
                } else {
                    if (wiredInfo.is_cable_in == 0) {
                        iv_wired_statu.setImageResource(R.drawable.icon_wired_no_ip);
                    } else {
                        iv_wired_statu.setImageResource(R.drawable.icon_wired_no_plugin);
                    }
                }
            } else if (result instanceof ExtNetWorkDisable) {
                // This reply type still counts as wireless mode, so tapping the row takes the
                // wireless settings path.
                mExtNetWorkMode = ExtNetWorkMode.wireless;
                iv_wired_statu.setVisibility(View.GONE);
                tv_layout_menu_network_status.setVisibility(View.VISIBLE);
                tv_layout_menu_network_status.setText(getString(R.string.DM_SetUI_Device_Wireless_Closed));
                tv_set_device_ip.setVisibility(View.GONE);
            }
        } else {
            rlyt_layout_menu_network.setVisibility(View.GONE);
        }
    }

    /**
     * A null reply and a non-zero error code both show the same network-error toast. An open vault
     * goes straight to the file list, and a closed one offers the setup prompt.
     */
    public void onGetVaultStatu(DMIsOpeningVault result) {
        if (result != null) {
            if (result.errorCode == 0) {
                if (result.isOpen) {
                    startActivity(new Intent(mActivity.getBaseContext(), VaultAllFileActivity.class));
                } else {
                    showVaultSwitchDialog();
                }
            } else {
                Toast.makeText(getActivity(),
                        getString(R.string.DM_Get_EncryptedSpace_Status_Network_Error)
                        , Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.DM_Get_EncryptedSpace_Status_Network_Error)
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reply must not be null because errorCode is read first. Status 1 opens the download
     * screen, any other status shows the setup guide, and an error is only logged.
     */
    public void onGetBTEnabledStatus(DMBTEnabled enabled) {
        if (enabled.errorCode == 0) {
            int status = DMBTEnabled.getStatus(enabled);
            if (status == 1) {
                mActivity.startActivity(new Intent(mActivity, BtDownloadActivity.class));
            } else {
                showBTGuideDialog();
            }
        } else {
            XLog.e("getBTStatus fail code: " + enabled.errorCode);
        }
    }

    /**
     * -1 means the query failed and is only logged. Status 1 opens the screen, first showing a
     * reminder dialog unless "VERYSYNC_REMIND" was saved as true. The checkbox choice is saved
     * only when the user confirms, so cancelling keeps the old preference.
     */
    public void onGetVerysyncEnabled(int status) {
        if (status != -1) {
            if (status == 1) {
                isNotRemindDialogCheck = SPUtils.get(mActivity, "VERYSYNC_REMIND", false);
                if (!isNotRemindDialogCheck) {
                    ScrollMessageDialog dialog = new ScrollMessageDialog(getActivity(), 2);
                    dialog.setTitleContent(getString(R.string.DM_Sidebar_Verysync));
                    dialog.setMessage(getString(R.string.DM_Sidebar_Verysync_Tips));

                    dialog.setCheckBoxListener((buttonView, isChecked) -> isNotRemindDialogCheck = isChecked);

                    dialog.setLeftBtn(getString(R.string.DM_Control_Cancel), (dialog1, which) -> {

                    });
                    dialog.setRightBtn(getString(R.string.DM_Control_Definite), (dialog1, which) -> {
                        SPUtils.put(mActivity, "VERYSYNC_REMIND", isNotRemindDialogCheck);
                        mActivity.startActivity(new Intent(mActivity, VerysyncActivity.class));
                    });
                    dialog.show();
                } else {
                    mActivity.startActivity(new Intent(mActivity, VerysyncActivity.class));
                }
            } else {
                showVerysyncDialog();
            }
        } else {
            XLog.e("getVerysync fail");
        }
    }

    /**
     * Shared between the reminder dialog's checkbox listener and its confirm button. It is
     * reloaded from SPUtils each time the reminder may be shown.
     */
    private boolean isNotRemindDialogCheck = false;

    /**
     * Makes two blocking HTTP calls in sequence on the io scheduler. The first registers the
     * device and stores device_id in OkHttpUtils, and the second checks the binding with the
     * stored access token. The final reply is parsed on the main thread. Status "1" opens
     * BaiduNetdiskActivity and anything else opens OauthActivity. onError is empty, so a failed
     * request or parse ends the chain with no screen and no message.
     */
    private void checkBind() {
        Observable
            .fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String str = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/device?method=register&clienttype=111&channel=airdisk&device_type=" + OkHttpUtils.device_type + "&device_addr=" + OkHttpUtils.mac);
                    JSONObject data = JSON.parseObject(str);
                    OkHttpUtils.device_id = data.getString("device_id");
                    return OkHttpUtils.device_id;
                }
            })
            .map(new Func1<String, String>() {
                @Override
                public String call(String str) {
                    // The incoming str is ignored; the request reads OkHttpUtils.device_id, which
                    // the previous step has just set.
                    String s = OkHttpUtils.url + "/rest/2.0/xpan/device?method=checkbind&clienttype=111&channel=airdisk&access_token=" + OkHttpUtils.access_token + "&device_id=" + OkHttpUtils.device_id;
                    return OkHttpUtils.getSync(s);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable e) {
                }

                @Override
                public void onNext(String s) {
                    JSONObject data = JSON.parseObject(s);
                    if ("1".equals(data.getString("status"))) {//已经绑定
                        mActivity.startActivity(new Intent(mActivity, BaiduNetdiskActivity.class));
                    } else {//没有绑定
                        mActivity.startActivity(new Intent(mActivity, OauthActivity.class));
                    }
                }
            });
    }

    /**
     * -1 is a failed query and is only logged. When enabled, a stored access token of "0" skips
     * the bind check and opens the authorisation screen directly. Any other status shows the
     * enable-in-settings dialog.
     */
    public void onGetBaiduNetDiskEnabled(int status) {
        if (status != -1) {
            if (status == 1) {
                if ("0".equals(OkHttpUtils.access_token)) {
                    mActivity.startActivity(new Intent(mActivity, OauthActivity.class));
                } else {
                    checkBind();
                }
            } else {
                showBaiduNetDiskDialog();
            }
        } else {
            XLog.e("getBaiduNetDisk fail");
        }
    }

    /**
     * Returns early when a prompt is already showing, so repeated vault taps do not stack dialogs.
     * Two buttons are passed. The positive callback closes the dialog and opens vault settings,
     * and the other two callbacks only cancel it.
     */
    public void showVaultSwitchDialog() {
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        String tip = getString(R.string.DM_Access_Vault_Notset_Open_Toset);
        String[] buttons = {getString(R.string.DM_Access_Vault_Notset_Open_Giveup), tip};
        String title = getString(R.string.DM_Access_Vault_Notset_Open);

        promptDialog = AlertDmDialogDefault
                .prompt(
                        mActivity,
                        title,
                        null,
                        new AlertDmDialogDefault.OnPromptListener() {
                            @Override
                            public void onPromptPositive() {
                                promptDialog.cancel();
                                Intent intent = new Intent(mActivity, VaultSettingActivity.class);
                                mActivity.startActivity(intent);
                            }

                            @Override
                            public void onPromptNegative() {
                                promptDialog.cancel();
                            }

                            @Override
                            public void onPromptMid() {
                                promptDialog.cancel();
                            }
                        },
                        buttons, 2);
    }

    /**
     * Left button only closes the dialog; the right one opens the BT settings screen.
     */
    private void showBTGuideDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleContent(getString(R.string.DM_Bittorrent_Notset_Tip_Title));
        dialog.setMessage(getString(R.string.DM_Bittorrent_Notset_Tip));
        dialog.setLeftBtn(getString(R.string.DM_Bittorrent_Notset_Tip_Cancel), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setRightBtn(getString(R.string.DM_Bittorrent_Notset_Tip_Toset),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), BTSettingActivity.class));
                    }
                });
        dialog.show();
    }

    /**
     * Fires when the oldest of the last four tap times is within 800 ms of now. Example: taps at
     * uptimes 1000, 1200, 1400 and 1600 leave mHits[0] = 1000, which is at least 1600 - 800 = 800,
     * so the stored private version is toasted. Nothing is shown while privateVersion is still
     * null.
     */
    protected void judgeDevelopMode() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于800ms，即触发
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 800)) {
            if (privateVersion != null)
                Toast.makeText(mActivity, privateVersion, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Right button opens the sync settings screen; left only closes the dialog.
     */
    private void showVerysyncDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleContent(getString(R.string.DM_Verysync_Notset_Tip_Title));
        dialog.setMessage(getString(R.string.DM_Verysync_Notset_Tip));
        dialog.setLeftBtn(getString(R.string.DM_Verysync_Notset_Tip_Cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.setRightBtn(getString(R.string.DM_Verysync_Notset_Tip_Toset),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), VerysyncSettingActivity.class));
                    }
                });
        dialog.show();
    }

    /**
     * Reuses the sync-dialog button texts; the right button opens the net-disk settings screen.
     */
    private void showBaiduNetDiskDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleContent(getString(R.string.DM_setting_getotaupgrade_successful_tips));
        dialog.setMessage(getString(R.string.DM_Siderbar_Netdisk_Off_Note));
        dialog.setLeftBtn(getString(R.string.DM_Verysync_Notset_Tip_Cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.setRightBtn(getString(R.string.DM_Verysync_Notset_Tip_Toset),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), BaiduNetDiskSettingActivity.class));
                    }
                });
        dialog.show();
    }


    /**
     * Undoes what initViews set up: it stops the presenter, detaches the SDK listener by its
     * cookie, unregisters the receiver from the activity, and clears the cached private version.
     */
    @Override
    public void onDestroy() {
        getP().stop();
        super.onDestroy();
        DMSdk.getInstance().removeListener(mStateCookie);
        getActivity().unregisterReceiver(receiver);
        privateVersion = null;
    }

}
