/*
 * Displays pictures either as a two-column album grid or as a date-grouped list with sticky
 * headers, each inside its own pull-to-refresh container, and only one of the two is visible at a
 * time. Loading is handed to a presenter that is created on demand. Its results come back through
 * onLoadDataWithList and onLoadDataWithGrid, which refill the lists that the adapters were built
 * on. Selection is kept in two lists: copied folder entries for the grid and individual files for
 * the date list. Every selection change is broadcast on RxBus along with the current browse or
 * edit state. Switching tabs resets the view to browse state before showing the other mode.
 */
package com.zenribex.nasi.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.bumptech.glide.Glide;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMAlbumInfo;
import com.zenribex.dmsdk.model.DMDir;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.BaseView;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.FilePictrueViewGridAdapter;
import com.zenribex.nasi.adapter.FilePictrueViewListAdapter;
import com.zenribex.nasi.event.MainEditStatu;
import com.zenribex.nasi.model.DirViewStateChangeEvent;
import com.zenribex.nasi.model.ImageFolder;
import com.zenribex.nasi.present.FilePictrueViewP;
import com.zenribex.nasi.utils.CollectionUtil;
import com.zenribex.nasi.utils.DipPixelUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as the selection callback for both adapters, so the adapters report clicks here and this
 * class owns the selection lists.
 */
