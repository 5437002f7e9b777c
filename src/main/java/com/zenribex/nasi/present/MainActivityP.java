/*
 * Presenter for MainActivity. It listens on the shared RxBus for device, password, network and
 * menu events and turns them into view calls. It also runs device queries on io threads and hands
 * the results to the view on the main thread. getSupportFunctions reads the device feature mask
 * and may start auto backup. checkAndSaveDeviceInfo stores the device in the local DB.
 * checkEncryConfig checks the vault state against a folder list. These methods share state through
 * the static BaseValue fields (Host, mac, model, DeviceName, supportFucntion, ValutPath), and
 * every subscription goes into mSubscriptions, which unInit clears.
 */
package com.zenribex.nasi.present;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMBindInfo;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMP2pKey;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.DMVaultPath;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.db.BackupSettingDB;
import com.zenribex.nasi.db.DMDeviceDB;
import com.zenribex.nasi.event.DeviceOnChangeEvent;
import com.zenribex.nasi.event.DeviceValutEvent;
import com.zenribex.nasi.event.DisconnectEvent;
import com.zenribex.nasi.event.GlobalPasswordDismissEvent;
import com.zenribex.nasi.event.NetWorkStatuEvent;
import com.zenribex.nasi.event.PasswordChangeEvent;
import com.zenribex.nasi.event.RemoteDeviceStatuEvent;
import com.zenribex.nasi.event.SupportFunctionEvent;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.model.BakSetBean;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.server.ObeserverHelper;
import com.zenribex.nasi.service.BackupService;
import com.zenribex.nasi.ui.MainActivity;
import com.zenribex.nasi.utils.GetBakLocationTools;
import com.zenribex.nasi.utils.RetryWithDelay;
import com.zenribex.nasi.view.GlobalPasswordDialog;
import com.orhanobut.logger.Logger;

import java.util.List;

