/*
 * Shows the images of one folder, whose path arrives as the "PATH" intent extra, grouped into
 * ImageFolder units in a sticky-header list inside a pull-to-refresh view. Loading, deletion
 * bookkeeping and the vault check go through a DataImageActivityP presenter, which reports back
 * through onLoadData, onNotifyItemDelete and onEncryptedFiles. The screen has a normal mode (1)
 * and an edit mode (3). In edit mode a bottom bar acts on the files gathered in mSelectedList,
 * which the adapter callbacks and select-all keep up to date. Finished operations arrive in
 * onOperationEnd. The screen then leaves edit mode and drops the files that succeeded, and on
 * destroy the total removed is broadcast over RxBus.
 */
package com.zenribex.nasi.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.dm.xunlei.udisk.Network.Dialog.AlertDmDialogDefault;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.nasi.AttributeTask;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BaseView;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.FolderImageAdapter;
import com.zenribex.nasi.adapter.PopupAdapter;
import com.zenribex.nasi.event.DelectedDataEvent;
import com.zenribex.nasi.event.PathSelectEventResult;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.model.ImageFolder;
import com.zenribex.nasi.model.ImagePagerStatu;
import com.zenribex.nasi.model.MediaInfo;
import com.zenribex.nasi.present.DataImageActivityP;
import com.zenribex.nasi.setting.VaultSettingActivity;
import com.zenribex.nasi.ui.imagereader.ImagePagerDialogFragment;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.GlideApp;
import com.zenribex.nasi.view.DMPopup;
import com.zenribex.nasi.view.DMSortDialog;
import com.zenribex.nasi.view.IFileExplorer;
import com.zenribex.nasi.view.MessageDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.functions.Action1;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as file explorer view, click handler, adapter selection listener and image-pager listener
 * at once, so all of these callbacks share the same mode and selection state.
 */
