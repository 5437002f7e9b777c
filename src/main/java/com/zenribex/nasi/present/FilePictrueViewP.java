/*
 * Presenter for a picture screen that shows the device's pictures in two ways: a paged flat list
 * grouped into folders, and a paged grid of albums. Both are fetched through DMSdk on an IO thread
 * and handed to the view on the main thread. A bus listener registered at construction keeps the
 * view's album list in step with uploads and deletions, patching counts and preview files and
 * refetching a folder's previews when needed. The flat list accumulates across pages in
 * currentList, which loads and deletions both lock on. Every collected subscription lives in one
 * CompositeSubscription that stop() tears down.
 */
package com.zenribex.nasi.present;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMAlbum;
import com.zenribex.dmsdk.model.DMAlbumInfo;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMFileSort;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.nasi.BasePresenter;
import com.zenribex.nasi.event.DelectedDataEvent;
import com.zenribex.nasi.event.UploadEndEvent;
import com.zenribex.nasi.model.ImageFolder;
import com.zenribex.nasi.utils.DMFileChangeToImageFolderUtil;
import com.zenribex.nasi.utils.SPUtils;
import com.zenribex.nasi.view.FilePictrueView;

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

public class FilePictrueViewP extends BasePresenter<FilePictrueView> {

    /**
     * Holds the bus listener and the load and delete subscriptions so stop() can cancel them
     * together; once it is unsubscribed, any subscription added later is cancelled at once.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    //查询列表数据的时候应该查询的index
    public volatile int curPageIndexList = 0;

    //查询列表数据的时候每次查询的条目
    public final int pagerSizeList = 200;

    //查询grid数据的时候应该查询的index
    public volatile int curPageIndexGrid = 0;

    //查询grid数据的时候每次查询的条目
    public final int pagerSizeGrid = 20;

    /**
     * A load with isAdd false calls these on an IO thread to restart from the first page; the
     * index fields are volatile because IO-thread callables read and advance them.
     */
    public void resetPagerParamForList() {
        curPageIndexList = 0;
    }

    public void resetPagerParamForGrid() {
        curPageIndexGrid = 0;
    }

    /**
     * Registers the bus listener immediately; it stays active until stop() unsubscribes
     * mCompositeSubscription.
     */
    public FilePictrueViewP() {
        initListener();
    }

