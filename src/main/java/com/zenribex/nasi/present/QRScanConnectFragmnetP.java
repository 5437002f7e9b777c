/*
 * Drives the QR-scan connect flow by resolving a scanned or shared device into something the app
 * can reach, then connecting and logging in. A scanned code is parsed for its bc code, or a share
 * token is fetched and decoded into a ShareDeviceInfo whose bc or license is resolved through
 * ObeserverHelper lookups. initTask sets up a P2P session from the bc code, and connectDevice then
 * loginDevice open and authenticate the SDK connection. Network and SDK work runs on
 * Schedulers.io() and results come back to the view on the main thread. On success the device is
 * recorded in DMDeviceDB and BaseValue's shared globals (Host, DeviceName, mac, model) are set, so
 * later screens depend on these calls having finished.
 */
package com.zenribex.nasi.present;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMToken;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.db.DMDeviceDB;
import com.zenribex.nasi.db.DMDevicePasswordDB;
import com.zenribex.nasi.event.DeviceValutEvent;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.model.BCDeviceInfo;
import com.zenribex.nasi.model.BCDeviceP2pInfo;
import com.zenribex.nasi.model.DMAllDevice;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.model.DMDevicePasswordBean;
import com.zenribex.nasi.model.QRBCSanBean;
import com.zenribex.nasi.model.QRScanDeviceInfo;
import com.zenribex.nasi.model.ShareDeviceBean;
import com.zenribex.nasi.model.ShareDeviceInfo;
import com.zenribex.nasi.server.DMRequester;
import com.zenribex.nasi.server.ObeserverHelper;
import com.zenribex.nasi.server.model.GetTempDataResponse;
import com.zenribex.nasi.server.model.GetTempDataResponseData;
import com.zenribex.nasi.ui.QRScanConnectActivity;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.OTAFwUpgradeHepler;
import com.zenribex.nasi.utils.RetryWithDelay;
import com.zenribex.nasi.view.GlobalPasswordDialog;
import com.google.gson.Gson;
import com.tutk.IOTC.P2PInitTask;
import com.tutk.IOTC.St_SInfo;

import java.io.IOException;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.log.XLog;
import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter behind the QR scan connect screen. mSubscriptions holds the one-shot request chains,
 * and most entry points clear it before they start, so a new request cancels the one in flight.
 * mBusSubscriptions holds only the long-lived bus listener from the constructor.
 */
public class QRScanConnectFragmnetP extends SPresent<QRScanConnectActivity> {
    public CompositeSubscription mSubscriptions = new CompositeSubscription();
    public CompositeSubscription mBusSubscriptions = new CompositeSubscription();

