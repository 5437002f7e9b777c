/*
 * Background service that registers four listeners in onCreate and reacts to device, session and
 * disk changes by updating shared BaseValue state, posting RxBus events and launching screens.
 * Device list changes become DeviceOnChangeEvent messages. A dropped session may lead to a silent
 * re-login with a stored password, a password dialog, or a firmware update screen. Disk unmount
 * and repair reports pause playback, cancel backup and stop file operations. The password dialog
 * and the unmount screen are posted through mHandler with FLAG_ACTIVITY_NEW_TASK, since a service
 * has no task of its own. onDestroy undoes the registrations using the cookies saved in onCreate.
 */
package com.zenribex.nasi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.CommonOutPut;
import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.dmsdk.model.DMOTAV2;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.db.DMDevicePasswordDB;
import com.zenribex.nasi.event.BackupStateEvent;
import com.zenribex.nasi.event.DeviceOnChangeEvent;
import com.zenribex.nasi.event.RemoteDeviceStatuEvent;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.model.DMAllDevice;
import com.zenribex.nasi.model.DMDevicePasswordBean;
import com.zenribex.nasi.ui.DiskFixActivity;
import com.zenribex.nasi.ui.FWOTAFocusUpdateActivity;
import com.zenribex.nasi.ui.FWOTAUpdateStatusActivity;
import com.zenribex.nasi.ui.MountPcActivity;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.view.GlobalPasswordDialog;
import com.tutk.IOTC.P2PInitTask;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.yokeyword.fragmentation.log.XLog;

public class DeviceStatuService extends Service {
    /**
     * Handle returned when the device-list listener is attached; onDestroy passes it back to
     * removeListener.
     */
    long deviceCookie;
    /**
     * Handle for the disk status listener, released the same way in onDestroy.
     */
    long cookie_disk;

