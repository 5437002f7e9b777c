/*
 * Loads file listings for one file-manager tab and hands them to a FileManagerDirView, alongside a
 * few related device queries. fillDataToList picks a source from curFileType (storage roots, a
 * paged directory, the vault, a file category, or a local download folder), fetches it on the io
 * scheduler, optionally sorts it locally, and delivers a DataList on the main thread, where
 * curPageIndex is advanced. The paging fields are shared between the background fetch and the main
 * thread. Each subscription created here goes into the shared CompositeSubscription, so stop()
 * ends bus listening, loads, deletions and password checks together.
 */
package com.zenribex.nasi.present;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMDir;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMFileSort;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMStorage;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.DMVaultPath;
import com.zenribex.dmsdk.util.DMFileTypeUtil;
import com.zenribex.nasi.BasePresenter;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.event.PasswordChangeEvent;
import com.zenribex.nasi.event.SupportFunctionEvent;
import com.zenribex.nasi.event.UploadEndEvent;
import com.zenribex.nasi.ui.MainFragment;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.RetryWithDelay;
import com.zenribex.nasi.utils.SPUtils;
import com.zenribex.nasi.view.FileManagerDirView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The view is reached through getV() from both io and main threads: getDefaultSortType reads the
 * view's context during a background fetch.
 */
public class FileManagerDirViewP extends BasePresenter<FileManagerDirView> {

    /**
     * Holds either a DMFileCategoryType ordinal or one of the MainFragment FILE_TYPE_ values;
     * fillDataToList tests the MainFragment values first and treats any other value as a category
     * ordinal.
     */
    public int curFileType;
    /**
     * The constructor replaces this with the caller's composite, so stop() also ends anything the
     * caller added to it, and in RxJava 1 a subscription added to an already unsubscribed
     * composite is unsubscribed at once.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Zero-based index of the next page to fetch; written by resetPagerParam on the io thread and
     * by onNext on the main thread, hence volatile.
     */
    public volatile int curPageIndex = 0;
    /**
     * Used both as the page length and to derive the offset: page 2 requests offset 2 * 200 = 400
     * and 200 entries, i.e. items 400 to 599.
     */
    public final int pagerSize = 200;
    /**
     * Reset to 0 together with curPageIndex.
     */
    public volatile int totalPage = 0;
    /**
     * The in-flight list load, kept so the next fillDataToList call can cancel it before starting
     * a new one.
     */
    Subscription getFileListSubscription;
    Subscription getPasswordStateS;


    /**
     * While false, the next getPasswordState call queries the device; that call sets it true, and
     * a SupportFunctionEvent with a positive mType sets it back to false so the check repeats
     * after a reconnect.
     */
    public AtomicBoolean isFirstTimeOnDeviceConnected = new AtomicBoolean(false);//当前是否为刚连接NAS后初次请求获取mFileList
    /**
     * The listener is registered during construction, so the composite passed in must not already
     * be unsubscribed.
     */
    public FileManagerDirViewP(int curFileType, CompositeSubscription mCompositeSubscription) {
        this.curFileType = curFileType;
        this.mCompositeSubscription = mCompositeSubscription;
        initListenter();
    }