    public QRScanConnectFragmnetP() {
        // The listener lives until stop(). Only DeviceValutEvent of type DEVICE_PASSWORD is
        // handled, and every other bus object is ignored.
        Subscription s = RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o != null && o instanceof DeviceValutEvent) {
                            DeviceValutEvent n = (DeviceValutEvent) o;
                            if (n.type == DeviceValutEvent.DEVICE_PASSWORD) {
                                // ret 0 means the password step succeeded, so the event's device
                                // fields become the current device in BaseValue before the view is
                                // told, just as loginDevice does on its own success path.
                                if (n.ret == 0) {
                                    BaseValue.Host = n.ip;
                                    BaseValue.DeviceName = n.name;
                                    BaseValue.mac = n.mac;
                                    BaseValue.model = n.model;
                                    getV().onConnectToDevice(0);
                                } else {
                                    // -5 is the view code for a failed password event;
                                    // connectDevice reports -3 when the SDK connect returns
                                    // non-zero.
                                    getV().onConnectToDevice(-5);
                                }
                            }
                        }
                    }
                });
        mBusSubscriptions.add(s);
    }

    /**
     * Parses the scanned JSON off the main thread and passes the view the bc code, or null when
     * the JSON is unreadable or has no bc code.
     */
    public void parseBcCodeJson(String json) {
        mSubscriptions.clear();
        Subscription s = Observable.fromCallable(new Callable<String>() {
                                                     @Override
                                                     public String call() throws Exception {
                                                         String bcCod = null;
                                                         QRBCSanBean qrBCSanBean = null;
                                                         // Gson errors are caught and dropped, so malformed
                                                         // JSON ends up as a null bc code rather than an
                                                         // error signal.
                                                         try {
                                                             Gson gson = new Gson();
                                                             qrBCSanBean = gson.fromJson(json, QRBCSanBean.class);
                                                         } catch (Throwable e) {

                                                         }
                                                         if (qrBCSanBean != null && !TextUtils.isEmpty(qrBCSanBean.bcCode)) {
                                                             bcCod = qrBCSanBean.bcCode;
                                                         }
                                                         return bcCod;
                                                     }
                                                 })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String bcCode) {
                        getV().onParseBcCodeJson(bcCode);
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * Fetches shared-device data for a temp token and reports a bc code through onGetTmpData, or
     * null on any failure. When the share carries only a license, the lookup is handed to
     * getBcByUUID1, which reports through the same view callback.
     */
    public void getTmpData(String tmpD) {
        mSubscriptions.clear();
        Subscription sub = ObeserverHelper.getObeserverOnGetTempData(tmpD)
                .flatMap(new Func1<GetTempDataResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(GetTempDataResponse getTempDataResponse) {
                        if (getTempDataResponse == null) {
                            //fail
                            return Observable.error(new Exception("get fail"));
                        }
                        GetTempDataResponseData dt = getTempDataResponse.getData();
                        if (dt == null) {
                            //fail
                            return Observable.error(new Exception("get fail"));
                        }
                        //succ
                        byte[] bytes = null;
                        // The payload is Base64 text holding ShareDeviceBean JSON. A response with
                        // no data object has already failed above with "get fail".
                        bytes = Base64.decode(dt.getData(), Base64.DEFAULT);
                        String mDeviceJson = new String(bytes);
                        Gson g = new Gson();
                        ShareDeviceBean shareDeviceBean = g.fromJson(mDeviceJson, ShareDeviceBean.class);
                        ShareDeviceInfo info = shareDeviceBean.info;
                        if (info == null) {
                            return Observable.error(new Exception("get fail"));
                        }
                        // A share that already has a bc code is stored and emitted directly, with
                        // no further lookup.
                        if (!TextUtils.isEmpty(info.bc)) {
                            DMDeviceDB.getInstance().addDeviceBean(new DMDeviceDBBean(info.name, info.getMac(), null, info.getModel(), info.bc));
                            return Observable.just(info.bc);
                        }
                        // With no bc but a license, getBcByUUID1 resolves the bc. This chain emits
                        // nothing, so onNext and onError here are not called and the view hears
                        // only from getBcByUUID1.
                        if (!TextUtils.isEmpty(info.license)) {
                            getBcByUUID1(info);
                            return Observable.empty();
                        }
                        return Observable.error(new Exception("get fail"));
                    }
                })
                .compose(DMRequester.<String>getScheduler())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, including a missing info block or a share with neither bc
                        // nor license, reaches the view as onGetTmpData(null).
                        getV().onGetTmpData(null);
                    }

                    @Override
                    public void onNext(String s) {
                        getV().onGetTmpData(s);
                        onCompleted();
                    }
                });
        mSubscriptions.add(sub);
    }

    /**
     * Looks up the bc code for the license. Whether it succeeds or fails, a device record is
     * written, and the result goes to onGetTmpData, as in getTmpData.
     */
    public void getBcByUUID1(ShareDeviceInfo deviceInfo) {
        mSubscriptions.clear();
        Subscription s = ObeserverHelper.getObeserverOnBcByUuid(deviceInfo.license)
                .subscribeOn(Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BCCodeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the device is still saved, keyed by license instead of bc.
                        // Name, mac and model come from the BaseValue globals, not from
                        // deviceInfo.
                        DMDeviceDBBean dbBean = new DMDeviceDBBean(BaseValue.DeviceName, BaseValue.mac, deviceInfo.license, BaseValue.model);
                        DMDeviceDB.getInstance().addDeviceBean(dbBean);
                        getV().onGetTmpData(null);
                    }

                    @Override
                    public void onNext(BCCodeBean bcCodeBean) {
                        // A response with an empty bc code is routed to onError below, so it also
                        // stores the license-only record and reports null.
                        String bc = BCCodeBean.getBcCode(bcCodeBean);
                        if (!TextUtils.isEmpty(bc)) {
                            DMDeviceDBBean dbBean = new DMDeviceDBBean(BaseValue.DeviceName, BaseValue.mac, null, BaseValue.model, bc);
                            DMDeviceDB.getInstance().addDeviceBean(dbBean);
                            getV().onGetTmpData(bc);
                            onCompleted();
                            return;
                        }
                        onError(new Exception("get info fail"));
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * Handle for the latest getDeviceInfoByBcCode chain, kept so a repeat call can cancel just
     * that chain and leave the others in mSubscriptions running.
     */
    Subscription getDeviceInfoByBcCodeS;

    public void getDeviceInfoByBcCode(final String bcCode) {
        // CompositeSubscription.remove also unsubscribes the removed chain, so a previous lookup
        // still in flight is cancelled instead of calling the view again.
        if (getDeviceInfoByBcCodeS != null) {
            mSubscriptions.remove(getDeviceInfoByBcCodeS);
        }
        // The single true value starts the chain so the first request is built inside flatMap,
        // after subscribeOn has moved work to the io thread.
        Boolean[] a = {true};
        // Shared between the two steps: the second flatMap fills in mac, name, model and online
        // state, and onNext copies them into the result it sends to the view.
        final QRScanDeviceInfo deviceinfo = new QRScanDeviceInfo();

        getDeviceInfoByBcCodeS = Observable.from(a)
                .flatMap(new Func1<Boolean, Observable<BCDeviceInfo>>() {
                    @Override
                    public Observable<BCDeviceInfo> call(Boolean aBoolean) {
                        return ObeserverHelper.getObeserverOnDeviceInfoByBcCode(bcCode);
                    }
                })
                .flatMap(new Func1<BCDeviceInfo, Observable<BCDeviceP2pInfo>>() {
                    @Override
                    public Observable<BCDeviceP2pInfo> call(BCDeviceInfo bcDeviceInfo) {
                        if (bcDeviceInfo == null) {
                            return Observable.error(new Exception("get fail"));
                        }

                        // Only errorCode 0 with a data block counts as success. Error code 20051
                        // becomes UnauthException, and any other failure becomes a plain "get
                        // fail" exception.
                        if (bcDeviceInfo.getErrorCode() == 0 && bcDeviceInfo.getData() != null) {
                            deviceinfo.isOnLine = bcDeviceInfo.getData().getOnline();
                            deviceinfo.mac = bcDeviceInfo.getData().getMac();
                            deviceinfo.name = bcDeviceInfo.getData().getDeviceName();
                            deviceinfo.model = bcDeviceInfo.getData().getDeviceType();
                            // A device missing mac, name or model emits null instead of an error,
                            // so onNext runs with no P2P info.
                            if (TextUtils.isEmpty(deviceinfo.mac) || TextUtils.isEmpty(deviceinfo.name) || TextUtils.isEmpty(deviceinfo.model)) {
                                return Observable.just(null);
                            } else if (deviceinfo.model.equalsIgnoreCase("H2") || deviceinfo.model.equalsIgnoreCase("A1") || deviceinfo.model.equalsIgnoreCase("A2")) {
                                return ObeserverHelper.getObeserverOnUuidByBcCode(bcCode);
                            } else {
                                return Observable.error(new IllegalArgumentException("not hdd device"));
                            }
                        } else {
                            if (bcDeviceInfo.getErrorCode() == 20051) {
                                return Observable.error(new UnauthException("unauth"));
                            }
                            return Observable.error(new Exception("get fail"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BCDeviceP2pInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // IOException means no network. Errors other than the network and
                        // illegal-code cases, including plain "get fail", also end in onUnauth.
                        if (e instanceof IOException) {
                            getV().onNoNetWork();
                            return;
                        }
                        if (e instanceof IllegalArgumentException) {
                            getV().onBcCodeIllegal();
                            return;
                        }
                        if (e instanceof UnauthException) {
                            getV().onUnauth();
                            return;
                        }
                        getV().onUnauth();
                    }

                    @Override
                    public void onNext(BCDeviceP2pInfo bcDeviceP2pInfo) {
                        QRScanDeviceInfo info = null;
                        // A non-empty uuid gives a full device info whose license is the uuid and
                        // whose bc is the scanned code. Without one, error 20051 means
                        // unauthorised; otherwise the view receives null.
                        String uuid = BCDeviceP2pInfo.getUuid(bcDeviceP2pInfo);
                        if (!TextUtils.isEmpty(uuid)) {
                            info = new QRScanDeviceInfo();
                            info.license = uuid;
                            info.mac = deviceinfo.mac;
                            info.name = deviceinfo.name;
                            info.model = deviceinfo.model;
                            info.isOnLine = deviceinfo.isOnLine;
                            info.bc = bcCode;
                        } else if (Integer.valueOf(20051).equals(bcDeviceP2pInfo.getErrorCode())) {
                            getV().onUnauth();
                            return;
                        }
                        getV().onRequestDeviceInfo(info);
                    }
                });
        mSubscriptions.add(getDeviceInfoByBcCodeS);
    }

    /**
     * Opens a P2P session for a shared device and reports onConnetDevice(0) on success or -1 on
     * failure. A device with only a license has its bc resolved first by getBcByUUID, which calls
     * back into this method.
     */
    public void initTask(ShareDeviceInfo mShareDeviceInfo) {
        mSubscriptions.clear();
        if (!TextUtils.isEmpty(mShareDeviceInfo.bc)) {
            Subscription s = ObeserverHelper.getObeserverOnUuidByBcCode(mShareDeviceInfo.bc)
                    .flatMap(new Func1<BCDeviceP2pInfo, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(final BCDeviceP2pInfo bcDeviceP2pInfo) {
                            // An empty uuid skips the P2P step and fails with RetryException, the
                            // same type a failed P2P init uses.
                            final String uuid = BCDeviceP2pInfo.getUuid(bcDeviceP2pInfo);
                            if (!TextUtils.isEmpty(uuid)) {
                                return Observable.create(new Action1<Emitter<Boolean>>() {
                                    @Override
                                    public void call(final Emitter<Boolean> emitter) {
                                        P2PInitTask.getInstance().unInit();//取消上一次init
                                        // The listener result decides the outcome. On success the
                                        // device is saved with its bc code, and the session mode
                                        // from St_SInfo is kept in BaseValue.deviceConnectInfo.
                                        P2PInitTask.getInstance().init(uuid, new P2PInitTask.OnP2PInitListener() {
                                            @Override
                                            public void onInitFinish(boolean isIoTcInit, St_SInfo mSInfo) {
                                                if (isIoTcInit) {
                                                    DMDeviceDB.getInstance().addDeviceBean(new DMDeviceDBBean(mShareDeviceInfo.name, mShareDeviceInfo.mac, null, mShareDeviceInfo.model, mShareDeviceInfo.bc));
                                                    BaseValue.deviceConnectInfo = mSInfo.Mode;
                                                    // The emitter completes without emitting a value, so
                                                    // success reaches the observer through onCompleted,
                                                    // and onNext never runs.
                                                    emitter.onCompleted();
                                                } else {
                                                    emitter.onError(new RetryWithDelay.RetryException("tutk init fail"));
                                                }
                                            }
                                        });
                                    }
                                }, Emitter.BackpressureMode.LATEST);
                            }
                            return Observable.error(new RetryWithDelay.RetryException("init fail"));
                        }
                    })
                    .retryWhen(new RetryWithDelay(2, 500))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                            getV().onConnetDevice(0);
                        }

                        @Override
                        public void onError(Throwable e) {
                            getV().onConnetDevice(-1);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }
                    });
            mSubscriptions.add(s);
        } else if (!TextUtils.isEmpty(mShareDeviceInfo.license)) {
            getBcByUUID(mShareDeviceInfo);
        } else {
            //fail
            getV().onConnetDevice(-1);
        }
    }

    /**
     * Resolves the bc code from the license and, when it is non-empty, stores it on the passed
     * object and re-enters initTask. Any failure reports onConnetDevice(-1).
     */
    public void getBcByUUID(ShareDeviceInfo mShareDeviceInfo) {
        mSubscriptions.clear();
        Subscription s = ObeserverHelper.getObeserverOnBcByUuid(mShareDeviceInfo.license)
                .subscribeOn(Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BCCodeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getV().onConnetDevice(-1);
                    }

                    @Override
                    public void onNext(BCCodeBean bcCodeBean) {
                        String bc = BCCodeBean.getBcCode(bcCodeBean);
                        if (!TextUtils.isEmpty(bc)) {
                            // This changes the caller's ShareDeviceInfo, so the bc branch of
                            // initTask is taken this time and no further lookup is needed.
                            mShareDeviceInfo.bc = bc;
                            initTask(mShareDeviceInfo);
                            onCompleted();
                            return;
                        }
                        onError(new Exception("get infi fail"));
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * Opens the SDK connection to the device, then logs in on success. LAN devices use
     * BaseValue.nativePort after the P2P session is torn down; other devices use the P2P local
     * listen port.
     */
    public void connectDevice(final DMAllDevice d) {
        mSubscriptions.clear();
        Subscription s = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int port = P2PInitTask.TUTK_LISTEN_LOCAL_NATIVE_PORT;
                if (d.type == DMAllDevice.LAN) {
                    P2PInitTask.getInstance().unInit();
                    port = BaseValue.nativePort;
                }
                // Returns the SDK result code, where 0 means connected. The phone model and this
                // phone's id are sent with the request.
                return DMSdk.getInstance().connectDevice(d.ip, AndroidConfig.getPhoneModel(), AndroidConfig.getDeviceUuid(getV().getApplicationContext()), port);
            }
        })
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {
                        // OTA codes become exceptions. If fwOTANeedToFocusUpdate returns true, a
                        // RuntimeException ends the chain; if not, RetryException marks the OTA
                        // information as out of date. ERROR_OTA_UPDATING calls fwOTAUpdating and
                        // ends the chain.
                        if (integer == DMRet.ERROR_OTA_FOCUS_UPDATE) {
                            boolean bl = OTAFwUpgradeHepler.fwOTANeedToFocusUpdate(getV().getParent(), OTAFwUpgradeHepler.OTAVersion.V2, d);
                            if (bl) {
                                throw new RuntimeException("ota focus updating");
                            }
                            throw new RetryWithDelay.RetryException("ota info out of date");
                        } else if (integer == DMRet.ERROR_OTA_UPDATING) {
                            OTAFwUpgradeHepler.fwOTAUpdating(getV().getParent(), d.ip);
                            throw new RuntimeException("ota focus updating");
                        } else {
                            return integer;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(1, 200))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        // A non-zero code that is not an OTA code reports -3 to the view.
                        if (code == 0) {
                            loginDevice(d);
                        } else {
                            getV().onConnectToDevice(-3);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors that survive the retry are dropped here, so the view receives no
                    // callback for them.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * 从系统数据库中获取设备密码，如果获取不到使用默认密码
     */
    protected void loginDevice(final DMAllDevice d) {
        mSubscriptions.clear();
        Subscription s = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The stored password is looked up by the device mac, and the empty string is used
                // when none is stored.
                DMDevicePasswordBean bean = DMDevicePasswordDB.getInstance().getDevicePasswordBeanByMac(d.mac);
                String pwd = "";
                if (bean != null && bean.password != null) {
                    pwd = bean.password;
                }

                int code = DMSdk.getInstance().loginDevice(pwd, AndroidConfig.getPhoneModel(), AndroidConfig.getDeviceUuid(getV().getApplicationContext()));

                // A successful login must also yield a token with ret true and a device with a
                // mac. Otherwise code becomes -1 and the password dialog is opened.
                if (code == 0) {
                    DMToken dmToken = DMSdk.getInstance().getToken(pwd, AndroidConfig.getPhoneModel(), AndroidConfig.getDeviceUuid(getV().getApplicationContext()));
                    if (dmToken == null || !dmToken.ret || d == null || d.mac == null) {
                        code = -1;
                    }

                    if (code == 0) {
                        // The BaseValue globals are set on the io thread before the main-thread
                        // callback, so they are already in place when onConnectToDevice(0) runs.
                        BaseValue.Host = d.ip;
                        BaseValue.DeviceName = d.ssid;
                        BaseValue.mac = d.mac;
                        BaseValue.model = d.model;
                    }
                }
                return code;
            }
        })
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {

                        // OTA handling matches connectDevice, since login can report the same
                        // forced-update and updating codes.
                        if (integer == DMRet.ERROR_OTA_FOCUS_UPDATE) {
                            boolean bl = OTAFwUpgradeHepler.fwOTANeedToFocusUpdate(getV().getParent(), OTAFwUpgradeHepler.OTAVersion.V2, d);
                            if (bl) {
                                throw new RuntimeException("ota focus updating");
                            }
                            throw new RetryWithDelay.RetryException("ota info out of date");
                        } else if (integer == DMRet.ERROR_OTA_UPDATING) {
                            OTAFwUpgradeHepler.fwOTAUpdating(getV().getParent(), d.ip);
                            throw new RuntimeException("ota focus updating");
                        } else {
                            return integer;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(1, 200))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        if (code == 0) {
                            getV().onConnectToDevice(0);
                        } else {
                            XLog.e("globle dialog", "QR");
                            // Any non-zero login code opens the device password dialog, passing
                            // the device name, ip, mac and model as extras. The bus listener from
                            // the constructor turns a DEVICE_PASSWORD event into onConnectToDevice
                            // 0 or -5.
                            Intent exit = new Intent(getV(), GlobalPasswordDialog.class);
                            exit.putExtra("VaultPasswordDialogFlag", GlobalPasswordDialog.FLAG_DEVICE_PASSWORD);
                            exit.putExtra("VaultPasswordDialogDeviceNameFlag", d.ssid);
                            exit.putExtra("VaultPasswordDialogDeviceIpFlag", d.ip);
                            exit.putExtra("VaultPasswordDialogDeviceMacFlag", d.mac);
                            exit.putExtra("VaultPasswordDialogDeviceModelFlag", d.model);
                            // FLAG_ACTIVITY_NEW_TASK allows startActivity from this context
                            // without relying on a current task.
                            exit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getV().startActivity(exit);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * After unsubscribe, a CompositeSubscription cancels anything added to it at once. Calling any
     * request method after stop therefore does nothing visible.
     */
    public void stop() {
        mSubscriptions.unsubscribe();
        mBusSubscriptions.unsubscribe();
    }

    /**
     * Thrown when the server reports error code 20051, so onError can tell an unauthorised result
     * apart from other failures.
     */
    public static class UnauthException extends Exception {
        public UnauthException(String message) {
            super(message);
        }
    }
}
