/*
 * Presents the pictures of one device folder to DateImageActivity. Background RxJava jobs fetch
 * files from DMSdk page by page, keep them in curDataList, and regroup that whole list into
 * ImageFolder entries that reach the view on the main thread. Deletions rebuild the grouping from
 * the same list, so loads and deletions share it under a lock on the presenter. An RxBus listener
 * started in the constructor reacts to vault and disconnect events, and every subscription goes
 * into one composite that stop() cancels.
 */
package com.zenribex.nasi.present;

import android.content.Context;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.nasi.BasePresenter;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.event.DeviceValutEvent;
import com.zenribex.nasi.event.DisconnectEvent;
import com.zenribex.nasi.model.ImageFolder;
import com.zenribex.nasi.ui.DateImageActivity;
import com.zenribex.nasi.utils.DMFileChangeToImageFolderUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DataImageActivityP extends BasePresenter<DateImageActivity> {
    /**
     * Holds every subscription made here, the bus listener included, so stop() can cancel them
     * together; after it is unsubscribed, RxJava's CompositeSubscription unsubscribes anything
     * added later at once.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    public DataImageActivityP() {
        initListener();
    }

    public void initListener(){
        Subscription mSubscription = RxBus.getDefault()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o != null) {
                            if (o instanceof DeviceValutEvent) {
                                DeviceValutEvent event = (DeviceValutEvent) o;
                                // A password event with ret 0 reloads the items and calls
                                // switchMode(false); a nonzero ret is ignored.
                                if (event.type == DeviceValutEvent.DEVICE_PASSWORD) {
                                    if (event.ret == 0) {
                                        getV().reloadItems();
                                        getV().switchMode(false);
                                    }
                                } else {
                                    // Any other vault event type calls reOpera only when ret is 0.
                                    if (event.ret == 0) {
                                        getV().reOpera();
                                    }
                                }
                            } else if (o instanceof DisconnectEvent) {
                                getV().finish();
                            }
                        }
                    }
                });
        mSubscriptions.add(mSubscription);
    }

    /**
     * The flag passed to onCopyTxtShow is true when the vault is supported, and also when the
     * firmware version lookup returns null; the version string itself is not passed on.
     */
    public void initFunctionListButton(){
        Subscription mSubscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DMSupportFunction.isSupportVault(BaseValue.supportFucntion);
            }
        }).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean aBoolean) {
                if (aBoolean) {
                    return null;
                } else {
                    return DMSdk.getInstance().getFWVersion();
                }
            }
        }).subscribeOn(Schedulers.io())
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                getV().onCopyTxtShow(s == null);
            }
        });
        mSubscriptions.add(mSubscription);
    }

    /**
     * Flat list of every picture loaded so far across pages; it is changed on computation and io
     * threads, so each access here is wrapped in synchronized on the presenter.
     */
    public List<DMFile> curDataList = new ArrayList<>();
    /**
     * Zero-based index of the next page to request; the offset is curPageIndex * pagerSize, so
     * after two loaded pages it is 2 and the next request starts at file 400.
     */
    public volatile int curPageIndex = 0;
    public final int pagerSize = 200;
    public volatile int totalPage = 0;

    /**
     * Removes only the first entry whose mPath equals path, then regroups what remains and hands
     * the whole folder list to the view; a path matching nothing still causes a regroup and
     * callback.
     */
    public void notifyItemDelete(final String path) {
        Subscription mSubscription = Observable.fromCallable(new Callable<ArrayList<ImageFolder>>() {
            @Override
            public ArrayList<ImageFolder> call() throws Exception {
                synchronized (DataImageActivityP.this) {
                Iterator<DMFile> iterator = curDataList.iterator();
                while (iterator.hasNext()) {
                    DMFile next = iterator.next();
                    if (next.mPath.equals(path)) {
                        iterator.remove();
                        break;
                    }
                }
                return DMFileChangeToImageFolderUtil.changeTo(curDataList, (Context) getV());
                }

            }
        }).subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<ImageFolder>>() {
            @Override
            public void call(ArrayList<ImageFolder> folders) {
                getV().onNotifyItemDelete(folders);
            }
        });

        mSubscriptions.add(mSubscription);
    }

    /**
     * Each file in deleteItems removes the first entry with the same mPath, so the list is scanned
     * once per item; a path given twice removes two matching entries if both exist.
     */
    public void notifyItemDelete(final List<DMFile> deleteItems) {
        Subscription mSubscription = Observable.fromCallable(new Callable<ArrayList<ImageFolder>>() {
            @Override
            public ArrayList<ImageFolder> call() throws Exception {
                synchronized (DataImageActivityP.this) {
                for(DMFile file:deleteItems){
                    Iterator<DMFile> iterator = curDataList.iterator();
                    while (iterator.hasNext()) {
                        DMFile next = iterator.next();
                        if (next.mPath.equals(file.mPath)) {
                            iterator.remove();
                            break;
                        }
                    }
                }

                return DMFileChangeToImageFolderUtil.changeTo(curDataList, (Context) getV());
                }
            }
        }).subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<ImageFolder>>() {
            @Override
            public void call(ArrayList<ImageFolder> folders) {
                getV().onNotifyItemDelete(folders);
            }
        });

        mSubscriptions.add(mSubscription);

    }

    Subscription getFileListSubscription;

    /**
     * loadData calls this under the presenter lock when a fresh, non-appending load starts, so the
     * next request uses offset 0.
     */
    public void resetPagerParam() {
        curPageIndex = 0;
        totalPage = 0;
    }

    /**
     * With isAdd false the list is cleared and refetched from page 0; with isAdd true the next
     * page is appended. Returns at once while an earlier load is still subscribed, which lasts
     * until it delivers its result or error.
     */
    public void loadData(final boolean isAdd) {
        if (getFileListSubscription != null && !getFileListSubscription.isUnsubscribed()) {
            return;
        }

        if (!isAdd) {
            // Only a fresh load calls setLoadUnComplete, and it does so on the caller's thread
            // before the background work begins.
            getV().setLoadUnComplete();
        }

        getFileListSubscription = Observable.fromCallable(new Callable<DataList>() {
            @Override
            public DataList call() throws Exception {
                synchronized (DataImageActivityP.this) {
                    if (!isAdd) {
                        resetPagerParam();
                        curDataList.clear();
                    }
                }

                List<DMFile> tmp = new ArrayList<DMFile>();
                List<ImageFolder> temFolders = new ArrayList<ImageFolder>();

                DMFilePage list = null;
                int errorCount = 0;
                boolean isComplate = false;
                // retry at most three more times while the device answers with error 10007
                do {
                    list = DMSdk.getInstance().getFileListInDirByTypeAndPage(
                            DMFileCategoryType.E_PICTURE_CATEGORY,
                            getV().mFolderPath,
                            curPageIndex * pagerSize,
                            pagerSize,
                            3);

                    // Only ERROR_NETWORK sends another request; null, success or any other code
                    // ends the loop. errorCount grows only on ERROR_NETWORK, so the request goes
                    // out at most four times.
                    if (list != null && list.errorCode == DMRet.ERROR_NETWORK && ++errorCount <= 3) {
                        continue;
                    } else {
                        break;
                    }
                } while (true);

                // The page index advances only on errorCode 0 with files, and an empty successful
                // page sets isComplate. Any other error leaves tmp empty and isComplate false, so
                // the view gets an empty list without the end flag.
                if (list != null) {
                    if (list.errorCode == 0) {
                        if (list.getFiles() != null && list.getFiles().size() > 0) {
                            curPageIndex++;
                        } else {
                            isComplate = true;
                        }
                        tmp = list.getFiles();
                    }
                }

                // Folders are rebuilt from all of curDataList, not just this page, and only when
                // the page brought files. Example: with 200 files held and 150 new ones, changeTo
                // receives all 350.
                if (tmp != null && tmp.size() > 0) {
                    synchronized (DataImageActivityP.this) {
                    // Sets selected on entries already in curDataList whose mPath matches one in
                    // the view's mSelectedList; this runs before the new page is appended.
                    for(DMFile f1:getV().mSelectedList){
                        for(DMFile f2 :curDataList){
                            if(f2.mPath.equals(f1.mPath)){
                                f2.selected = true;
                                break;
                            }
                        }
                    }

                    curDataList.addAll(tmp);
                    temFolders = DMFileChangeToImageFolderUtil.changeTo(curDataList, (Context) getV());
                    }
                }
                return  new DataList(temFolders,isAdd,isComplate);
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<DataList>() {
            @Override
            public void call(DataList dataList) {
                getV().onLoadData(dataList);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An exception in the fetch still answers the view, with an empty list, the
                // caller's isAdd and no end flag.
                getV().onLoadData(new DataList(new ArrayList<ImageFolder>(), isAdd, false));
            }
        });
        mSubscriptions.add(getFileListSubscription);
    }

    /**
     * Result for the view: the regrouped folders, isAdd echoed back, and whether the device
     * returned an empty successful page.
     */
    public static class DataList{
        public List<ImageFolder> list;
        public boolean isAdd;
        public boolean isComplete;
        public DataList(List<ImageFolder> list,boolean isAdd,boolean isComplete){
            this.list = list;
            this.isAdd = isAdd;
            this.isComplete = isComplete;
        }
    }


    /**
     * The vault state is queried only when the vault function is supported; otherwise
     * onEncryptedFiles gets null along with the same files. Errors are only printed.
     */
    public void encryptedFiles(final List<DMFile> files){
        Subscription subscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DMSupportFunction.isSupportVault(BaseValue.supportFucntion);
            }
        }).map(new Func1<Boolean, DMIsOpeningVault>() {
            @Override
            public DMIsOpeningVault call(Boolean aBoolean) {
                if (aBoolean) {
                    return DMSdk.getInstance().isOpeningVault();
                } else {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMIsOpeningVault>() {
                    @Override
                    public void call(DMIsOpeningVault vault) {
                        getV().onEncryptedFiles(vault,files);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void stop() {
        // Also cancels the RxBus listener that the constructor started.
        mSubscriptions.unsubscribe();
    }

}