public class DateImageActivity extends BaseActionActivity
        implements IFileExplorer, View.OnClickListener,
        FolderImageAdapter.OnSelectOrModeChangeListener,
        ImagePagerDialogFragment.OnImagePagerDialogListener,
        BaseView<DataImageActivityP> {

    /**
     * Inflated once in initListViewConfig and handed to swipe_refresh; afterwards it is only
     * switched on or off through enableEmptyView.
     */
    private View mEmptyLayout;
    private StickyListHeadersListView mList;
    /**
     * Made visible by reloadItems and hidden again when onLoadData delivers a result.
     */
    private View mLoadingView;
    /**
     * Receives mPicsUnitList itself, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private FolderImageAdapter mAdapter;
    // 1 = normal mode, 3 = edit (multi-select) mode
    private int mMode = 1;
    private Context mContext;
    /**
     * Rebuilt on each showTitleDialog call; a second tap while it is showing only dismisses it.
     */
    private DMPopup titlePopup;
    /**
     * Popup for the bottom bar's "more" button, rebuilt on each open in the same way as
     * titlePopup.
     */
    private DMPopup mPopup;
    private PopupAdapter mPopupAdapter;
    /**
     * Shared by reference with mAdapter, so the code here replaces its contents in place with
     * clear and addAll rather than assigning a new list.
     */
    public ArrayList<ImageFolder> mPicsUnitList = new ArrayList<>();
    public String mFolderPath;
    /**
     * A set, so adding a file that is already selected leaves the count unchanged; its size is
     * what the title shows in edit mode.
     */
    public HashSet<DMFile> mSelectedList = new HashSet<>();
    private WindowManager mWindowManager;
    public XRefreshView swipe_refresh;

    private ImageView titlebar_left;
    private TextView mainText;
    private RelativeLayout layout_title_more, normalLayout;
    private TextView selectAllText;

    private View bottomView;
    private TextView downloadText;
    private TextView copyText;
    private TextView deleteText;
    private View moreImage;
    /**
     * Holds the vault prompt currently shown, so closePromptDialog and the dialog callbacks can
     * reach it.
     */
    private Dialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_image);
        this.mFolderPath = getIntent().getStringExtra("PATH");
        initViews();
        reloadItems();
    }

    @Override
    public UploadBaseActivity.UploadType getCurFilrType() {
        return UploadBaseActivity.UploadType.Picture;
    }

    /**
     * Runs the vault encryption again on the current selection, only when in edit mode and at
     * least one file is selected.
     */
    public void reOpera() {
        if (mMode == 3) {
            List<DMFile> filelist = getSelectedFiles();
            if (filelist.size() > 0) {
                doFileOperation(FileOperationService.FILE_OP_ENCRYPTED, filelist, BaseValue.ValutPath);
            }
        }
    }

    /**
     * Clears the footer's load-complete flag so load-more can fire again after an earlier page
     * reported completion.
     */
    public void setLoadUnComplete() {
        if (swipe_refresh.hasLoadCompleted()) {
            swipe_refresh.setLoadComplete(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with init in onStart, so whatever init sets up is held only while the screen is
        // visible.
        unInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DateImageScreen"); // 统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DateImageScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter before the base teardown. Because getP creates a presenter on
        // demand, this call always has one to stop.
        getP().stop();
        super.onDestroy();
        // Sent once per activity, carrying the folder path and the total from every removeItems
        // call, and only when at least one file was removed.
        if (deletedCount > 0) {
            RxBus.getDefault().send(new DelectedDataEvent(DelectedDataEvent.DATA_DELETE,
                    mFolderPath, deletedCount));
        }
        closePromptDialog();
    }

    /**
     * Grows in removeItems by the size of each removed batch and is never reset, so it counts
     * removals over the whole life of the screen.
     */
    public int deletedCount = 0;

    private void initViews() {
        // mContext is set first because the scroll listener built in initListViewConfig uses it
        // for Glide.
        mContext = this;
        initListViewConfig();
        mPopupAdapter = new PopupAdapter(DateImageActivity.this);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        initTitleBar();
        initBottomBar();
        // The first getP call made during creation, so the presenter is created and started here,
        // before reloadItems asks it for data.
        getP().initFunctionListButton();
    }

    private void initListViewConfig() {
        mList = (StickyListHeadersListView) DateImageActivity.this.findViewById(R.id.folder_image_list);
        mLoadingView = findViewById(R.id.loading);
        swipe_refresh = (XRefreshView) findViewById(R.id.swipe_refresh);
        mAdapter = new FolderImageAdapter(DateImageActivity.this,
                mPicsUnitList);
        mAdapter.setOnSelectChangeListener(this);
        mList.setAdapter(mAdapter);

        // Pauses image loading while a finger drags the list and resumes it in any other state,
        // including fling. The flag makes each call happen only on a change of state. For example,
        // idle to touch pauses, touch to fling resumes, and fling to idle does nothing because the
        // flag is already false.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private volatile boolean sIsScrolling = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (!sIsScrolling) {
                        GlideApp.with(mContext).pauseRequests();
                        System.out.println("tsettset pauseRequests");
                    }
                    sIsScrolling = true;

                } else {
                    if (sIsScrolling) {
                        GlideApp.with(mContext).resumeRequests();
                        System.out.println("tsettset resumeRequests");
                    }
                    sIsScrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        // A pull-down asks for a fresh load (false) and a pull-up asks to append (true).
        // onLoadData reads isAdd to decide which of the two refresh-view animations to stop.
        swipe_refresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                getP().loadData(false);
            }

            @Override
            public void onLoadMore(boolean isPullUp) {
                getP().loadData(true);
            }
        });
        swipe_refresh.setPullRefreshEnable(true);
        swipe_refresh.setPullLoadEnable(true);
        swipe_refresh.setAutoLoadMore(true);
        swipe_refresh.setMoveForHorizontal(false);
        // Keeps the refresh header pinned for 800 ms after a refresh ends.
        swipe_refresh.setPinnedTime(800);

        // Leaves the footer visible after all data is loaded, so the completed state stays on
        // screen.
        swipe_refresh.setHideFooterWhenComplete(false);
        // Inflated without a parent; the refresh view attaches it as its empty view.
        mEmptyLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.filemanager_typer_dir_empty, null);
        swipe_refresh.setEmptyView(mEmptyLayout);
    }

    private void initTitleBar() {
        FrameLayout layout_back = (FrameLayout) findViewById(R.id.layout_back);
        this.titlebar_left = (ImageView) findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        layout_back.setOnClickListener(this);

        this.normalLayout = (RelativeLayout) findViewById(R.id.layout_normal);
        normalLayout.setVisibility(View.VISIBLE);
        this.selectAllText = (TextView) findViewById(R.id.text_selectall);
        selectAllText.setOnClickListener(this);

        this.mainText = (TextView) findViewById(R.id.titlebar_title);
        // Shows only the last path segment: "/a/b/Photos" gives "Photos". A path with no slash
        // gives lastIndexOf -1, so the whole string is shown; a path ending in "/" gives an empty
        // title.
        mainText.setText(mFolderPath.substring(mFolderPath.lastIndexOf("/") + 1));

        // This screen has no search, so the search entry is hidden.
        findViewById(R.id.layout_search).setVisibility(View.GONE);

        layout_title_more = (RelativeLayout) findViewById(R.id.layout_title_more);
        layout_title_more.setOnClickListener(this);
    }

    private void initBottomBar() {
        bottomView = findViewById(R.id.bottom);
        downloadText = (TextView) findViewById(R.id.op_download);
        downloadText.setOnClickListener(this);

        // Despite its name, this is the encrypt button (op_encryed), and onCopyTxtShow toggles it.
        copyText = (TextView) findViewById(R.id.op_encryed);
        copyText.setOnClickListener(this);

        deleteText = (TextView) findViewById(R.id.op_delete);
        deleteText.setOnClickListener(this);

        moreImage = findViewById(R.id.op_more);
        moreImage.setOnClickListener(this);
    }

    /**
     * Shows or hides the encrypt button in the bottom bar.
     */
    public void onCopyTxtShow(boolean isShow) {
        copyText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOperationEnd(int op, Object result) {
        switchMode(false);
        if (op == FileOperationService.DELETE_FINISHED || op == FileOperationService.ENCRYPTED_FINISHED) {
            FileOperationService.OperationResult r = (FileOperationService.OperationResult) result;
            removeItems(r.successList);
        }
    }

    @Override
    public void removeItems(List<DMFile> files) {
        if (files != null && files.size() > 0) {
            deletedCount += files.size();
            if (files.size() == 1) {
                getP().notifyItemDelete(files.get(0).mPath);
            } else {
                getP().notifyItemDelete(files);
            }

            if (mAdapter.imagePagerDialogFragment != null) {
                if (mAdapter.imagePagerDialogFragment.getDialog() != null
                        && mAdapter.imagePagerDialogFragment.getDialog().isShowing()) {
                    mAdapter.imagePagerDialogFragment.updateView();
                }
            }
        }
    }

    /**
     * Replaces the contents with what the presenter computed after a deletion. When nothing is
     * left, it shows the empty view and also starts a refresh to reload from the source.
     */
    public void onNotifyItemDelete(ArrayList<ImageFolder> unitList) {
        mPicsUnitList.clear();
        if (unitList != null && unitList.size() > 0) {
            mPicsUnitList.addAll(unitList);
        }
        mAdapter.notifyDataSetChanged();
        if (mPicsUnitList != null && mPicsUnitList.size() > 0) {
            swipe_refresh.enableEmptyView(false);
        } else {
            swipe_refresh.enableEmptyView(true);
            swipe_refresh.startRefresh();
        }
    }

    @Override
    public void switchMode(int mode) {
        if (this.mMode == mode)
            return;
        this.mMode = mode;
        if (mode == 1) {
            swipe_refresh.setPullRefreshEnable(true);
        } else if (mode == 3) {
            swipe_refresh.setPullRefreshEnable(false);
        }
        mAdapter
                .setmMode(mMode == 3 ? FolderImageAdapter.Mode.MODE_EDIT
                        : FolderImageAdapter.Mode.MODE_NORMAL);
        unselectAll();
    }

    @Override
    public void selectAll() {
        setListSelected(true);
        mAdapter.notifyDataSetChanged();
        String upload_number_txt = String.format(this.getResources().getString(R.string.DM_Navigation_Upload_Num), String.valueOf(getSelectedFiles().size()));
        mainText.setText(upload_number_txt);
    }

    @Override
    public void unselectAll() {
        setListSelected(false);
        mAdapter.notifyDataSetChanged();
        String upload_number_txt = String.format(this.getResources().getString(R.string.DM_Navigation_Upload_Num), "0");
        mainText.setText(upload_number_txt);
    }

    /**
     * Clears the set first, so deselecting leaves it empty and selecting rebuilds it from scratch.
     * For example, two groups of 3 and 4 images give a set of 7. Each MediaInfo is added directly
     * as a DMFile.
     */
    private void setListSelected(boolean selected) {
        if (mPicsUnitList == null && mPicsUnitList.size() <= 0)
            return;
        System.out.println("test removeAll");
        mSelectedList.clear();

        for (int i = 0; i < mPicsUnitList.size(); i++) {
            ImageFolder unit = mPicsUnitList.get(i);
            for (int j = 0; j < unit.list.size(); j++) {
                MediaInfo info = unit.list.get(j);
                info.selected = selected;
            }
            if (selected) {
                mSelectedList.addAll(unit.list);
            }
        }
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return new ArrayList<>(mSelectedList);
    }

    @Override
    public void reloadItems() {
        mLoadingView.setVisibility(View.VISIBLE);
        getP().loadData(false);
    }

    @Override
    public void OnSelectChange(List<DMFile> file, boolean isSelected) {
        if (isSelected) {
            mSelectedList.addAll(file);
        } else {
            mSelectedList.removeAll(file);
        }
        setSelectedNumber(mSelectedList.size());
    }

    @Override
    public void OnModeChange(FolderImageAdapter.Mode mode) {
        switchMode(mode == FolderImageAdapter.Mode.MODE_EDIT);
    }

    public void setSelectedNumber(int number) {
        mainText.setText(String.format(getResources().getString(R.string.DM_Navigation_Upload_Num), String.valueOf(number)));
    }

    @Override
    public void OnImagePagerClick(ImagePagerStatu imgStatu) {
        if (imgStatu.op == ImagePagerStatu.OP_DELETE) {
            doFileOperation(FileOperationService.FILE_OP_DELETE, imgStatu.selectList);
        } else if (imgStatu.op == ImagePagerStatu.OP_DOWNLOAD) {
            doFileOperation(FileOperationService.FILE_OP_DOWNLOAD, imgStatu.selectList);
        } else if (imgStatu.op == ImagePagerStatu.OP_UPLOAD) {
            doFileOperation(FileOperationService.FILE_OP_UPLOAD, imgStatu.selectList, imgStatu.dest);
        } else if (imgStatu.op == ImagePagerStatu.OP_SHARE) {
            shareFile(imgStatu.selectList.get(0));
        }
    }


    @Override
    public DataImageActivityP newP() {
        return new DataImageActivityP();
    }

    DataImageActivityP mPresenter;

    /**
     * Creates the presenter on first use and starts it once with this view; later calls return the
     * same instance until onDestroy stops it.
     */
    protected DataImageActivityP getP() {
        if (mPresenter == null) {
            mPresenter = newP();
            if (mPresenter != null) {
                mPresenter.start(this);
            }
        }
        return mPresenter;
    }

    public void onLoadData(DataImageActivityP.DataList dataList) {
        // A null or empty list leaves the current items untouched. Otherwise the list replaces the
        // contents even for an append load, so each delivery is taken as the full data set.
        if (dataList.list != null && dataList.list.size() > 0) {
            mPicsUnitList.clear();
            mPicsUnitList.addAll(dataList.list);
        }
        if (dataList.isComplete) {
            swipe_refresh.setLoadComplete(true);
        }
        // After an append, load-more is stopped only if more data remains; a complete load has
        // already been marked by setLoadComplete. A fresh load always stops the refresh header.
        if (dataList.isAdd) {
            if (!dataList.isComplete) {
                swipe_refresh.stopLoadMore();
            }
        } else {
            swipe_refresh.stopRefresh();
        }
        mAdapter.notifyDataSetChanged();
        mLoadingView.setVisibility(View.GONE);
        if (mPicsUnitList != null && mPicsUnitList.size() > 0) {
            swipe_refresh.enableEmptyView(false);
        } else {
            swipe_refresh.enableEmptyView(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // Back closes the screen in normal mode but only leaves edit mode otherwise.
                if (mMode == 1) {
                    finish();
                } else {
                    switchMode(false);
                }
                break;
            case R.id.layout_title_more:
                showTitleDialog();
                break;
            case R.id.text_selectall:
                // The select-all button toggles by comparing its current label text, and then
                // flips the label to the opposite action.
                if (selectAllText.getText().equals(getString(R.string.DM_Control_Select))) {
                    selectAllText.setText(R.string.DM_Control_Uncheck_All);
                    selectAll();
                } else {
                    selectAllText.setText(R.string.DM_Control_Select);
                    unselectAll();
                }
                break;
            case R.id.op_download:
                // Download first asks for storage read and write permission and runs only if both
                // are granted.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    doFileOperation(FileOperationService.FILE_OP_DOWNLOAD);
                                } else {
                                    Toast.makeText(DateImageActivity.this,
                                            R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                break;
            case R.id.op_encryed:
                // Encryption goes through the presenter, which checks the vault state and answers
                // in onEncryptedFiles.
                List<DMFile> filelist = getSelectedFiles();
                if (filelist.size() == 0) {
                    Toast.makeText(this, R.string.DM_FileOP_Warn_Select_File, Toast.LENGTH_SHORT).show();
                    return;
                }
                getP().encryptedFiles(filelist);
                break;
            case R.id.op_delete:
                doFileOperation(FileOperationService.FILE_OP_DELETE);
                break;
            case R.id.op_more:
                showMoreDialog();
                break;
            case R.id.item_edit:
                // The edit and sort items belong to the title popup, so it is dismissed before
                // acting on them.
                titlePopup.dismiss();
                switchMode(true);
                break;
            case R.id.item_sort:
                titlePopup.dismiss();
                showSortDialog();
                break;
        }
    }

    private void showTitleDialog() {
        // A tap while the popup is open closes it instead of opening a second one.
        if (null != titlePopup && titlePopup.isShowing()) {
            titlePopup.dismiss();
            return;
        }
        titlePopup = new DMPopup(DateImageActivity.this, DMPopup.VERTICAL);
        View view = LayoutInflater.from(DateImageActivity.this).inflate(R.layout.popup_operation, null);

        TextView item_edit = (TextView) view.findViewById(R.id.item_edit);
        TextView item_newfolder = (TextView) view.findViewById(R.id.item_newfolder);
        TextView item_sort = (TextView) view.findViewById(R.id.item_sort);

        item_edit.setOnClickListener(this);
        item_sort.setOnClickListener(this);
        item_newfolder.setVisibility(View.GONE);

        // Sorting is offered only when the device reports support for classification.
        if (!DMSupportFunction.isSupportClassify(BaseValue.supportFucntion)) {
            item_sort.setVisibility(View.GONE);
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        titlePopup.addView(view);
        titlePopup.show(layout_title_more);
    }

    private void showSortDialog() {
        DMSortDialog dialog = new DMSortDialog(this, 2);
        dialog.setTitleContent(getString(R.string.DM_File_Sort));
        dialog.setLeftBtn(getString(R.string.DM_SetUI_Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        dialog.setRightBtn(getString(R.string.DM_SetUI_Confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Confirming reloads the list from scratch; cancel does nothing.
                        reloadItems();
                    }
                });
        dialog.show();
    }

    /**
     * Every operation except new-folder needs a selection. The list is a copy taken before the
     * delete confirmation, so the files deleted are those selected when the button was pressed,
     * even if the selection changes while the dialog is open.
     */
    public void doFileOperation(final int op) {
        final List<DMFile> list = getSelectedFiles();
        if (op != FileOperationService.FILE_OP_NEWFOLDER
                && list.size() == 0) {
            Toast.makeText(this, R.string.DM_FileOP_Warn_Select_File,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (op == FileOperationService.FILE_OP_DELETE) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleContent(getString(R.string.DM_Task_Delete));
            dialog.setMessage(getString(R.string.DM_Remind_Operate_Delete_File));
            dialog.setLeftBtn(getString(R.string.DM_Control_Cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });
            dialog.setRightBtn(getString(R.string.DM_Update_Sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            doFileOperation(op, list);
                        }
                    });
            dialog.show();
        } else {
            doFileOperation(op, list);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key is consumed to leave edit mode instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mMode == 3) {
            switchMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the title-bar and bottom-bar views, then calls the int version. Order matters: leaving
     * edit mode lets unselectAll write the "0" count first, and the folder name then overwrites
     * it.
     */
    public void switchMode(boolean isMultiSelect) {
        if (isMultiSelect) {
            bottomView.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            titlebar_left.setImageResource(R.drawable.sel_upload_close);
            normalLayout.setVisibility(View.GONE);

            switchMode(3);
            String upload_number_txt = String.format(this.getResources().getString(R.string.DM_Navigation_Upload_Num), "0");
            mainText.setText(upload_number_txt);
        } else {
            bottomView.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
            normalLayout.setVisibility(View.VISIBLE);
            switchMode(1);
            mainText.setText(mFolderPath.substring(mFolderPath.lastIndexOf("/") + 1));
        }
    }

    private void showMoreDialog() {
        // A tap while the popup is open only closes it.
        if (null != mPopup && mPopup.isShowing()) {
            mPopup.dismiss();
            return;
        }

        final List<DMFile> fileList = getSelectedFiles();
        if (fileList.size() == 0) {
            Toast.makeText(this, R.string.DM_FileOP_Warn_Select_File, Toast.LENGTH_SHORT).show();
            return;
        }

        mPopup = new DMPopup(this, DMPopup.VERTICAL);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_content, null);

        ListView popList = (ListView) view.findViewById(R.id.pop_list);

        // Items are matched later by their label text, so popData must hold exactly the strings
        // that the click handler compares against.
        final List<String> popData = getPopData(fileList);
        mPopupAdapter.setData(popData);
        popList.setAdapter(mPopupAdapter);

        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if (popData.get(position).equals(getString(R.string.DM_Task_Open_By))) {
                    onClickThirdParty(fileList.get(0));
                } else if (popData.get(position).equals(getString(R.string.DM_Task_Share))) {
                    onClickShare(fileList.get(0));
                } else if (popData.get(position).equals(getString(R.string.DM_Task_Rename))) {
                    onClickRename(fileList.get(0));
                } else if (popData.get(position).equals(getString(R.string.DM_Task_Details))) {
                    onClickDetail(fileList);
                } else if (popData.get(position).equals(getString(R.string.DM_Task_File_Hide))) {
                } else if (popData.get(position).equals(getString(R.string.DM_Task_File_Unhide))) {
                } else if (popData.get(position).equals(getString(R.string.DM_Task_Copy))) {
                    onCopyTo(fileList);
                }
                mPopup.dismiss();
            }
        });
        // The popup is half the display width; a 1080-pixel display gives 540.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                mWindowManager.getDefaultDisplay().getWidth() * 1 / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mPopup.addView(view);
        mPopup.show(findViewById(R.id.bottom));
    }

    private void onCopyTo(List<DMFile> fileList) {
        // The selection is handed to the next screen through a static field, and the intent
        // carries only the copy op.
        FileOperationService.selectedList = fileList;
        Intent intent = new Intent(this, PathSelectActivity.class);
        intent.putExtra("OP", PathSelectEventResult.OP_COPY);
        startActivity(intent);
    }

    protected void onClickThirdParty(DMFile file) {
        // E-books on the U-disk, except .txt files, and any picture on the U-disk are downloaded
        // first and then opened; everything else is opened directly. For example, "book.PDF" is
        // lowercased, does not end in ".txt", and is downloaded, while "notes.TXT" is opened
        // directly.
        if (file.getType() == DMFileCategoryType.E_BOOK_CATEGORY && file.mLocation == DMFile.LOCATION_UDISK && !file.mPath.toLowerCase().endsWith(".txt")) {
            downloadFileToDO(this, file, DOWN_TO_OPEN);
        }else if(file.getType() == DMFileCategoryType.E_PICTURE_CATEGORY && file.mLocation == DMFile.LOCATION_UDISK){
            downloadFileToDO(this, file, DOWN_TO_OPEN);
        }else {
            FileUtil.thirdPartOpen(file, this);
        }
    }

    protected void onClickShare(DMFile file) {
        shareFile(file);
    }

    private void onClickRename(DMFile file) {
        renameFile(file);
    }

    protected void onClickDetail(List<DMFile> files) {
        // A single file uses the single-file constructor and several use the list form; either way
        // the task runs on AttributeTask's shared executor.
        AttributeTask task = null;
        if (files.size() == 1) {
            task = new AttributeTask(this, files.get(0));
        } else {
            task = new AttributeTask(this, files);
        }
        task.executeOnExecutor(AttributeTask.threadPoolExecutor, new String[]{});
    }

    /**
     * Copy always comes first. For one file, Hide or Unhide is added when supported, and then
     * directories get Rename and Details while files get Open By, Share, Rename and Details. For
     * example, one visible file with hide support yields six entries; several files yield Copy and
     * Details.
     */
    private List<String> getPopData(List<DMFile> fileList) {
        List<String> popList = new ArrayList<>();
        popList.add(getString(R.string.DM_Task_Copy));
        if (fileList.size() == 1) {
            if (DMSupportFunction.isSupportFileHide(BaseValue.supportFucntion)) {
                if (fileList.get(0).mHidden) {
                    popList.add(getString(R.string.DM_Task_File_Unhide));
                } else {
                    popList.add(getString(R.string.DM_Task_File_Hide));
                }
            }
            if (fileList.get(0).isDir) {
                popList.add(getString(R.string.DM_Task_Rename));
                popList.add(getString(R.string.DM_Task_Details));
            } else {
                popList.add(getString(R.string.DM_Task_Open_By));
                popList.add(getString(R.string.DM_Task_Share));
                popList.add(getString(R.string.DM_Task_Rename));
                popList.add(getString(R.string.DM_Task_Details));
            }
        } else if (fileList.size() > 1) {
            popList.add(getString(R.string.DM_Task_Details));
        }
        return popList;
    }

    public void onEncryptedFiles(DMIsOpeningVault bean ,List<DMFile> filelist) {
        // A null bean shows the unsupported-vault notice. Error code 0 with the vault open
        // encrypts into the vault path, and any other answer offers to open the vault settings.
        if (bean != null) {
            if (bean.errorCode == 0 && bean.isOpen) {
                doFileOperation(FileOperationService.FILE_OP_ENCRYPTED, filelist, BaseValue.ValutPath);
            } else {
                showVaultSwitchDialog();
            }
        } else {
            showUnSupportVaultDialog();
        }
    }

    public void showUnSupportVaultDialog() {
        // Any earlier prompt is closed first so only one is kept in promptDialog.
        closePromptDialog();
        String[] btnArray = new String[]{getString(R.string.DM_Control_Know)};
        promptDialog = AlertDmDialogDefault.prompt(this, getString(R.string.DM_Set_SecureVault_FW_Not_Available), null, new AlertDmDialogDefault.OnPromptListener() {
            @Override
            public void onPromptPositive() {
            }

            @Override
            public void onPromptNegative() {
                promptDialog.cancel();
            }

            @Override
            public void onPromptMid() {

            }
        }, btnArray, 1);
    }

    protected void showVaultSwitchDialog() {
        String sureBtnStr = getString(R.string.DM_Access_Vault_Notset_Open_Toset);
        String[] btnArray = new String[]{getString(R.string.DM_Access_Vault_Notset_Open_Giveup), sureBtnStr};
        // Two buttons, give up and go to settings; the positive callback closes the prompt and
        // opens VaultSettingActivity.
        promptDialog = AlertDmDialogDefault.prompt(this, getString(R.string.DM_Access_Vault_Notset_Open), null, new AlertDmDialogDefault.OnPromptListener() {
            @Override
            public void onPromptPositive() {
                promptDialog.cancel();
                Intent intent = new Intent(mContext,
                        VaultSettingActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onPromptNegative() {
                promptDialog.cancel();
            }

            @Override
            public void onPromptMid() {

            }
        }, btnArray, 2);
    }

    public void closePromptDialog() {
        // The reference is cleared only when a dialog was actually showing and has been dismissed.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
            promptDialog = null;
        }
    }


}