import me.yokeyword.fragmentation.log.XLog;
import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainActivityP extends SPresent<MainActivity> {

    /**
     * Holds every subscription this presenter makes, so that unInit can stop all pending work with
     * one call.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Handles to the latest run of checkEncryConfig and checkAndSaveDeviceInfo. A new call removes
     * the old one from mSubscriptions, and CompositeSubscription.remove also unsubscribes it.
     */
    Subscription checkEncryConfigS, checkAndSaveDeviceInfoS;
    /**
     * Used to start BackupService and to build the new backup folder path in getSupportFunctions.
     */
    private Context context;

    public MainActivityP(Context context) {
        this.context = context;
    }

    /**
     * Only registers the bus listener; no event is handled until this runs.
     */
    public void init() {
        initListener();
    }

    public void initListener() {
        // Events arrive on the main thread and are matched by type. Null and unknown types fall
        // through and are ignored.
        Subscription rxSubscription = RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o != null) {
                            if (o instanceof DeviceValutEvent) {
                                DeviceValutEvent event = (DeviceValutEvent)o;
                                // A password result is acted on only when view.checkViewIsShow()
                                // returns false. ret 0 means success, and the device identity is
                                // copied into BaseValue before the main fragment is shown, because
                                // showPasswordDialog and the DB methods read those fields.
                                if(event.type == DeviceValutEvent.DEVICE_PASSWORD && !getV().checkViewIsShow()){
                                    if(event.ret == 0){
                                        BaseValue.Host = event.ip;
                                        BaseValue.mac = event.mac;
                                        BaseValue.model = event.model;
                                        BaseValue.DeviceName = event.name;
                                        getV().showMainFragment();
                                    }else{
                                        Logger.e("showNoDeviceView 4");
                                        getV().showNoDeviceView();
                                    }
                                }
                            }else if(o instanceof PasswordChangeEvent){
                                // The dialog is launched first, and then the view gets the same
                                // event.
                                showPasswordDialog();
                                getV().onPasswordChangeEvent((PasswordChangeEvent)o);
                            }else if(o instanceof MainActivity.Toggle){
                                getV().slidingRootNav.closeMenu();
                            }else if(o instanceof NetWorkStatuEvent){
                                handlerNetWorkStatu((NetWorkStatuEvent)o);
                            }else if (o instanceof DeviceOnChangeEvent) {
                                DeviceOnChangeEvent aoce = (DeviceOnChangeEvent) o;
                                // Only removal events (isAdd false) tear the connection down;
                                // additions are ignored.
                                if(!aoce.isAdd) {
                                    handlerDeviceDisConnectWithNoReScan();
                                }
                            }else if(o instanceof RemoteDeviceStatuEvent){
                                handlerRemoteDeviceStatu((RemoteDeviceStatuEvent)o);
                            }
                        }
                    }
                });

        mSubscriptions.add(rxSubscription);
    }

    public void showPasswordDialog(){
        XLog.e("globle dialog", "MainActivity");
        // The dialog is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // required. The extras carry the current BaseValue device identity, and a null name
        // becomes "airdisk".
        Intent deviceValutIntent = new Intent(BrothersApplication.getInstance(), GlobalPasswordDialog.class);
        deviceValutIntent.putExtra("VaultPasswordDialogFlag", GlobalPasswordDialog.FLAG_DEVICE_PASSWORD);
        deviceValutIntent.putExtra("VaultPasswordDialogDeviceIpFlag", BaseValue.Host);
        deviceValutIntent.putExtra("VaultPasswordDialogDeviceMacFlag", BaseValue.mac);
        deviceValutIntent.putExtra("VaultPasswordDialogDeviceModelFlag", BaseValue.model);
        deviceValutIntent.putExtra("VaultPasswordDialogDeviceNameFlag", BaseValue.DeviceName == null? "airdisk" :BaseValue.DeviceName );
        deviceValutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BrothersApplication.getInstance().startActivity(deviceValutIntent);
    }

    /**
     * DISCONNECTED tears down and shows the checking view with (false, true); CONNECTED shows it
     * with (true, true); any other status does nothing.
     */
    private void handlerNetWorkStatu(NetWorkStatuEvent event){
        switch (event.statu){
            case DISCONNECTED:
                handlerDeviceDisConnectWithReScan();
                break;

            case CONNECTED:
                getV().showCheckingView(true, true);
                break;
        }
    }

    /**
     * Only DISCONNECTED is handled; the device is torn down without the checking view.
     */
    private void handlerRemoteDeviceStatu(RemoteDeviceStatuEvent event) {
        switch (event.statu) {
            case DISCONNECTED:
                handlerDeviceDisConnectWithNoReScan();
                break;
        }
    }

    /**
     * Broadcasts a GlobalPasswordDismissEvent and a DisconnectEvent to other bus listeners, closes
     * the connection, then shows the no-device view. It differs from the rescan variant only in
     * that last view call.
     */
    private void handlerDeviceDisConnectWithNoReScan(){
        RxBus.getDefault().send(new GlobalPasswordDismissEvent());
        RxBus.getDefault().send(new DisconnectEvent());
        getV().closeDeviceConnect();
        Logger.e("showNoDeviceView 5");
        getV().showNoDeviceView();
    }

    /**
     * Same teardown as the no-rescan variant, but it ends on the checking view instead of the
     * no-device view.
     */
    private void handlerDeviceDisConnectWithReScan(){
        RxBus.getDefault().send(new GlobalPasswordDismissEvent());
        RxBus.getDefault().send(new DisconnectEvent());
        getV().closeDeviceConnect();
        getV().showCheckingView(false, true);
    }

    /**
     * Connected means BaseValue.Host is non-null and non-empty.
     */
    private boolean isDeviceConnected(){
        return BaseValue.Host != null && !BaseValue.Host.equals("");
    }

    public void getSupportFunctions() {
        // The emitted integers are codes for the view: 1 means the mask was read, 2 means vault
        // supported, 3 means vault not supported. The block runs on an io thread.
        Subscription mSubscribe = Observable.create(new Action1<Emitter<Integer>>() {
            @Override
            public void call(Emitter<Integer> emitter) {
                int statu = DMSdk.getInstance().getSupportFunction();
                // The mask is stored even when it is zero or negative, so readers of
                // supportFucntion see the failed value until a retry succeeds.
                BaseValue.supportFucntion = statu;
                if (0 >= statu) {
                    // The error goes to retryWhen(RetryWithDelay(2, 200)), which decides whether
                    // the whole block runs again. An error that gets past it ends in the empty
                    // onError, and nothing reaches the view.
                    emitter.onError(new RetryWithDelay.RetryException("get support fail"));
                    return;
                }

                emitter.onNext(1);
                boolean isSupportVault = DMSupportFunction.isSupportVault(statu);
                if (isSupportVault) {
                    DMVaultPath mDMVaultPath = DMSdk.getInstance().getVaultPath();
                    if(mDMVaultPath != null && mDMVaultPath.errorCode == 0){
                        // Strips the mount prefix, so "/tmp/mnt/USB/vault" is stored as
                        // "USB/vault".
                        BaseValue.ValutPath = mDMVaultPath.path.replace("/tmp/mnt/", "");
                    }
                }

                if (isSupportVault) {

                    // Emitted after ValutPath is set, so the view sees the path when it handles
                    // code 2.
                    emitter.onNext(2);
                }else{
                    emitter.onNext(3);
                }

                // Lets other bus listeners read the mask; MenuFragmentP forwards it to its view.
                RxBus.getDefault().send(new SupportFunctionEvent(statu));

                //query backup info
                boolean isonBuckUp = DMSupportFunction.isSupportBackup(statu);
                DMBindInfo mDMBindInfo = null;
                // Backup work needs both backup support and non-null bind info; otherwise the
                // stream completes here.
                if(isonBuckUp){
                    mDMBindInfo = DMSdk.getInstance().getBindInfo();
                }else{
                    emitter.onCompleted();
                    return;
                }

                if(null == mDMBindInfo){
                    emitter.onCompleted();
                    return;
                }

                try{
                    // Only a bound and mounted disk is handled. The first time a mac is seen, a
                    // default BakSetBean is stored with the disk id, a new media backup folder and
                    // the total size as a string.
                    if(mDMBindInfo.mStatus == DMBindInfo.BINDED_MOUNTED) {
                        boolean isExist = BackupSettingDB.getInstance().existDiskMac(BaseValue.mac);
                        if (!isExist) {
                            BakSetBean mNewSetBean = new BakSetBean(
                                    BaseValue.mac,
                                    0,
                                    1,
                                    0,
                                    0,
                                    mDMBindInfo.mId,
                                    GetBakLocationTools.getNewMediaBakFolder(context, mDMBindInfo.mId),
                                    String.valueOf(mDMBindInfo.mTotalSize),
                                    0,
                                    0,
                                    1,
                                    1
                            );
                            BackupSettingDB.getInstance().addDiskSetting(mNewSetBean);
                        }

                        //start auto backup if it is enabled for this disk
                        boolean need2BuckUpFlag = false;
                        if (DMSupportFunction.isSupportBackup(statu)) {
                            BakSetBean mBakSetBean = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                            // Auto backup starts only when the stored setting for this mac has
                            // autoBak == 1. The service gets the BUTYPE_AUTO ordinal as its
                            // "backUp_Type" extra.
                            need2BuckUpFlag = mBakSetBean != null && mBakSetBean.autoBak == 1;
                            if (need2BuckUpFlag) {
                                Intent newintent = new Intent(context, BackupService.class);
                                newintent.putExtra("backUp_Type", BackupService.BuckupType.BUTYPE_AUTO.ordinal());
                                context.startService(newintent);
                            }
                        }
                    }
                }catch (Exception e){

                }

                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(2, 200))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer == 1) {
                            getV().onSupportFunction();
                        }else if(integer == 2 || integer == 3){
                            getV().onSupportEncryed(integer == 2);
                        }
                    }
                });

        mSubscriptions.add(mSubscribe);
    }

    public void checkAndSaveDeviceInfo(){
        // Removing the old subscription unsubscribes it, so only the latest call can write to the
        // DB.
        if(checkAndSaveDeviceInfoS != null){
            mSubscriptions.remove(checkAndSaveDeviceInfoS);
        }

        // Mutable holder so the io-thread emitter and the main-thread onError can share the key,
        // since captured locals must be effectively final.
        StringWapper tmp = new StringWapper();

        checkAndSaveDeviceInfoS = Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                // If the remote key fails, returns an error code, is disabled or is empty, the
                // stream completes without emitting, and nothing is saved.
                DMP2pKey mDMP2pKey = DMSdk.getInstance().getRemoteKey();
                if( mDMP2pKey == null || mDMP2pKey.errorCode != 0){
                    if(mDMP2pKey == null){
                        Logger.e("GET_REMOTE_KEY : null code : ");
                    }else {
                        Logger.e("GET_REMOTE_KEY : mDMP2pKey code : " + mDMP2pKey.errorCode);
                    }

                    emitter.onCompleted();
                    return;
                }

                if(!mDMP2pKey.isEnable || TextUtils.isEmpty(mDMP2pKey.key)){
                    emitter.onCompleted();
                    return;
                }
                // When the DB already has a bcCode for this mac, the stream completes. Otherwise
                // the key is kept and emitted, and flatMap turns it into the bcCode lookup from
                // ObeserverHelper.
                DMDeviceDBBean mDMDeviceDBBean = DMDeviceDB.getInstance().getDeviceBeanByMac(BaseValue.mac);
                if(mDMDeviceDBBean == null || TextUtils.isEmpty(mDMDeviceDBBean.bcCode)){
                    tmp.key = mDMP2pKey.key;
                    emitter.onNext(mDMP2pKey.key); //save key if bccode not exist to get bccode next step
                }else{
                    emitter.onCompleted();
                    Logger.e("GET_DEVICE_DB_INFO status : hadDevice");
                }
            }
        }, Emitter.BackpressureMode.LATEST)
        .flatMap(key -> ObeserverHelper.getObeserverOnBcByUuid(key))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BCCodeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Saves a record with the remote key and a null bcCode. It runs for stream errors
                // and for bad lookup results passed in from onNext. tmp.key is null if the error
                // came before the key was stored.
                DMDeviceDBBean mDMDeviceDBBean = new DMDeviceDBBean(BaseValue.DeviceName, BaseValue.mac, tmp.key, BaseValue.model, null);
                boolean status = DMDeviceDB.getInstance().addDeviceBean(mDMDeviceDBBean);

                Logger.e("SAVE_DEVICE Throwable : " + e.getMessage() + " status : " + status);
            }

            @Override
            public void onNext(BCCodeBean mBackUp) {
                // A null response, a non-zero error_code, missing data or BC, or an empty bcCode
                // all fall back to the key-only save through onError.
                if( mBackUp == null || mBackUp.error_code != 0 || mBackUp.data == null || mBackUp.data.BC == null){
                    onError(new Exception("get fail and save uuid"));
                }else{
                    String bccode = mBackUp.data.BC.bcCode;
                    if( bccode == null || "".equals(bccode)){
                        onError(new Exception("get fail and save uuid"));
                    }else {
                        // A valid bcCode is saved with a null key, the reverse of the fallback
                        // record.
                        DMDeviceDBBean mDMDeviceDBBean = new DMDeviceDBBean(BaseValue.DeviceName, BaseValue.mac, null, BaseValue.model, bccode);
                        boolean status = DMDeviceDB.getInstance().addDeviceBean(mDMDeviceDBBean);
                        Logger.e("SAVE_DEVICE status : " + status);
                        onCompleted();
                    }
                }
            }
        });

        mSubscriptions.add(checkAndSaveDeviceInfoS);

    }

    /**
     * Returns the mPath of the first directory entry whose mPath is a substring of path, or null
     * if none matches. For example, a dir "USB" and path "USB/vault" gives "USB".
     */
    private String checkPathLegal(List<DMFile> list, String path){
        for(DMFile aczPathType : list){
            if(aczPathType.isDir && path.contains(aczPathType.mPath)){
                return aczPathType.mPath;
            }
        }

        return null;
    }

    public void checkEncryConfig(List<DMFile> list){
        // A check still in flight makes new calls no-ops; a finished one is removed before the new
        // run starts.
        if(checkEncryConfigS != null && !checkEncryConfigS.isUnsubscribed()){
            return;
        }

        if(checkEncryConfigS != null){
            mSubscriptions.remove(checkEncryConfigS);
        }

        // A null result means the vault is unsupported. It passes through both maps, which is
        // allowed in RxJava 1.
        checkEncryConfigS = Observable.fromCallable(() ->
                    DMSupportFunction.isSupportVault(BaseValue.supportFucntion)
                )
                .map(aBoolean -> aBoolean?
                            DMSdk.getInstance().isOpeningVault()
                            :
                            null
                )
                .map(mIsOpeningValult -> {
                    // An open vault with no cached path triggers one more getVaultPath, so the
                    // subscriber can tell a missing path from a lookup error.
                    if(mIsOpeningValult != null && mIsOpeningValult.errorCode == 0 && mIsOpeningValult.isOpen && TextUtils.isEmpty(BaseValue.ValutPath)){
                        DMVaultPath mDMVaultPath = DMSdk.getInstance().getVaultPath();
                        if(mDMVaultPath != null && mDMVaultPath.errorCode == 0 && !TextUtils.isEmpty(mDMVaultPath.path)){
                            BaseValue.ValutPath = mDMVaultPath.path.replace("/tmp/mnt/", "");
                        }
                    }

                    return mIsOpeningValult;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mIsOpeningValult -> {
                        // The outcome maps to one view call. Null shows the unsupported dialog. A
                        // non-zero errorCode, or an open vault with an empty path, fails the
                        // request. A closed vault shows the switch dialog. Otherwise
                        // onCheckEncryConfig gets true when no listed folder contains the vault
                        // path.
                        if(mIsOpeningValult != null){
                            if(mIsOpeningValult.errorCode == 0){
                                if(mIsOpeningValult.isOpen){
                                    if(TextUtils.isEmpty(BaseValue.ValutPath)){
                                        getV().onRequestValutFail();
                                    }else{
                                        String aczTypeFolderName = checkPathLegal(list, BaseValue.ValutPath);
                                        getV().onCheckEncryConfig(aczTypeFolderName == null, list, aczTypeFolderName);
                                    }
                                }else{
                                    getV().showVaultSwitchDialog();
                                }
                            }else{
                                getV().onRequestValutFail();
                            }
                        }else{
                            getV().showUnSupportVaultDialog();
                        }
                });

        mSubscriptions.add(checkEncryConfigS);
    }

    public void unInit() {
        // clear() unsubscribes everything but leaves the composite usable, so init can be called
        // again afterwards.
        mSubscriptions.clear();
    }

    static class StringWapper{
        public String key;
    }
}