    /**
     * The service itself, kept so the anonymous listener classes can use it as the Context for the
     * dialog intent.
     */
    Context mInstance;
    /**
     * Main-thread handler; listener callbacks post UI work such as starting activities through it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        deviceCookie = DMSdk.getInstance().attachListener(new DMSdk.DMDeviceListChangeListener() {

            @Override
            public void onDeviceListChanged(int event, DMDevice dmDevice) {
                // Wraps the SDK device as a LAN entry for the events sent below.
                DMAllDevice dmAllDevice = new DMAllDevice(dmDevice.getIp(), dmDevice.getMac(), dmDevice.getName(), DMAllDevice.LAN, 0, dmDevice.getModel());
                // Event 0 is treated as a device appearing, and is only announced while no host is
                // selected; event 1 is a device going away.
                if (event == 0) {
                    // An empty host string counts the same as null here, so a new device is
                    // announced whenever no host is selected.
                    if (BaseValue.Host == null || BaseValue.Host.equals("")) {
                        RxBus.getDefault().send(new DeviceOnChangeEvent(true, dmAllDevice));
                    }
                } else if (event == 1) {
                    // Only the selected host going away matters: its OTA info is cleared and the
                    // session closed before the event is sent, so receivers already see the
                    // disconnected state.
                    if (BaseValue.Host != null && dmDevice.getIp().equals(BaseValue.Host)) {
                        BaseValue.dmota = null;
                        DMSdk.getInstance().disConnectDevice();
                        RxBus.getDefault().send(new DeviceOnChangeEvent(false, dmAllDevice));
                        System.out.println("test DeviceOnChangeEvent");
                    }
                }
            }

        });
        DMSdk.getInstance().attachListtener(new DMSdk.DMSessionConnectListener() {
            @Override
            public void test(int interfaceCode) {

            }

            @Override
            public int onDisConnect(CommonOutPut outPut) {

                // With no device name nothing is attempted and the drop is reported as not
                // recovered (0).
                if (BaseValue.DeviceName == null) {
                    return 0;
                }
                System.out.println("test outPut" + outPut.opCode + "--" + outPut.errorCode);
                // type stays -1 unless a password dialog is needed. It is held in an AtomicInteger
                // because the posted Runnable below can only capture effectively final locals.
                boolean loginSuccess = false;
                AtomicInteger type = new AtomicInteger(-1);
                // An invalid session first tries a silent re-login with the stored password; the
                // device password dialog is requested only if that fails.
                if (outPut.errorCode == DMRet.ERROR_SESSTION_INVALID) {
                    loginSuccess = loginDevice();
                    if (!loginSuccess) {
                        type.set(GlobalPasswordDialog.FLAG_DEVICE_PASSWORD);
                    }

                } else if (outPut.errorCode == DMRet.ERROR_VAULT_TOKEN) {
                    type.set(GlobalPasswordDialog.FLAG_VALUT_PASSWORD);
                } else if (outPut.errorCode == DMRet.ERROR_OTA_FOCUS_UPDATE) {
                    // Forced and in-progress firmware updates open their own screens instead of a
                    // password dialog, so type stays -1 for them.
                    fwOTANeedToFocusUpdate(BaseValue.Host);
                } else if (outPut.errorCode == DMRet.ERROR_OTA_UPDATING) {
                    fwOTAUpdating(BaseValue.Host);
                }

                // Example: ERROR_VAULT_TOKEN sets type to FLAG_VALUT_PASSWORD, and the dialog
                // opens on the main thread for BaseValue.Host, with NEW_TASK because the context
                // is a Service.
                if (type.get() != -1) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            XLog.e("globle dialog", "dEVICEsTATUS");
                            Intent intent = new Intent(mInstance, GlobalPasswordDialog.class);
                            intent.putExtra("VaultPasswordDialogFlag", type.get());
                            intent.putExtra("VaultPasswordDialogDeviceIpFlag", BaseValue.Host);
                            intent.putExtra("VaultPasswordDialogDeviceMacFlag", BaseValue.mac);
                            intent.putExtra("VaultPasswordDialogDeviceModelFlag", BaseValue.model);
                            intent.putExtra("VaultPasswordDialogDeviceNameFlag", BaseValue.DeviceName == null ? "airdisk" : BaseValue.DeviceName);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mInstance.startActivity(intent);
                        }
                    });

                }

                // Returns 1 only when the silent re-login succeeded; every other path, including
                // the dialog and firmware cases, returns 0.
                if (loginSuccess) {
                    return 1;
                } else {
                    return 0;
                }
            }

        });

        P2PInitTask.getInstance().setTutkStatuChangeListener(new P2PInitTask.StatuListenter() {
            @Override
            public void disConnect() {
                // Clearing dmota before sending means repeated P2P disconnect callbacks produce
                // only one DISCONNECTED event.
                if (BaseValue.dmota != null) {
                    BaseValue.dmota = null;
                    RxBus.getDefault().send(new RemoteDeviceStatuEvent(RemoteDeviceStatuEvent.Statu.DISCONNECTED));

                }
            }
        });
        cookie_disk = DMSdk.getInstance().attachListener(new DMSdk.DMDeviceStatusChangeListener() {
            // Edge detector for the mount status, starting false. Trace: a false report runs
            // CAS(false,true), which succeeds, so the unmount UI runs. A second false fails the
            // CAS and is ignored. A true report runs CAS(true,false) and resets the flag, so the
            // next unmount is reported again.
            AtomicBoolean distinctFlag = new AtomicBoolean(false);

            @Override
            public void onDiskMountChanged(boolean mountCurrentStatu) {
                if (distinctFlag.compareAndSet(mountCurrentStatu, !mountCurrentStatu)) {
                    // On an unmount, the main thread opens the mount screen with Flag 1, pauses
                    // audio, cancels backup and stops file operations.
                    if (!mountCurrentStatu) {
                        //断开与Nas连接,AlertDialog
                        mHandler.post(() -> {
                            Intent intent = new Intent(DeviceStatuService.this, MountPcActivity.class);
                            intent.putExtra("Flag", 1);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            AodPlayer.getInstance().pause();

                            RxBus.getDefault().send(new BackupStateEvent(BackupStateEvent.CANCLE));
                            // 断开与Nas连接,暂停所有文件操作任务
                            FileOperationService.stopAllOp(DeviceStatuService.this);
                        });
                    }
                }
            }

            // Repair edge detector, starting true, where statuses 1 and 3 count as repairing.
            // Trace for the statuses 1, 3, 0, 3: the 1 launches the repair screen, the 3 is
            // ignored, the 0 resets the flag, and the last 3 launches the screen again.
            AtomicBoolean distinctFlag1 = new AtomicBoolean(true);

            @Override
            public void onDiskRepair(int repairStatu) {
                boolean b = repairStatu == 1 || repairStatu == 3;
                System.out.println("test 1234567 repairStatu" + repairStatu);
                if (distinctFlag1.compareAndSet(b, !b)) {
                    if (b) {
                        System.out.println("test 1234 distinctFlag1");
                        Bundle bundle = new Bundle();
                        bundle.putInt("STATU", repairStatu);
                        // Unlike the unmount branch, this runs on the callback's own thread and is
                        // not posted through mHandler.
                        DiskFixActivity.startActivity(DeviceStatuService.this,bundle);
                        AodPlayer.getInstance().pause();
                        RxBus.getDefault().send(new BackupStateEvent(BackupStateEvent.CANCLE));
                        // 断开与Nas连接,暂停所有文件操作任务
                        FileOperationService.stopAllOp(DeviceStatuService.this);
                    }
                }

            }
        });
    }

    /**
     * 固件需强制更新
     */
    private boolean fwOTANeedToFocusUpdate(String deviceIp) {
        // An empty or null IP means no device is selected, so no firmware check is made.
        if (TextUtils.isEmpty(deviceIp)) {
            return false;
        }
        //language：  0:中文，1：英文
        String language = Locale.getDefault().getLanguage();
        // Any language other than zh, for example "fr", is sent as 1.
        int lang = 0;
        if (!"zh".equals(language)) {
            lang = 1;
        }
        // Blocking SDK query; a null result skips the check and the method returns false.
        DMOTAV2 dmotav2 = DMSdk.getInstance().checkNewFwV2(lang, deviceIp);
        boolean needToForceUpdate = false;
        if (dmotav2 != null) {
            // The IP is stored on the result before it is handed to the forced-update screen.
            dmotav2.deviceIp = deviceIp;
            needToForceUpdate = dmotav2.needToForceUpdate();
            if (needToForceUpdate) {
                FWOTAFocusUpdateActivity.startActivity(this, dmotav2);
            }
        }
        return needToForceUpdate;
    }