    /**
     * Subscribes to every RxBus event on the main thread; a SupportFunctionEvent rearms the
     * password check and a PasswordChangeEvent closes the forced set-password dialog.
     */
    public void initListenter() {
        Subscription subscription = RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o != null) {
                            if (o instanceof UploadEndEvent) {
                                int type = ((UploadEndEvent) o).type;
                                switch (type) {
                                    case UploadEndEvent.UPLOAD_VIDEO:
                                        if (curFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {

                                        }
                                        break;

                                    case UploadEndEvent.UPLOAD_MUSIC:
                                        if (curFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()) {

                                        }
                                        break;

                                    case UploadEndEvent.UPLOAD_TEXT:
                                        if (curFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()) {

                                        }
                                        break;
                                }
                            } else if (o instanceof SupportFunctionEvent) {

                                    SupportFunctionEvent temp = (SupportFunctionEvent) o;
                                    // A positive mType is taken as a successful connection; zero
                                    // or negative values leave the flag unchanged.
                                    if (temp.mType > 0) {
                                        //nas连接成功:在成功回调中检测做一次设置密码检测
                                        isFirstTimeOnDeviceConnected.set(false);
                                    }


                            }else if(o instanceof PasswordChangeEvent){
                                //如果设置密码成功
                               getV().closeForceSetPasswordDialog();
                            }
                        }
                    }
                });
        // Added to the composite so stop() also ends the bus listener.
        mCompositeSubscription.add(subscription);
    }

    public void addData(List<DMFile> items) {
        getV().notifyItemAdd(items);
    }

    /**
     * Called inside the fetch on the io thread whenever a load starts over from the first page.
     */
    public void resetPagerParam() {
        curPageIndex = 0;
        totalPage = 0;
    }

    /**
     * Loads one page for curPath, or the whole listing where the source is unpaged. isAdd false
     * restarts from page 0, while isAdd true continues from curPageIndex and the view appends.
     * Synchronizing and cancelling the previous load means only the latest call's result reaches
     * the view.
     */
    public synchronized void fillDataToList(final String curPath, final boolean isAdd) {

        if (getFileListSubscription != null) {
            getFileListSubscription.unsubscribe();
        }
        getFileListSubscription = Observable.create(new Action1<Emitter<DataList>>() {
                    @Override
                    public void call(Emitter<DataList> listEmitter) {

                        // This runs on every subscription, so a retry after a network error
                        // repeats the reset and re-reads curPageIndex.
                        if (!isAdd) {
                            resetPagerParam();

                        }
                        // Starts equal to the current index, so branches that do not page (storage
                        // roots, download folder, a page with a non-zero error code) leave
                        // curPageIndex unchanged after onNext.
                        int nextPageIndex = curPageIndex;

                        boolean mounted = false;
                        List<DMFile> files = new ArrayList<>();
                        // These defaults are sent unless storage info overrides them: mounted disk
                        // status, read-write (rw 1) and diskRepair 0.
                        int diskStatus = DMStorageInfo.CODE_DISK_STATUS_MOUNTED;
                        int rw = 1;
                        int diskRepair = 0;
                        //sort
                        boolean customerOrder = !(DMSupportFunction.isSupportClassify(BaseValue.supportFucntion));
                        int sortType = getDefaultSortType();
                        boolean error = false;
                        boolean complete = false;
                        // Branch order: download folder, then airdisk or folder picker, then
                        // vault, then any other value as a category ordinal.
                        if (curFileType != MainFragment.FILE_TYPE_DOWNLOAD) {

                            if (curFileType == MainFragment.FILE_TYPE_AIRDISK || curFileType == MainFragment.FILE_TYPE_PATHSELECT) {
                                // At the root the listing is the set of storages rather than a
                                // directory page, so no paging applies and complete stays false.
                                if ("/".equals(curPath)) {
                                    DMStorageInfo storageInfo = DMSdk.getInstance().getStorageInfo();
                                    // Proceeds only for a non-null result whose errorCode is not
                                    // ERROR_NETWORK; anything else sets error and leads to a
                                    // retry.
                                    if (storageInfo != null && (storageInfo == null || storageInfo.errorCode
                                            != DMRet.ERROR_NETWORK)) {
                                        //mount status
                                        if (storageInfo != null) {
                                            diskStatus = storageInfo.diskStatus;
                                            if (diskStatus == DMStorageInfo.CODE_DISK_STATUS_MOUNTED) {
                                                diskRepair = storageInfo.diskRepair;
                                                //检测当前nas的fs状态
                                                if (diskRepair == 0 || diskRepair == 2) {
                                                    if (storageInfo.getMountStatus() == 1) {
                                                        if (storageInfo != null) {
                                                            if (storageInfo.getStorages() != null && storageInfo.getStorages().size() > 0) {
                                                                // A single read-only storage empties the list and
                                                                // sets rw to 0, discarding storages already added.
                                                                // Example: storages [A rw 1, B rw 0] add A, then
                                                                // clear it on B, giving an empty list with rw 0.
                                                                for (DMStorage temp : storageInfo.getStorages()) {

                                                                    //如果当前挂载了一个U盘，且是只读的状态，则全部不可点击
                                                                    if (temp.rw == 0) {
                                                                        System.out.println("test DMStorage" + temp.rw);
                                                                        rw = 0;
                                                                        files.clear();
                                                                        break;
                                                                    }
                                                                    files.add(temp);
                                                                }

                                                            }

                                                        }
                                                    } else if (storageInfo.getMountStatus() == 0) {
                                                        mounted = true;
                                                    }
                                                }

                                            }
                                        }
                                    } else {
                                        error = true;
                                    }
                                } else {
                                    // The offset is the page index times the page size, e.g. index
                                    // 1 requests entries 200 to 399 in the chosen sort order.
                                    DMFilePage temp = DMSdk.getInstance().getFileListByPage(curPath, curPageIndex * pagerSize, pagerSize, sortType);
                                    if (temp != null && (temp == null || temp.errorCode
                                            != DMRet.ERROR_NETWORK)) {
                                        // For a non-zero, non-network error code, files stays the
                                        // initial empty list and the index does not advance.
                                        if (temp.errorCode == 0) {

                                            // An empty or null page marks the listing complete;
                                            // otherwise the index moves to the next page. The
                                            // index is advanced on the main thread once the view
                                            // receives the data.
                                            if (temp.getFiles() == null || temp.getFiles().size() <= 0) {
                                                complete = true;
                                            } else {

                                                nextPageIndex = curPageIndex + 1;
                                                complete = false;
                                            }

                                            files = temp.getFiles();
                                        }


                                        if (files == null) {
                                            files = new ArrayList<>();
                                        } else {
                                            // The folder picker keeps directories only. complete
                                            // and nextPageIndex were derived from the unfiltered
                                            // page, so a page holding only files yields an empty
                                            // list yet still advances the index.
                                            if (curFileType == MainFragment.FILE_TYPE_PATHSELECT) {
                                                files = getUdiskFolderFromList(files);
                                            }
                                        }
                                    } else {
                                        error = true;
                                    }

                                }
                            } else if (curFileType == MainFragment.FILE_TYPE_VAULT) {
                                // Vault contents use the same offset arithmetic and the same
                                // completion rule as directory pages.
                                DMFilePage temp = DMSdk.getInstance().getEncryptFileListByPage(curPath, curPageIndex * pagerSize, pagerSize, sortType);
                                if (temp != null && (temp == null || temp.errorCode
                                        != DMRet.ERROR_NETWORK)) {
                                    if (temp.errorCode == 0) {
                                        if (temp.getFiles() == null || temp.getFiles().size() <= 0){
                                            complete = true;
                                        } else {
                                            nextPageIndex = curPageIndex + 1;
                                            complete = false;
                                        }
                                        files = temp.getFiles();
                                    }
                                } else {
                                    error = true;
                                }
                            } else {
                                // Any other curFileType is converted back to a category and listed
                                // across the device, independent of curPath.
                                DMFileCategoryType type = DMFileTypeUtil.getFileCategoryTypeByOrdinal(curFileType);
                                DMFilePage temp = DMSdk.getInstance().getFileListByTypeAndPage(
                                        type, curPageIndex * pagerSize, pagerSize, sortType
                                );
                                if (temp != null && (temp == null || temp.errorCode
                                        != DMRet.ERROR_NETWORK)) {
                                    if (temp.errorCode == 0) {

                                        if (temp.getFiles() == null || temp.getFiles().size() <= 0){
                                            complete = true;
                                        } else {
                                            nextPageIndex = curPageIndex + 1;
                                            complete = false;
                                        }

                                        files = temp.getFiles();
                                    }
                                } else {
                                    error = true;
                                }
                            }

                        } else {
                            // The local download folder is read in one pass with no paging;
                            // complete stays false and error is never set on this path.
                            files = getDownloadFileData(curPath);

                            if(files != null && files.size() > 1){
                                FileUtil.sortFileListByName(files);
                            }
                        }


                        if (error) {

                            // The RetryException goes through retryWhen below, which resubscribes
                            // and reruns this whole body; once RetryWithDelay gives up, onError
                            // sends the view a fallback DataList.
                            listEmitter.onError(new RetryWithDelay.RetryException("ERROR_NETWORK"));

                        } else {
                            //customize  order comply with app sort setting
                            if (customerOrder) {

                                // Sort types outside these six leave the list in its fetched
                                // order.
                                switch (sortType) {
                                    case DMFileSort.SORT_TYPE_NAME_ASC:
                                        FileUtil.sortFileListByName(files, FileUtil.ORDER_ASC);
                                        break;

                                    case DMFileSort.SORT_TYPE_NAME_DESC:
                                        FileUtil.sortFileListByName(files, FileUtil.ORDER_DESC);
                                        break;

                                    case DMFileSort.SORT_TYPE_TIME_ASC:
                                        FileUtil.sortFileListByTime(files, FileUtil.ORDER_ASC);
                                        break;

                                    case DMFileSort.SORT_TYPE_TIME_DESC:
                                        FileUtil.sortFileListByTime(files, FileUtil.ORDER_DESC);
                                        break;

                                    case DMFileSort.SORT_TYPE_SIZE_ASC:
                                        FileUtil.sortFileListBySize(files, FileUtil.ORDER_ASC);
                                        break;

                                    case DMFileSort.SORT_TYPE_SIZE_DESC:
                                        FileUtil.sortFileListBySize(files, FileUtil.ORDER_DESC);
                                        break;

                                }
                            }


                            DataList result = new DataList(mounted, files, isAdd, complete,
                                    rw, diskStatus, diskRepair);
                            // Not a constructor argument, so it must be set here before emitting;
                            // onNext copies it into curPageIndex.
                            result.nextPageIndex = nextPageIndex;
                            listEmitter.onNext(result);
                            // Exactly one onNext precedes completion, so the subscriber sees one
                            // DataList per successful load.
                            listEmitter.onCompleted();
                        }
                    }
                }, Emitter.BackpressureMode.BUFFER)
                .retryWhen(new RetryWithDelay(3, 500))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Fallback after retries are exhausted: null list, not complete, fixed
                        // status values, and curPageIndex left unchanged.
                        getV().onFillDataToList(new DataList(false, null, isAdd, false,
                                1, 4, 0));
                    }

                    @Override
                    public void onNext(DataList data) {
                        // The index advances on the main thread before the view receives the data,
                        // so a follow-up call made from the view fetches the following page.
                        curPageIndex = data.nextPageIndex;
                        getV().onFillDataToList(data);
                    }
                });
        // Tracked in the composite so stop() cancels an unfinished load.
        mCompositeSubscription.add(getFileListSubscription);
    }

    /**
     * Returns a new list holding only the directory entries, in their original order; the input
     * list is left unchanged.
     */
    protected List<DMFile> getUdiskFolderFromList(List<DMFile> all) {
        List<DMFile> udiskFolder = new ArrayList<>();
        for (DMFile temp : all) {
            if (temp.isDir) {
                udiskFolder.add(temp);
            }
        }
        return udiskFolder;
    }

    /**
     * Builds DMFile entries from a local directory. listFiles returns null when the path is not a
     * readable directory, and the result is then an empty list.
     */
    private List<DMFile> getDownloadFileData(String dir) {

        List<DMFile> result = new ArrayList<>();
        File downloadDir = new File(dir);
        File[] files = downloadDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Drops entries whose length is 0; File.length() is unspecified for directories,
                // so whether folders appear depends on the platform's file system.
                return pathname.length() > 0;
            }
        });

        if (files != null) {
            DMFile temp;
            for (File one : files) {
                if (one.isDirectory()) {
                    // Directories become DMDir with isDir set; plain files get their category from
                    // the file name instead.
                    temp = new DMDir();
                    temp.isDir = true;
                } else {
                    temp = new DMFile();

                    temp.mType = DMFileTypeUtil.getFileCategoryTypeByName(one.getName());
                }
                temp.mLastModify = one.lastModified();
                temp.mPath = one.getAbsolutePath();
                temp.mSize = one.length();
                temp.mName = one.getName();
                // Marks every entry as local so it is not treated as a device path.
                temp.mLocation = DMFile.LOCATION_LOCAL;
                result.add(temp);
            }
        }

        return result;

    }

    private int getDefaultSortType() {
        // The user's sort preference, falling back to time descending; this runs on the io thread
        // inside fillDataToList.
        return SPUtils.get(getV().getContext(), "DMFILE_SORT_KEY", DMFileSort.SORT_TYPE_TIME_DESC).intValue();
    }

    /**
     * Fetches the vault path on the io scheduler. A null result, ERROR_VAULT_NO_READY or
     * ERROR_NETWORK throws a RetryException retried under RetryWithDelay(2, 200), and a final
     * failure hands the view null. Any other error code is delivered as a normal path object.
     */
    public void getVaultPath() {
        Subscription subscription = Observable.fromCallable(new Callable<DMVaultPath>() {
            @Override
            public DMVaultPath call() {
                DMVaultPath temp = DMSdk.getInstance().getVaultPath();
                if (temp == null || temp.errorCode == DMRet.ERROR_VAULT_NO_READY
                        || temp.errorCode == DMRet.ERROR_NETWORK ) {
                    throw new RetryWithDelay.RetryException("get valut path fail");
                }
                return temp;
            }
        }).retryWhen(new RetryWithDelay(2, 200)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<DMVaultPath>() {
                    @Override
                    public void call(DMVaultPath path) {
                        getV().onGetVaultPath(path);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getV().onGetVaultPath(null);
                    }
                }
        );
        mCompositeSubscription.add(subscription);
    }

    /**
     * Removes the item with the given path from the view's list on the main thread,
     * then tells the view the removed position (-1 if not found).
     */
    public void notifyItemDelete(String deleteItemPath) {
        // The lock only covers building the subscription. The list edit itself runs later on the
        // main thread, outside this lock.
        synchronized (FileManagerDirView.class) {
            // fromCallable defers the search until subscription, and subscribeOn the main thread
            // runs it there. Only the first entry whose mPath matches is removed.
            Subscription subscription = Observable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() {

                    ListIterator<DMFile> itemListIterator = getV().mFileList.listIterator();
                    int position = -1;
                    DMFile item;
                    while (itemListIterator.hasNext()) {
                        item = itemListIterator.next();
                        if (item.mPath.equals(deleteItemPath)) {
                            // previousIndex after next() is the index of the matched entry: for
                            // [a, b, c] matching b it is 1, and the view is told position 1 after
                            // the removal.
                            position = itemListIterator.previousIndex();
                            itemListIterator.remove();
                            break;
                        }
                    }
                    return position;
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    getV().notifyItemDelete(integer);
                }
            });

            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Removes the given items from the view's list on the main thread,
     * then refreshes the view.
     */
    public void notifyItemDelete(List<DMFile> deleteItems) {
        // Uses the same class-level lock as the single-path overload.
        synchronized (FileManagerDirView.class) {
            Subscription subscription = Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() {
                    DMFile temp;
                    List<DMFile> itemList = getV().mFileList;
                    Iterator<DMFile> itemIterator;
                    try {
                        // A fresh iterator per requested item removes at most the first entry with
                        // the same mPath; items with no match are skipped. Deleting m items from n
                        // entries costs up to m times n comparisons.
                        for (DMFile deleteItemPath : deleteItems) {
                            itemIterator = itemList.iterator();
                            while (itemIterator.hasNext()) {
                                temp = itemIterator.next();
                                if (temp.mPath.equals(deleteItemPath.mPath)) {
                                    itemIterator.remove();
                                    break;
                                }
                            }
                        }
                    } catch (Throwable e) {

                    }


                    return null;
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    System.out.println("notifyItemDelete e:" + e);
                }

                @Override
                public void onNext(Void aVoid) {
                    // One refresh after all removals, rather than one notification per item.
                    getV().notifyDataSetByDeleteWapper();
                }
            });

            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Runs the device password check once per connection. compareAndSet lets exactly one caller
     * through while the flag is false; later callers go straight to deviceHasPassword. Example:
     * the first call after a reconnect queries the device, and a second call finds the flag true
     * and reports d immediately.
     */
    public void getPasswordState(DataList d) {
        if (isFirstTimeOnDeviceConnected.compareAndSet(false, true)) {

            getPasswordStateS = Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both SDK queries run on the io scheduler; only the outcome is handled on the
                    // main thread.
                    return DMSupportFunction.isSupportSetPassword(DMSdk.getInstance().getSupportFunction());
                }
            }).map(new Func1<Boolean, Integer>() {
                @Override
                public Integer call(Boolean supported) {


                    if (supported) {
                        return DMSdk.getInstance().getPasswordState();
                    } else {
                        // Throwing ends the chain in the empty error handler, so on devices
                        // without this function neither the dialog nor deviceHasPassword is
                        // triggered, and the flag stays true.
                        throw new RuntimeException("unsupport this function");
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer state) {
                    // 0: no password has been set on the device yet
                    if (state == 0) {
                        getV().showForceSetPasswordDialog();
                    } else {

                        // Any non-zero state counts as a device with a password; d is forwarded
                        // only when a DataList was supplied.
                        if (d != null){
                            getV().deviceHasPassword(d);
                        }


                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
            mCompositeSubscription.add(getPasswordStateS);
        } else {
            if(d !=null){
                getV().deviceHasPassword(d);
            }
        }

    }

    /**
     * The result of one load as handed to the view. The initStatus initializer is always
     * overwritten by the constructor, and nextPageIndex is set separately after construction.
     */
    public static class DataList {
        public boolean mountPc;
        public List<DMFile> list;
        public boolean isAdd,isComplete;
        public int rw,initStatus = DMStorageInfo.CODE_DISK_STATUS_MOUNTED,diskRepair;
        public int nextPageIndex;

        public DataList(boolean mountPc, List<DMFile> list, boolean isAdd, boolean isComplete,
                        int rw, int initStatus, int diskRepair) {
            this.mountPc = mountPc;
            this.list = list;
            this.isAdd = isAdd;
            this.isComplete = isComplete;
            this.rw = rw;
            this.initStatus = initStatus;
            this.diskRepair = diskRepair;
        }
    }


    @Override
    public void stop() {
        // Ends every subscription in the shared composite before the base presenter stops;
        // subscriptions added afterwards are cancelled immediately.
        mCompositeSubscription.unsubscribe();
        super.stop();
    }

}