public class FilePictrueView extends FrameLayout implements IFileExplorer,
        BaseView<FilePictrueViewP>, FilePictrueViewGridAdapter.OnSelectChangeListener, FilePictrueViewListAdapter.OnSelectOrModeChangeListener {

    private LayoutInflater mInflater;
    private StickyListHeadersListView mList;
    private RecyclerView mGrid;
    private FilePictrueViewListAdapter mAdapterList;
    private FilePictrueViewGridAdapter mAdapterGrid;
    public Activity mContext;
    // 图片所在文件夹目录
    public List<DMAlbumInfo> mMulPictrueGroupList = new ArrayList<>();
    // 被选中文件夹
    private List<DMFile> mSelectedFolderPathList = new ArrayList<>();
    /**
     * Stays null until getP first runs, so onDetachedFromWindow can tell whether there is a
     * presenter to stop.
     */
    FilePictrueViewP mPresenter;
    /**
     * Handed to the list adapter at construction, and from then on only changed in place with
     * clear and addAll followed by notifyDataSetChanged.
     */
    private List<ImageFolder> mPicsUnitList = new ArrayList<>();
    // 被选中ID
    public ArrayList<DMFile> mSelectedIDList = new ArrayList<>();
    // 1 = 浏览, 3 = 编辑
    private int mState = 1;
    /**
     * Picks which refresh container is visible and which selection list is used. selectAll,
     * unselectAll and getSelectedFiles treat any value other than UI_MODE_DATE as grid.
     */
    public int mCurUiMode = UI_MODE_GRID;
    public static final int UI_MODE_GRID = 0x01;
    public static final int UI_MODE_DATE = 0x02;

    /**
     * Empty-state layouts, one per refresh container, shown through enableEmptyView when their
     * list has no entries.
     */
    private View mEmptyLayout;
    private View mEmptyLayout1;


    /**
     * swipeRefreshList wraps the date list and swipe_refresh_grid wraps the album grid.
     */
    XRefreshView swipeRefreshList, swipe_refresh_grid;

    private TextView text_album;
    private TextView text_date;
    private View mLoadingView;

    private OnPicTypeChangeListener mTypeChangeListener;

    public Fragment mCurFragment;


    public FilePictrueView(Activity context, Fragment fragment) {
        super(context);
        mContext = context;
        mCurFragment = fragment;
        init();
    }

    @Override
    public FilePictrueViewP newP() {
        return new FilePictrueViewP();
    }

    /**
     * Creates the presenter and starts it with this view on the first call only; later calls
     * return the same instance.
     */
    protected FilePictrueViewP getP() {
        if (mPresenter == null) {
            mPresenter = newP();
            if (mPresenter != null)
                mPresenter.start(this);
        }
        return mPresenter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checks the field first, because calling getP alone would create and start a presenter
        // only to stop it again.
        if (mPresenter != null)
            getP().stop();// p中的取消订阅
    }

    @Override
    public void OnSelectChangeFolder(DMFile path, boolean isSelected) {
        if (isSelected) {
            mSelectedFolderPathList.add(path);
        } else {
            mSelectedFolderPathList.remove(path);
        }
        RxBus.getDefault().send(new DirViewStateChangeEvent(mState, "", mSelectedFolderPathList));
    }

    @Override
    public void OnSelectChange(List<DMFile> picsIDs, boolean isSelected) {
        if (isSelected) {
            CollectionUtil.removeAll(mSelectedIDList, picsIDs);
            mSelectedIDList.addAll(picsIDs);
        } else {
            mSelectedIDList.removeAll(picsIDs);
        }
        RxBus.getDefault().send(new DirViewStateChangeEvent(mState, "", mSelectedIDList));
    }

    @Override
    public void OnModeChange(FilePictrueViewListAdapter.Mode mode) {
        // Maps the adapter's mode to this view's state: MODE_EDIT becomes 3 and any other mode
        // becomes 1.
        switchMode(mode == FilePictrueViewListAdapter.Mode.MODE_EDIT ? 3 : 1);
    }

    /**
     * 加载文件、文件夹列表信息
     */
    public void reloadItems(boolean isShowLoading,boolean isLoadMore) {
        if(isShowLoading) mLoadingView.setVisibility(VISIBLE);
        if(mCurUiMode == UI_MODE_DATE){
            if (!isLoadMore && swipeRefreshList.hasLoadCompleted()) {
                swipeRefreshList.setLoadComplete(false);
            }
            getP().loadItemsListData(isLoadMore);
        }else if(mCurUiMode == UI_MODE_GRID){
            if (!isLoadMore && swipe_refresh_grid.hasLoadCompleted()) {
                swipe_refresh_grid.setLoadComplete(false);
            }
            getP().loadItemsGridData(isLoadMore);
        }
    }

    /**
     * Fetches only when the target mode has no data yet. For example, returning to the grid after
     * it has loaded albums just hides the loading view and shows the albums already held, with no
     * new request.
     */
    public void switchUIAndLoadData(int mode){
        setUIMode(mode);
        if(mode == UI_MODE_DATE){
            if(mPicsUnitList != null && mPicsUnitList.size() > 0){
                mLoadingView.setVisibility(GONE);
            }else {
                reloadItems(true,false);
            }
        }else if(mode == UI_MODE_GRID){
            if(mMulPictrueGroupList != null && mMulPictrueGroupList.size() > 0){
                mLoadingView.setVisibility(GONE);
            }else {
                reloadItems(true,false);
            }
        }
    }

    /**
     * Only toggles which container is visible. A value other than the two constants is stored but
     * changes no visibility.
     */
    private void setUIMode(int mode) {
        mCurUiMode = mode;
        if(mCurUiMode == UI_MODE_DATE){
            swipeRefreshList.setVisibility(VISIBLE);
            swipe_refresh_grid.setVisibility(GONE);
        }else if(mCurUiMode == UI_MODE_GRID){
            swipeRefreshList.setVisibility(GONE);
            swipe_refresh_grid.setVisibility(VISIBLE);
        }
    }

    public int getCurUIMode(){
        return mCurUiMode;
    }

    /**
     * 模块初始化
     */
    private void init() {
        mInflater = LayoutInflater.from(mContext);
        View contentView = mInflater.inflate(R.layout.filemanager_typer_pictrue_explorer_view, null);
        mLoadingView = contentView.findViewById(R.id.loading);
        initListViewConfig(contentView);
        initRecycleViewConfig(contentView);
        text_album = (TextView) contentView.findViewById(R.id.text_album);
        text_date = (TextView) contentView.findViewById(R.id.text_date);
        text_album.setSelected(true);

        text_album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab that is already selected does nothing. Otherwise the listener
                // is notified, the state returns to browse (which clears the selection), the edit
                // status is broadcast as off, and then the grid is shown and loaded if needed.
                if (!text_album.isSelected()) {
                    MobclickAgent.onEvent(mContext, "Categories_Browse_Image_Album");
                    text_album.setSelected(true);
                    text_date.setSelected(false);
                    if(mTypeChangeListener != null)  mTypeChangeListener.onTypeChange(UI_MODE_GRID);
                    switchMode(1);
                    RxBus.getDefault().send(new MainEditStatu(false));
                    switchUIAndLoadData(UI_MODE_GRID);
                }
            }
        });
        text_date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the album tab for the date mode. The edit-off broadcast is sent before
                // switchMode here, which is the reverse of the album tab's order.
                if (!text_date.isSelected()) {
                    MobclickAgent.onEvent(mContext, "Categories_Browse_Image_Date");
                    text_date.setSelected(true);
                    text_album.setSelected(false);
                    if(mTypeChangeListener != null)  mTypeChangeListener.onTypeChange(UI_MODE_DATE);
                    RxBus.getDefault().send(new MainEditStatu(false));
                    switchMode(1);
                    switchUIAndLoadData(UI_MODE_DATE);
                }
            }
        });
        this.addView(contentView);
        // Ensures the presenter exists and has been started by the time the constructor returns.
        getP();

    }

    private void initListViewConfig(View contentView) {
        mList = (StickyListHeadersListView) contentView.findViewById(R.id.list);
        swipeRefreshList = (XRefreshView) contentView.findViewById(R.id.swipe_refresh);
        mAdapterList = new FilePictrueViewListAdapter(mContext, mPicsUnitList, this, mCurFragment);
        mList.setAdapter(mAdapterList);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Glide requests pause only while the finger drags the list. Any other state, fling
            // included, resumes them, but only if a drag had paused them first.
            private boolean sIsScrolling = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    sIsScrolling = true;
                    Glide.with(mContext).pauseRequests();
                } else {
                    if (sIsScrolling) {
                        Glide.with(mContext).resumeRequests();
                    }
                    sIsScrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // A pull-down reloads from the start, while reaching the bottom asks for the next page.
        swipeRefreshList.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                reloadItems(false,false);//刷新
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                reloadItems(false,true);//加载更多
            }
        });
        swipeRefreshList.setPullRefreshEnable(true);//刷新
        swipeRefreshList.setPullLoadEnable(true);//加载更多开关
        swipeRefreshList.setAutoLoadMore(true);//自动加载更多
        swipeRefreshList.setMoveForHorizontal(true);//解决纵向冲突
        swipeRefreshList.setPinnedTime(800);//刷新回弹时间
        swipeRefreshList.setHideFooterWhenComplete(false);

        // Inflated with no parent and handed to the refresh container, which shows it once
        // enableEmptyView(true) is called.
        mEmptyLayout = mInflater.inflate(R.layout.filemanager_typer_dir_empty,
                null);
        swipeRefreshList.setEmptyView(mEmptyLayout);
    }

    private void initRecycleViewConfig(View contentView) {
        mGrid = (RecyclerView) contentView.findViewById(R.id.grid);
        // Cell width is the system screen width minus 30dp, split across two columns. For example,
        // at 1080px and density 3, 30dp is 90px, so each cell is (1080 - 90) / 2 = 495px.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int width = (dm.widthPixels - DipPixelUtil.dip2px(getContext(), 30)) / 2;
        mAdapterGrid = new FilePictrueViewGridAdapter(mContext, width, mMulPictrueGroupList,
                this, mCurFragment);
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mGrid.setLayoutManager(layoutManager);
        mGrid.setAdapter(mAdapterGrid);

        swipe_refresh_grid = (XRefreshView) contentView.findViewById(R.id.swipe_refresh_grid);
        swipe_refresh_grid.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                reloadItems(false,false);//刷新
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                reloadItems(false,true);//加载更多
            }
        });
        // The grid's load-more footer is supplied through the adapter rather than the refresh
        // container.
        mAdapterGrid.setCustomLoadMoreView(new XRefreshViewFooter(mContext));
        swipe_refresh_grid.setPullRefreshEnable(true);//刷新
        swipe_refresh_grid.setPullLoadEnable(true);//加载更多开关
        swipe_refresh_grid.setAutoLoadMore(true);//自动加载更多
        swipe_refresh_grid.setMoveForHorizontal(true);//解决纵向冲突
        swipe_refresh_grid.setPinnedTime(800);//刷新回弹时间
        swipe_refresh_grid.setHideFooterWhenComplete(false);

        mEmptyLayout1 = mInflater.inflate(R.layout.filemanager_typer_dir_empty,
                null);
        swipe_refresh_grid.setEmptyView(mEmptyLayout1);

        mGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean sIsScrolling = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // RecyclerView reports idle, dragging and settling as 0, 1 and 2, which equal
                // AbsListView's idle, touch-scroll and fling constants, so these cases line up.
                // Requests pause on both drag and settle and resume only on idle after a scroll.
                switch (newState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        sIsScrolling = true;
                        // From API 17 the activity's destroyed flag is checked, because Glide
                        // rejects a destroyed activity. Below API 17 that method does not exist,
                        // so the call is made unconditionally.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1  || !mContext.isDestroyed()) {
                            Glide.with(mContext).pauseRequests();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (sIsScrolling) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1  || !mContext.isDestroyed()) {
                                Glide.with(mContext).resumeRequests();
                            }
                        }
                        sIsScrolling = false;
                        break;
                }
            }

        });
    }

    /**
     * 加载文件、文件夹列表信息完成回调
     */
    public void onLoadDataWithList(FilePictrueViewP.DataList list) {
        // Both branches replace the list's contents. On load-more a null page leaves the old
        // contents in place, while a refresh always empties the list first. Load-more ends either
        // as complete or with stopLoadMore, and a refresh always calls stopRefresh.
        if(list.isAdd){
            if (list.list != null) {
                mPicsUnitList.clear();
                mPicsUnitList.addAll(list.list);
            }
            if (list.isComplete) {
                swipeRefreshList.setLoadComplete(true);
            } else {
                swipeRefreshList.stopLoadMore();
            }
        }else {
            mPicsUnitList.clear();
            if (list.list != null)
                mPicsUnitList.addAll(list.list);
            if (list.isComplete){
                swipeRefreshList.setLoadComplete(true);
            }
            swipeRefreshList.stopRefresh();
        }

        mAdapterList.notifyDataSetChanged();

        // Hides the shared loading view only while the date mode is visible, so a late list result
        // does not hide a spinner shown for the grid.
        if(mLoadingView.getVisibility() == VISIBLE && mCurUiMode == UI_MODE_DATE){
            mLoadingView.setVisibility(GONE);
        }
        if(mPicsUnitList != null && mPicsUnitList.size() > 0){
            swipeRefreshList.enableEmptyView(false);
        }else {
            swipeRefreshList.enableEmptyView(true);
        }
        // Reapplies container visibility for the current mode after the data update.
        setUIMode(mCurUiMode);
    }

    /**
     * 删除后刷新列表
     */
    public void notifyDataChangeByDelete(List<ImageFolder> list) {
        mPicsUnitList.clear();
        if (list != null)
            mPicsUnitList.addAll(list);
        mAdapterList.notifyDataSetChanged();

        if(mPicsUnitList != null && mPicsUnitList.size() > 0){
            swipeRefreshList.enableEmptyView(false);
        }else {
            swipeRefreshList.enableEmptyView(true);
        }
    }

    /**
     * 加载文件、文件夹列表信息完成回调
     */
    public void onLoadDataWithGrid(FilePictrueViewP.DataList1 list) {
        // Unlike the list path, a grid load-more keeps earlier albums: the new page goes through
        // CollectionUtil.removeAll against the held list and is then appended.
        if(list.isAdd){
            if (list.list != null) {
                CollectionUtil.removeAll(mMulPictrueGroupList, list.list);
                mMulPictrueGroupList.addAll(list.list);
            }
            if (list.isComplete){
                swipe_refresh_grid.setLoadComplete(true);
            } else {
                swipe_refresh_grid.stopLoadMore();
            }
        }else {
            mMulPictrueGroupList.clear();
            if (list.list != null)
                mMulPictrueGroupList.addAll(list.list);
            if (list.isComplete){
                swipe_refresh_grid.setLoadComplete(true);
            }
            swipe_refresh_grid.stopRefresh();
        }
        mAdapterGrid.notifyDataSetChanged();
        // Same guard as the list path: the loading view is hidden only when the grid is the
        // visible mode.
        if(mLoadingView.getVisibility() == VISIBLE && mCurUiMode == UI_MODE_GRID){
            mLoadingView.setVisibility(View.GONE);
        }
        if(mMulPictrueGroupList != null && mMulPictrueGroupList.size() > 0){
            swipe_refresh_grid.enableEmptyView(false);
        }else {
            swipe_refresh_grid.enableEmptyView(true);
        }
        setUIMode(mCurUiMode);
    }

    /**
     * 数据集内容改变
     */
    public void notifyDataSetChanged() {
        if (mCurUiMode == UI_MODE_GRID) {
            mAdapterGrid.notifyDataSetChanged();
            swipe_refresh_grid.enableEmptyView(mMulPictrueGroupList.size() <= 0 ? true : false);
        } else {
            mAdapterList.notifyDataSetChanged();

            swipeRefreshList.enableEmptyView(mPicsUnitList.size() <= 0 ? true : false);
        }
    }

    @Override
    public void switchMode(int mode) {
        // Returns early when the state is unchanged. Otherwise it clears the visible mode's
        // selection without broadcasting, and sets the adapter mode.
        if (mState == mode) return;
        mState = mode;
        if (mCurUiMode == UI_MODE_DATE) {
            setListSelected(false);
            mAdapterList.setMode(mState == 3 ? FilePictrueViewListAdapter.Mode.MODE_EDIT : FilePictrueViewListAdapter.Mode.MODE_NORMAL);
            // In date mode pull-to-refresh is turned off while editing, so a pull cannot reload
            // the list under the selection. Grid mode leaves pull-to-refresh as it is.
            if (mState == 3) {
                swipeRefreshList.setPullRefreshEnable(false);
            } else {
                swipeRefreshList.setPullRefreshEnable(true);
            }
        } else {
            setGridSelected(false);
            mAdapterGrid.setmMode(mState == 3 ? FilePictrueViewGridAdapter.Mode.MODE_EDIT : FilePictrueViewGridAdapter.Mode.MODE_NORMAL);
        }
        notifyDataSetChanged();
    }

    public void setOnPicTypeChangeListener(OnPicTypeChangeListener listener){
        this.mTypeChangeListener = listener;
    }

    /**
     * Clears the file selection, then sets every child's flag in every group. When selecting, each
     * child is also collected, so two groups of 3 and 2 pictures yield 5 entries. Each group's
     * list must be non-null.
     */
    private void setListSelected(boolean bSelected) {
        mSelectedIDList.clear();
        for (int i = 0; i < mPicsUnitList.size(); i++) {
            ImageFolder folder = mPicsUnitList.get(i);
            for (int j = 0; j < folder.list.size(); j++) {
                folder.list.get(j).selected = bSelected;
                if (bSelected) mSelectedIDList.add(folder.list.get(j));
            }
        }
    }

    /**
     * The folder selection holds new DMDir objects copied from each album's name, path, size and
     * hidden flag, with the location fixed to LOCATION_UDISK, rather than the album objects
     * themselves.
     */
    private void setGridSelected(boolean bSelected) {
        mSelectedFolderPathList.clear();
        for (DMAlbumInfo folder : mMulPictrueGroupList) {
            folder.selected = bSelected;
            if (bSelected){
                DMDir dir = new DMDir();
                dir.mName = folder.mName;
                dir.mPath = folder.mPath;
                dir.mSize = folder.mSize;
                dir.mHidden = folder.mHidden;
                dir.mLocation = DMFile.LOCATION_UDISK;
                mSelectedFolderPathList.add(dir);
            }
        }
    }

    @Override
    public void selectAll() {
        if (mCurUiMode != UI_MODE_DATE) {
            setGridSelected(true);
            RxBus.getDefault().send(new DirViewStateChangeEvent(mState, "", mSelectedFolderPathList));
        } else {
            setListSelected(true);
            RxBus.getDefault().send(new DirViewStateChangeEvent(mState, "", mSelectedIDList));
        }
        notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        if (mCurUiMode != UI_MODE_DATE) {
            setGridSelected(false);
            RxBus.getDefault().send(new DirViewStateChangeEvent(mState, "", mSelectedFolderPathList));
        } else {
            setListSelected(false);
            RxBus.getDefault().send(new DirViewStateChangeEvent(mState, "", mSelectedIDList));
        }
        notifyDataSetChanged();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        if (mCurUiMode != UI_MODE_DATE) {
            return new ArrayList<>(mSelectedFolderPathList);
        } else {
            return new ArrayList<>(mSelectedIDList);
        }
    }

    @Override
    public void reloadItems() {
         reloadItems(true,false);
    }

    @Override
    public void removeItems(List<DMFile> items) {
        if(mCurUiMode == UI_MODE_GRID) return;
        if (items == null || items.size() <= 0) {
            return;
        } else if (items.size() == 1) {
            getP().notifyItemDelete(items.get(0).mPath);
        } else {
            getP().notifyItemDelete(items);
        }
        if ((mAdapterList.imagePagerDialogFragment != null) && (mAdapterList.imagePagerDialogFragment.getDialog() != null) && (mAdapterList.imagePagerDialogFragment.getDialog().isShowing())) {
            mAdapterList.imagePagerDialogFragment.updateView();
        }
    }

    public static interface LoadItemCompleteListener {
        public void onLoadItemComplete(List<DMFile> items);
    }

    public static interface EditChangedListener {
        public void editChanged(List<DMFile> selectedItems);
    }

    public static interface OnFileLongClickListener {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);

        public boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Called with UI_MODE_GRID or UI_MODE_DATE when the user switches tabs, before the new mode is
     * shown.
     */
    public static interface OnPicTypeChangeListener {
        public void onTypeChange(int mode);
    }
    
}