    /**
     * 固件正在更新
     */
    private void fwOTAUpdating(String deviceIp) {
        if (!TextUtils.isEmpty(deviceIp)) {
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_IP", deviceIp);
            FWOTAUpdateStatusActivity.startActivity(this, bundle);
        }
    }


    /**
     * Re-login using the password saved for BaseValue.mac, where an SDK result of 0 means success.
     * Any failure (no saved entry, an empty password or a non-zero result) deletes the saved entry
     * and returns false.
     */
    private boolean loginDevice() {
        boolean loginStatu = false;
        DMDevicePasswordBean bean = DMDevicePasswordDB.getInstance().getDevicePasswordBeanByMac(BaseValue.mac);
        if (bean != null && !TextUtils.isEmpty(bean.password)) {
            int loginResult = DMSdk.getInstance().loginDevice(bean.password, AndroidConfig.getPhoneModel(), AndroidConfig.getDeviceUuid(this));
            if (loginResult == 0) {

                loginStatu = true;
            } else {
                loginStatu = false;

            }

        }
        if (!loginStatu) {
            DMDevicePasswordDB.getInstance().deleteDeviceBean(BaseValue.mac);
        }
        return loginStatu;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        // Detaches the listeners attached in onCreate; the session listener has no cookie, so it
        // is replaced with null instead.
        DMSdk.getInstance().removeListener(deviceCookie);
        DMSdk.getInstance().removeListener(cookie_disk);
        DMSdk.getInstance().attachListtener(null);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops the service when the app's task is removed, which leads to onDestroy and its
        // cleanup.
        stopSelf();
    }
}
