/*
 * Presenter for a disk initialization screen that turns disk states from the SDK into calls on the
 * view's UI methods, always on the main thread. Disk states arrive three ways: pushed by the SDK
 * listener that init registers, polled by getDiskInitStatu, and after formatting started by
 * startDiskInit. The last two run their SDK call on an IO thread and share one subscription field,
 * so starting one cancels the other's pending work. Every pipeline except the disconnect listener
 * is kept in mCompositeSubscription, and detachV cancels them all and detaches the listeners.
 */
package com.zenribex.nasi.present;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.nasi.event.DisconnectEvent;
import com.zenribex.nasi.ui.DiskInitActivity;
import com.zenribex.nasi.utils.RetryWithDelay;

import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DiskInitActivityP extends SPresent<DiskInitActivity>{
    /**
     * Holds the live pipelines so detachV can cancel them in one call; once it is unsubscribed,
     * any subscription added later is unsubscribed at once.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Latest pipeline started by callBackStatu, kept so the next callback can replace it.
     */
    Subscription callBackS;
    /**
     * Shared by getDiskInitStatu and startDiskInit; each removes the other's pipeline, and
     * removing also unsubscribes it.
     */
    Subscription getDiskInitStatuS;
    long deviceCookie;
    /**
     * Token returned by attachListener, needed by detachV to detach the disk listener.
     */
    long cookie_disk;

    public void init(){

        // The SDK may invoke this on its own thread, which is why callBackStatu hops to the main
        // thread before touching the view.
        cookie_disk = DMSdk.getInstance().attachListener(new DMSdk.DMDeviceStatusChangeListener() {
            @Override
            public void onDiskInitStatusChanged(int diskInitStatus) {
                callBackStatu(diskInitStatus);
            }
        });

        // Any DisconnectEvent on the bus closes the screen; bindToLifecycle ends this subscription
        // with the view, so it is not added to the composite.
        RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getV().bindToLifecycle())
                .subscribe(o -> {
                    if (o != null && o instanceof DisconnectEvent) {
                        getV().finish();
                    }
                });
    }


    /**
     * The one-element array makes Observable.from emit the status exactly once; observeOn then
     * delivers it to the switch on the main thread.
     */
    public void callBackStatu(int diskInitStatus){
        //在调用线程发出状态，再切回主线程更新UI
        Integer[] integers = {diskInitStatus};
        // Removing the previous pipeline unsubscribes it, so a status not yet delivered is dropped
        // in favour of the newer one, and the composite does not grow with each callback.
        if (callBackS != null) {
            mCompositeSubscription.remove(callBackS);
        }
        callBackS = Observable.from(integers)
                .subscribeOn(Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        switch (integer) {
                            case DMStorageInfo.CODE_DISK_STATUS_UNINIT:
                                getV().unInitDiskUI();
                                break;
                            case DMStorageInfo.CODE_DISK_STATUS_INITING:
                                getV().initingDiskUI();
                                break;
                            case DMStorageInfo.CODE_DISK_STATUS_MOUNTING:
                                getV().mountingDiskUI();
                                break;
                            case DMStorageInfo.CODE_DISK_STATUS_INIT_FAIL:
                                getV().initFailDiskUI();
                                break;
                            case DMStorageInfo.CODE_DISK_STATUS_MOUNTED:
                                getV().mountSuccessUI();
                                break;
                            case DMStorageInfo.CODE_DISK_STATUS_MOUNT_FAIL:
                                getV().mountFailDiskUI();
                                break;
                            // Unknown status codes leave the UI unchanged.
                            default:
                                break;
                        }
                    }
                });
        mCompositeSubscription.add(callBackS);
    }


    /**
     * Polls the current disk state once; the blocking getStorageInfo call runs on the IO
     * scheduler.
     */
    public void getDiskInitStatu() {
        if (getDiskInitStatuS != null) {
            mCompositeSubscription.remove(getDiskInitStatuS);
        }

        getDiskInitStatuS = Observable
                .fromCallable(new Callable<DMStorageInfo>() {
                    @Override
                    public DMStorageInfo call() throws Exception {
                        DMStorageInfo dmSpaceSizeInfo = DMSdk.getInstance().getStorageInfo();
                        // A null result or a network error becomes a RetryException so
                        // RetryWithDelay can decide to re-run the callable instead of passing a
                        // bad result on.
                        if (dmSpaceSizeInfo == null || dmSpaceSizeInfo.errorCode == DMRet.ERROR_NETWORK) {
                            throw new RetryWithDelay.RetryException("get info fail");
                        }
                        return dmSpaceSizeInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 200))
                .subscribe(new Action1<DMStorageInfo>() {
                    @Override
                    public void call(DMStorageInfo dmSpaceSizeInfo) {
                        // Only errorCode 0 updates the UI; any other error code is silently
                        // ignored.
                        if (dmSpaceSizeInfo.errorCode == 0) {
                            System.out.println("test shoudao diskStatus" + dmSpaceSizeInfo.diskStatus);
                            switch (dmSpaceSizeInfo.diskStatus) {
                                case DMStorageInfo.CODE_DISK_STATUS_UNINIT:
                                    getV().unInitDiskUI();
                                    break;
                                case DMStorageInfo.CODE_DISK_STATUS_INITING:
                                    getV().initingDiskUI();
                                    break;
                                case DMStorageInfo.CODE_DISK_STATUS_MOUNTING:
                                    getV().mountingDiskUI();
                                    break;
                                case DMStorageInfo.CODE_DISK_STATUS_INIT_FAIL:
                                    getV().initFailDiskUI();
                                    break;
                                case DMStorageInfo.CODE_DISK_STATUS_MOUNTED:
                                    getV().mountSuccessUI();
                                    break;
                                case DMStorageInfo.CODE_DISK_STATUS_MOUNT_FAIL:
                                    getV().mountFailDiskUI();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                }, new Action1<Throwable>() {
                    // Errors that remain after retrying are swallowed; without an error action,
                    // RxJava 1 would throw OnErrorNotImplementedException.
                    @Override
                    public void call(Throwable e) {

                    }
                });

        mCompositeSubscription.add(getDiskInitStatuS);
    }

    /**
     * Asks the SDK to format the disk. A zero result only switches the view to the initializing
     * state; later states must come from the init listener or a later getDiskInitStatu call.
     */
    public void startDiskInit() {
        if (getDiskInitStatuS != null) {
            mCompositeSubscription.remove(getDiskInitStatuS);
        }

        getDiskInitStatuS = Observable
                .fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int dmSpaceSizeInfo = DMSdk.getInstance().formatDisk();
                        // Only a network error is retried; other non-zero codes reach the
                        // subscriber and are ignored there.
                        if (dmSpaceSizeInfo == DMRet.ERROR_NETWORK) {
                            throw new RetryWithDelay.RetryException("get formatDisk fail");
                        }
                        return dmSpaceSizeInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 200))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer dmSpaceSizeInfo) {
                        if (dmSpaceSizeInfo.intValue() == 0) {
                            getV().initingDiskUI();
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                    }
                });

        mCompositeSubscription.add(getDiskInitStatuS);
    }


    @Override
    public void detachV() {
        // Listeners are detached before the composite is unsubscribed, so no further SDK callback
        // reaches callBackStatu after teardown.
        DMSdk.getInstance().removeListener(cookie_disk);
        DMSdk.getInstance().removeListener(deviceCookie);
        mCompositeSubscription.unsubscribe();
        super.detachV();
    }
}
