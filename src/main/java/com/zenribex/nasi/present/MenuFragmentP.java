/*
 * Presenter for MenuFragment. Its constructor subscribes to RxBus and forwards backup, firmware,
 * storage, support-function and network events to the view. Each public method runs one DMSdk
 * query or reads the cached BaseValue mask off the main thread and passes the result to a matching
 * view callback. The bus listener and the subscriptions from initFunctionListButton,
 * getExtNetWorkConfig and getVaultStatu live in mSubscriptions, which stop unsubscribes. The three
 * check…Enabled methods keep no handle, so stop does not cancel them.
 */
package com.zenribex.nasi.present;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMNetWorkInfo;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.nasi.BasePresenter;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.event.BackupRefreshEvent;
import com.zenribex.nasi.event.BackupStateEvent;
import com.zenribex.nasi.event.NetWorkStatuEvent;
import com.zenribex.nasi.event.NewFwEvent;
import com.zenribex.nasi.event.StorageEvent;
import com.zenribex.nasi.event.SupportFunctionEvent;
import com.zenribex.nasi.model.ExtNetWorkDisable;
import com.zenribex.nasi.ui.MenuFragment;
import com.zenribex.nasi.utils.RetryWithDelay;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MenuFragmentP extends BasePresenter<MenuFragment> {

    /**
     * stop calls unsubscribe rather than clear. After that, any subscription added here is
     * unsubscribed immediately.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Handle to the running vault-status query, used to skip overlapping calls.
     */
    Subscription getVaultStatuS;

    public MenuFragmentP(){
        // The bus listener is registered at construction, not in a separate init step, and events
        // are delivered on the main thread.
        Subscription rxSubscription = RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o != null) {
                            if (o instanceof BackupStateEvent) {
                                // The BACKING state locks the screen; any other backup state
                                // releases it.
                                if (((BackupStateEvent) o).mState == BackupStateEvent.BACKING) {
                                    getV().lockScreen();
                                } else {
                                    getV().releaseScreen();
                                }
                            }else if (o instanceof BackupRefreshEvent) {
                                getV().onBackupRefreshEvent((BackupRefreshEvent)o);
                            }else if (o instanceof NewFwEvent) {
                                getV().onNewFwEvent((NewFwEvent)o);
                            }else if (o instanceof StorageEvent) {
                                getV().onStorageEvent((StorageEvent)o);
                            }else if(o instanceof SupportFunctionEvent){
                                getV().onSupportFunctionEvent((SupportFunctionEvent)o);
                            }else if(o instanceof NetWorkStatuEvent){
                                handlerNetWorkStatu((NetWorkStatuEvent) o);
                            }
                        }
                    }
                });
        mSubscriptions.add(rxSubscription);
    }

    /**
     * A disconnect clears the shown SSID; a connect shows the event's SSID; other statuses are
     * ignored.
     */
    private void handlerNetWorkStatu(NetWorkStatuEvent event){
        switch (event.statu){
            case DISCONNECTED:
                getV().refreshSSID(null);
                break;

            case CONNECTED:
                getV().refreshSSID(event.ssid);
                break;
        }
    }

    public void initFunctionListButton(){
        // Reads the mask cached in BaseValue.supportFucntion by MainActivityP.getSupportFunctions,
        // so the result depends on that call having run.
        Subscription mSubscribe = Observable.fromCallable(
                () -> DMSupportFunction.isSupportVault(BaseValue.supportFucntion)
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (isSupport)-> getV().onVaultVisiable(isSupport)
                );

        mSubscriptions.add(mSubscribe);
    }

    public void getExtNetWorkConfig() {
        Subscription mSubscribe =  Observable
                .fromCallable(
                        () -> DMSdk.getInstance().getConnectMode()
                )
                .map(mode -> {
                    if (null != mode && mode.errorCode == 0) {
                        // Mode 0 returns the wired info. Any other mode returns the remote AP info
                        // when getClientStatus() is 0, and an ExtNetWorkDisable otherwise.
                        return mode.mode == 0?
                                DMSdk.getInstance().getWiredInfo()
                                :
                                DMSdk.getInstance().getClientStatus() == 0 ?
                                        DMSdk.getInstance().getDeviceRemoteAPInfo()
                                        :
                                        new ExtNetWorkDisable();
                    }else{
                        // A null or failed mode query goes to retryWhen(RetryWithDelay(2, 200)).
                        // An error that gets past it ends in the empty onError, and the view gets
                        // no callback.
                        throw new RetryWithDelay.RetryException("request fail!");
                    }
                })
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(2, 200))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DMNetWorkInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DMNetWorkInfo mConnectMode) {
                        getV().onGetExtNetWorkConfig(mConnectMode);
                    }
                });

        mSubscriptions.add(mSubscribe);
    }

    public void getVaultStatu(){
        // Skips the call while an earlier query is still running; a finished one is removed, which
        // also unsubscribes it, before a new one starts.
        if(getVaultStatuS != null
                && !getVaultStatuS.isUnsubscribed()) {
            return;
        }

        if(getVaultStatuS != null){
            mSubscriptions.remove(getVaultStatuS);
        }

        getVaultStatuS = Observable.fromCallable(
                () -> DMSdk.getInstance().isOpeningVault()
        )
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                (isOpen) -> {
                    getV().onGetVaultStatu(isOpen);
                }
        );

        mSubscriptions.add(getVaultStatuS);
    }

    /**
     * Fire-and-forget: this subscription is not added to mSubscriptions, so its callback can reach
     * the view after stop. The same holds for the two methods below.
     */
    public void checkBTEnabled(){

        Observable.fromCallable(() ->
                DMSdk.getInstance().getBTEnabledStatus()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((statu) ->
                        getV().onGetBTEnabledStatus(statu)
                );
    }

    public void checkVerysyncEnabled(){

        Observable.fromCallable(() ->
                DMSdk.getInstance().getVerysyncEnabled()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((statu) ->
                        getV().onGetVerysyncEnabled(statu)
                );
    }

    public void checkBaiduNetDiskEnabled() {

        Observable.fromCallable(() ->
                DMSdk.getInstance().getBaiduNetDiskEnabled()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((statu) ->
                        getV().onGetBaiduNetDiskEnabled(statu)
                );
    }

    @Override
    public void stop() {
        // Unsubscribes all tracked work before the base class stops.
        mSubscriptions.unsubscribe();
        super.stop();
    }
}