    public void initListener() {

        // Bus events are delivered on the main thread; only deletion events and picture-type
        // upload-end events are handled, and everything else is ignored.
        Subscription localMediaSubscription = RxBus.getDefault().toObservable().
                observeOn(AndroidSchedulers.mainThread()).//在主线程回调
                subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (object == null) {
                            return;
                        }

                        if (object instanceof DelectedDataEvent) {
                            onRemoveData((DelectedDataEvent) object);
                        } else if (object instanceof UploadEndEvent) {
                            UploadEndEvent event = (UploadEndEvent) object;
                            // type 1: picture upload
                            if (event.type == UploadEndEvent.UPLOAD_PICTRUE) {
                                onAddData(event);
                            }
                        }
                    }
                });

        mCompositeSubscription.add(localMediaSubscription);
    }

    public void onAddData(final UploadEndEvent event) {

        // Emits false when an existing album at event.destPath was updated in place, and true when
        // no album matches and a new one must be created. Example: an album with 2 preview files
        // that receives 5 uploads gets mCount raised by 5 and 2 more previews (j = 2, 3), reaching
        // the cap of 4.
        Subscription sub = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                // This runs on the main thread, the same thread that reads the view's album list.
                for (DMAlbumInfo dmAlbumInfo : getV().mMulPictrueGroupList){

                    if (dmAlbumInfo.mPath.equals(event.destPath)){
                        dmAlbumInfo.mCount += event.upLoadList.size();
                        Iterator<DMFile> it = event.upLoadList.iterator();
                        for (int j = dmAlbumInfo.mShowFiles.size(); j < 4 && it.hasNext(); ++j){
                            dmAlbumInfo.mShowFiles.add(it.next());
                        }
                        return false;
                    }
                }
                return true;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean isNewDir) {

                        // The subscribeOn nearest the source is the main-thread one, so this map
                        // also runs on the main thread. The album name is the last path segment,
                        // so "/DCIM/trip" gives "trip"; when the only slash is at index 0, as in
                        // "/trip", the whole path is used.
                        if (isNewDir){
                            String name = "";
                            int sep = event.destPath.lastIndexOf("/");
                            if (sep > 0) name = event.destPath.substring(sep + 1);
                            else name = event.destPath;
                            // The new album takes the upload count as its size and the full upload
                            // list as its preview files; the 4-file cap used above is not applied
                            // here.
                            getV().mMulPictrueGroupList.add(new DMAlbumInfo(event.upLoadList.size(),false,0,0,name, event.destPath, event.upLoadList));

                        }

                        return null;
                    }
                }).subscribeOn(Schedulers.io()).//在IO回调
                observeOn(AndroidSchedulers.mainThread()).//在主线程回调
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Refreshes the view after either branch.
                        getV().notifyDataSetChanged();
                    }
                });

        mCompositeSubscription.add(sub);
    }

    private void onRemoveData(final DelectedDataEvent tmp) {

        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                // Only an album whose path matches the event's folder and whose op is 0 is
                // considered. If the deleted count differs from the album count, it emits true so
                // the remaining previews are refetched; if they are equal, the album is removed.
                // No match emits false.
                for (DMAlbumInfo dmAlbumInfo : getV().mMulPictrueGroupList){
                    if (!dmAlbumInfo.mPath.equals(tmp.currrentFolderPath))
                        continue;

                    // op 0: remove
                    if (tmp.op != 0)
                        continue;

                    if (tmp.deleteCount != dmAlbumInfo.mCount){
                        return true;
                    } else {
                        // Returning right after the removal keeps the for-each iterator from
                        // advancing over the modified list, which would throw
                        // ConcurrentModificationException.
                        getV().mMulPictrueGroupList.remove(dmAlbumInfo);
                        return false;
                    }
                }

                return false;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(Schedulers.io()).
                map(new Func1<Boolean, DMFilePage>() {
                    @Override
                    public DMFilePage call(Boolean anoterAsynRe) {

                        // Runs on an IO thread because of the preceding observeOn. It fetches the
                        // first 4 pictures in the folder (offset 0, count 4), and the page's total
                        // becomes the new album count; null tells the subscriber there is nothing
                        // to patch.
                        if (anoterAsynRe.booleanValue()){

                            return DMSdk.getInstance().getFileListInDirByTypeAndPage(DMFileCategoryType.E_PICTURE_CATEGORY,tmp.currrentFolderPath
                                    , 0, 4, 3);
                        }

                        return null;
                    }
                })
                .subscribeOn(Schedulers.io()).//在IO回调
                observeOn(AndroidSchedulers.mainThread()).//在主线程回调
                subscribe(new Action1<DMFilePage>() {
                    @Override
                    public void call(DMFilePage fileList) {
                        // Patches only the first album at the folder path, and only on a
                        // successful page; the view is refreshed in every case, including after an
                        // album was removed.
                        if (fileList != null && fileList.errorCode == 0){
                            for (DMAlbumInfo dmAlbumInfo : getV().mMulPictrueGroupList){
                                if (dmAlbumInfo.mPath.equals(tmp.currrentFolderPath)){
                                    dmAlbumInfo.mCount = fileList.getTotalCount();
                                    dmAlbumInfo.mShowFiles = fileList.getFiles();
                                    break;
                                }
                            }
                        }
                        getV().notifyDataSetChanged();
                    }
                });

    }

    public void loadItemsListData(final boolean isAdd) {

        // Skips the call while a previous list load's subscription is still active, so pages are
        // not fetched twice or out of order.
        if (getFileListSubscription != null && !getFileListSubscription.isUnsubscribed()) {
            return;
        }

        getFileListSubscription = Observable.fromCallable(new Callable<DataList>() {
            @Override
            public DataList call() throws Exception {

                // A fresh load (isAdd false) restarts at page 0 and discards the accumulated
                // files; isAdd true appends the next page.
                if (!isAdd) {
                    resetPagerParamForList();
                    synchronized (currentList) {
                        currentList.clear();
                    }
                }

                DMFilePage files;
                List<ImageFolder> imageFolders = null;
                boolean isListComplete = false;

                int sortKey = SPUtils.get(getV().getContext(), "DMFILE_TIME_SORT_KEY", 3);
                int times = 0;
                // Retries only on DMRet.ERROR_NETWORK. The counter reaches 4 before the loop
                // exits, so at most 4 requests are made. The offset is the page index times 200,
                // so page 2 starts at file 400.
                do {
                    files = DMSdk.getInstance().getFileListByTypeAndPage(DMFileCategoryType.E_PICTURE_CATEGORY, curPageIndexList * pagerSizeList,
                            pagerSizeList, sortKey);
                    if (files != null && files.errorCode == DMRet.ERROR_NETWORK) {
                        times++;
                    } else
                        break;
                } while (times <= 3);

                if (files != null && files.errorCode == 0) {

                    // An empty page marks the list complete; a non-empty one advances the page
                    // index so the next append fetches the following page.
                    if (files.getFiles() == null || files.getFiles().size() <= 0) {
                        isListComplete = true;
                    } else {
                        curPageIndexList++;
                    }

                    List<DMFile> dmFiles = files.getFiles();

                    if (null != dmFiles && dmFiles.size() > 0) {

                        // The selection pass compares the view's selected files, by path, only
                        // with what currentList already holds, before this page is appended.
                        synchronized (currentList) {
                            //比较是否选中
                            for (DMFile file : getV().mSelectedIDList) {

                                for (DMFile currentFile : currentList) {

                                    if (!currentFile.mPath.equals(file.mPath))
                                        continue;
                                    currentFile.selected = true;
                                    break;
                                }
                            }

                            currentList.addAll(dmFiles);

                            // The grouping is rebuilt from the whole accumulated list, so each
                            // DataList carries every folder loaded so far and not just the new
                            // page; on an error or an empty page, imageFolders stays null.
                            imageFolders = DMFileChangeToImageFolderUtil.changeTo(currentList, getV().getContext());
                        }
                    }
                }

                return new DataList(imageFolders,isAdd,isListComplete);
            }
        }).onBackpressureBuffer().
                subscribeOn(Schedulers.io()).//在IO回调
                observeOn(AndroidSchedulers.mainThread()).//在主线程回调
                subscribe(new Action1<DataList>() {
                    @Override
                    public void call(DataList list) {
                        getV().onLoadDataWithList(list);
                        // Drops the finished subscription from the composite so the composite does
                        // not grow with each page.
                        mCompositeSubscription.remove(getFileListSubscription);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On any error the view still gets a callback, with a null list and
                        // isComplete false, so further paging is not ruled out.
                        getV().onLoadDataWithList(new DataList(null, isAdd, false));
                    }
                });

        mCompositeSubscription.add(getFileListSubscription);
    }

    /**
     * Kept so loadItemsListData can tell whether a load is still in flight.
     */
    public Subscription getFileListSubscription;

    /**
     * Result of one list load: the grouped folders (null when nothing new was loaded), whether it
     * was an append, and whether the last page was reached.
     */
    public static class DataList {

        public DataList(List<ImageFolder> list, boolean isAdd, boolean isCompele) {
            this.list = list;
            this.isAdd = isAdd;
            this.isComplete = isCompele;
        }

        public List<ImageFolder> list = null;
        public boolean isAdd = false;

        public boolean isComplete = false;
    }


    Subscription getFolderListSubscription;

    public void loadItemsGridData(final boolean isAdd) {

        if (getFolderListSubscription != null && !getFolderListSubscription.isUnsubscribed()) {
            return;
        }

        // Uses the same paging and retry scheme as the list load, but each result carries only
        // this page's albums, and nothing is accumulated in the presenter.
        getFolderListSubscription = Observable.fromCallable(new Callable<DataList1>() {
            @Override
            public DataList1 call() throws Exception {

                if (!isAdd) {
                    resetPagerParamForGrid();
                }

                DMAlbum albumList;
                List<DMAlbumInfo> albumInfos = new ArrayList<>();
                boolean isComplete = false;

                int sortKey = SPUtils.get(getV().getContext(), "DMFILE_SORT_KEY", DMFileSort.SORT_TYPE_TIME_DESC);
                int times = 0;
                do {
                    // Fetches 20 albums per page with type argument 3, so page 3 starts at album
                    // 60.
                    albumList = DMSdk.getInstance().getAlbumListByPage(
                            3, curPageIndexGrid * pagerSizeGrid, pagerSizeGrid, sortKey);
                    if (albumList != null && albumList.errorCode == DMRet.ERROR_NETWORK) {
                        times++;
                    } else
                        break;
                } while (times <= 3);

                if (albumList != null && albumList.errorCode == 0) {

                    if (albumList.mDmAlbumInfos == null || albumList.mDmAlbumInfos.size() <= 0) {
                        isComplete = true;
                    } else {
                        curPageIndexGrid++;
                    }

                    // A successful reply with no album list yields an empty list; on failure
                    // albumInfos also stays the empty list created above rather than null.
                    albumInfos = albumList.mDmAlbumInfos == null ? new ArrayList<DMAlbumInfo>() : albumList.mDmAlbumInfos;
                }

                return new DataList1(albumInfos,isAdd,isComplete);
            }
        }).onBackpressureBuffer().
                subscribeOn(Schedulers.io()).//在IO回调
                observeOn(AndroidSchedulers.mainThread()).//在主线程回调
                subscribe(new Action1<DataList1>() {
                    @Override
                    public void call(DataList1 list) {
                        getV().onLoadDataWithGrid(list);
                        mCompositeSubscription.remove(getFolderListSubscription);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors give the view an empty, non-complete page, the same shape a
                        // failed request produces in the callable.
                        getV().onLoadDataWithGrid(new DataList1(new ArrayList<DMAlbumInfo>(), isAdd, false));
                    }
                });

        mCompositeSubscription.add(getFolderListSubscription);
    }

    /**
     * Grid counterpart of DataList, holding one page of albums.
     */
    public static class DataList1{

        public DataList1(List<DMAlbumInfo> list, boolean isAdd, boolean isCompele) {
            this.list = list;
            this.isAdd = isAdd;
            this.isComplete = isCompele;
        }

        public List<DMAlbumInfo> list;
        public boolean isAdd;
        public boolean isComplete;
    }


    /**
     * Files accumulated across list pages; every access is under synchronized(currentList) because
     * loads run on IO threads while deletions run on the main thread.
     */
    List<DMFile> currentList = new ArrayList<>();

    @Override
    public void stop() {
        // Cancels every collected subscription, including the bus listener.
        mCompositeSubscription.unsubscribe();
        super.stop();
    }

    /**
     * Removes the first file with the given path from the accumulated list, rebuilds the folder
     * grouping and passes it to the view; both the work and the callback run on the main thread.
     */
    public void notifyItemDelete(final String path) {

        Subscription subscription = Observable.fromCallable(new Callable<ArrayList<ImageFolder>>() {
            @Override
            public ArrayList<ImageFolder> call() {
                // Holding the lock keeps an IO-thread page load from changing the list during the
                // iteration.
                synchronized (currentList) {
                    Iterator<DMFile> it = currentList.iterator();
                    while (it.hasNext()) {
                        DMFile file = it.next();
                        if (file.mPath.equals(path)) {
                            it.remove();
                            break;
                        }
                    }
                    return DMFileChangeToImageFolderUtil.changeTo(currentList, getV().mContext);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<ArrayList<ImageFolder>>() {
                    @Override
                    public void call(ArrayList<ImageFolder> imageFolders) {
                        getV().notifyDataChangeByDelete(imageFolders);
                    }
                });
        mCompositeSubscription.add(subscription);


    }



    /**
     * Batch form: for each item to delete, only the first file with a matching path is removed,
     * and the grouping is rebuilt once at the end.
     */
    public void notifyItemDelete(final List<DMFile> deleteItems) {

        Subscription subscription = Observable.fromCallable(new Callable<ArrayList<ImageFolder>>() {
            @Override
            public ArrayList<ImageFolder> call() {
                synchronized (currentList) {
                    for (DMFile removeFile : deleteItems){
                        Iterator<DMFile> it = currentList.iterator();
                        while (it.hasNext()) {
                            DMFile file = it.next();
                            if (file.mPath.equals(removeFile.mPath)) {
                                it.remove();
                                break;
                            }
                        }
                    }

                    return DMFileChangeToImageFolderUtil.changeTo(currentList, getV().mContext);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<ArrayList<ImageFolder>>() {
                    @Override
                    public void call(ArrayList<ImageFolder> imageFolders) {
                        getV().notifyDataChangeByDelete(imageFolders);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
