/*
 * Runs a one-shot firmware upgrade against a device address through the SDK's V2 call, wrapped in
 * an RxJava Observable that runs on the io scheduler. SDK byte progress becomes percentage onNext
 * values, and the SDK's result becomes either completion or an OTAException carrying an ErrorCode.
 * The subscriber maps these onto the listener: completion is SUCCESS at 100, DEVICE_UPDATING
 * switches to following the device's own progress, and other errors report FAIL. stopTask
 * unsubscribes everything held in mSubscriptions.
 */
package com.telsaza.impl;

import com.telsaza.api.IFWUpgrade;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.api.IDMSdk;
import com.zenribex.dmsdk.model.DMOTAV2;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMUpgrade;
import com.zenribex.dmsdk.model.DMUpgradeFWV2;
import com.zenribex.dmsdk.model.IDMOTA;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FWUpgradeV2Impl implements IFWUpgrade {

    Subscription upgradeFWV2S;
    Subscription intervalS;
    private DMOTAV2 mOta;
    private IFWUpgradeListener onUpgradeListener;
    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public void upgradeTask(IDMOTA ota, final IFWUpgradeListener l) {
        onUpgradeListener = l;
        // Expects a DMOTAV2; the cast throws ClassCastException for any other IDMOTA
        // implementation.
        mOta = (DMOTAV2) ota;

        upgradeFWV2();
    }

    public void upgradeFWV2() {
        // CompositeSubscription.remove also unsubscribes the previous run, so its progress
        // callback starts returning -1.
        if (upgradeFWV2S != null) {
            mSubscriptions.remove(upgradeFWV2S);
        }
        final AtomicInteger times = new AtomicInteger(60);
        upgradeFWV2S = Observable.create(new Action1<Emitter<Integer>>() {
            @Override
            public void call(final Emitter<Integer> emitter) {

                // Set when the subscriber unsubscribes, either through stopTask or a new run. The
                // SDK progress callback reads it to decide whether to return -1.
                final AtomicBoolean unsubscribed = new AtomicBoolean(false);

                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        unsubscribed.set(true);
                    }
                });
                DMUpgradeFWV2 v2 = DMSdk.getInstance().upgradeFWV2(new DMUpgrade(new IDMSdk.FwUpgradeListener() {
                    @Override
                    public int onProgressChange(long totalSize, long alreadyDownload) {
                        // Example: 300 of 1200 bytes gives 25. LATEST backpressure keeps only the
                        // newest value if the subscriber falls behind.
                        emitter.onNext((int) ((alreadyDownload * 100) / totalSize));
                        return unsubscribed.get() ? -1 : 0;
                    }
                }), mOta.deviceIp);
                // 10285: the device is already updating
                if(v2.errorCode == DMRet.ERROR_OTA_UPDATING){
                    emitter.onError(new OTAException(ErrorCode.DEVICE_UPDATING));
                }else if(v2.errorCode == 0){
                    // With errorCode 0, a statu of 0 means the device needs no update, which is
                    // reported as FAIL with NO_NEED_UPDATE; any other statu completes as SUCCESS.
                    if(v2.statu == 0){
                        emitter.onError(new OTAException(IFWUpgrade.ErrorCode.NO_NEED_UPDATE));
                    }else{
                        emitter.onCompleted();
                    }
                }else{
                    // Any other SDK error is reported as FAIL carrying ErrorCode.NONE.
                    emitter.onError(new OTAException(IFWUpgrade.ErrorCode.NONE));
                }
            }
        }, Emitter.BackpressureMode.LATEST)
                .retryWhen(new OTARetryWithDelay(2, 200))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                if(onUpgradeListener != null) {
                    onUpgradeListener.onProgresschanaged(UpgradeState.SUCCESS, 100, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(onUpgradeListener != null) {
                    // Errors pass through retryWhen with OTARetryWithDelay first. Anything
                    // reaching here that is not an OTAException is reported as FAIL with no code.
                    if(e == null || !(e instanceof OTAException)){
                        onUpgradeListener.onProgresschanaged(UpgradeState.FAIL, -1, null);
                        return;
                    }
                    OTAException e1 = (OTAException) e;
                    // No observeOn is applied, so these callbacks run on the io thread, and
                    // DEVICE_UPDATING calls getOtaUpateProgress there.
                    if(e1.cur == ErrorCode.DEVICE_UPDATING){
                        getOtaUpateProgress();
                    }else
                        onUpgradeListener.onProgresschanaged(UpgradeState.FAIL, -1, e1.cur);
                }

            }

            @Override
            public void onNext(Integer integer) {
                if(onUpgradeListener != null) {
                    onUpgradeListener.onProgresschanaged(UpgradeState.INPROGRESS, integer, null);
                }
            }
        });

        mSubscriptions.add(upgradeFWV2S);
    }

    private void getOtaUpateProgress() {
        // Registers a progress callback for the upgrade already running on the device. Percentages
        // above 100 are capped, so 1050 of 1000 reports 100, and the callback returns 0.
        int result = DMSdk.getInstance().registerOTAV2ProgressListenter(new IDMSdk.FwUpgradeListener() {
            @Override
            public int onProgressChange(long totalSize, long alreadyDownload) {
                if(onUpgradeListener != null) {
                    int progress = (int) (alreadyDownload * 100 / totalSize);
                    progress = progress > 100?100:progress;
                    onUpgradeListener.onProgresschanaged(UpgradeState.INPROGRESS, progress, null);
                }
                return 0;
            }
        }, mOta.deviceIp);

        // The registration's return value decides the final state: 0 reports SUCCESS at 100, and
        // anything else reports FAIL at -1.
        if(onUpgradeListener != null) {
            if(result == 0)
                onUpgradeListener.onProgresschanaged(UpgradeState.SUCCESS, 100, null);
            else
                onUpgradeListener.onProgresschanaged(UpgradeState.FAIL, -1, null);
        }
    }

    @Override
    public void stopTask() {
        // Clearing unsubscribes the current subscriptions and keeps the composite usable for later
        // ones.
        mSubscriptions.clear();
    }

    /**
     * Carries the ErrorCode from the Observable body to onError.
     */
    static class OTAException extends Exception{
        IFWUpgrade.ErrorCode cur;
        public OTAException(IFWUpgrade.ErrorCode code){
            cur = code;
        }
    }
}
