/*
 * Shows one file list and carries out its host's requests on the current selection. mContent holds
 * one FileManagerDirView for browsing plus, built on first use, one list per category tab, and
 * showCurView keeps only the current one visible. Edit mode, view type and category change through
 * setEditState, setViewType and setCategory, which leave select mode first. RxBus events arrive on
 * the main thread. Operations start through OperationBridge.start, and the bridge bound from
 * onStart to onStop passes each result to onOperationEnd, which leaves select mode and reloads.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minolix.aodplayer.dialog.MusicPlayerDialog;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.DeviceValutEvent;
import com.zenribex.nasi.event.MainEditStatu;
import com.zenribex.nasi.event.UploadEndEvent;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.model.DirViewStateChangeEvent;
import com.zenribex.nasi.model.ImagePagerStatu;
import com.zenribex.nasi.present.MainFragmentP;
import com.zenribex.nasi.ui.imagereader.ImagePagerDialogFragment;
import com.zenribex.nasi.view.CommonWarningTip;
import com.zenribex.nasi.view.FileManagerDirView;
import com.zenribex.nasi.view.FilePictrueView;
import com.zenribex.nasi.view.IFileExplorer;
import com.zenribex.nasi.view.MessageDialog;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The file screen: a directory browser of the disk, the vault, the phone's download folder or the
 * folder chooser (by file type), and for the disk also the category lists. It carries out the
 * operations its host asks for on the selection.
 */
public class MainFragment extends SupportFragment<MainFragmentP>
        implements ImagePagerDialogFragment.OnImagePagerDialogListener, View.OnClickListener {

    /**
     * File types; they must differ from the category ordinals the category lists use as type.
     */
    public static final int FILE_TYPE_AIRDISK = 100;
    public static final int FILE_TYPE_VAULT = 101;
    public static final int FILE_TYPE_DOWNLOAD = 102;
    public static final int FILE_TYPE_PATHSELECT = 103;

    /** The category tabs in order. */
    private static final DMFileCategoryType[] CATEGORIES = {DMFileCategoryType.E_VIDEO_CATEGORY,
            DMFileCategoryType.E_PICTURE_CATEGORY, DMFileCategoryType.E_MUSIC_CATEGORY,
            DMFileCategoryType.E_BOOK_CATEGORY};

    /**
     * backLayout, backButton and mButton are used in initData and updateTitleBar but are never
     * assigned here, so they must be set before initData runs.
     */
    FrameLayout backLayout;
    ImageView backButton;
    Button mButton;
    View layout_guide;
    ImageView iv_safe_exit;
    CommonWarningTip warningTip;

    private TextView mTitle;
    private View mSearch;
    private View mCategoryBar;
    private FrameLayout mContent;

    /**
     * One of FILE_TYPE_*, read from the arguments and fixed for the fragment's life.
     */
    private int mFileType;
    // 0: directories, 1: categories
    private int mViewType = 0;
    /**
     * Index into CATEGORIES and mCategoryViews, and also the tab index: tab i selects
     * CATEGORIES[i].
     */
    private int mCategory = 0;
    /**
     * True only in select mode (state 3), and kept in step with the current list by setEditState.
     */
    private boolean mEdit = false;
    private FileManagerDirView mDirView;
    /**
     * Filled lazily by getCurView; a null slot is a tab not shown yet or one dropped by
     * resetFiles.
     */
    private IFileExplorer[] mCategoryViews = new IFileExplorer[CATEGORIES.length];
    /**
     * Null for the folder chooser and while the fragment is stopped.
     */
    private BaseActionActivity.OperationBridge mBridge;
    private Subscription mBusSubscription;
    // The files of the last encrypt that failed (all but the skipped ones).
    private List<DMFile> mFailedEncrypt;

    private OnEditModeChangeListener mEditModeChangeListener;
    private OnSeesionInVaildListenter mSeesionInVaildListenter;

    public interface OnEditModeChangeListener {
        void onEditModeChange(boolean isEdit);
    }

    public interface OnSeesionInVaildListenter {
        void onSeesionInVaild();
    }

    /**
     * The type goes into the arguments, which Android keeps when it recreates the fragment.
     */
    public static MainFragment newInstance(int fileType) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FileType", fileType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public MainFragmentP newP() {
        return new MainFragmentP();
    }

    /**
     * The disk's browser waits for init (called on each connect); the other types load at once.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mFileType = getArguments().getInt("FileType");
        mTitle = (TextView) rootView.findViewById(R.id.titlebar_title);
        mSearch = rootView.findViewById(R.id.layout_search);
        mCategoryBar = rootView.findViewById(R.id.layout_category);
        mContent = (FrameLayout) rootView.findViewById(R.id.flyt_main_content);
        backLayout.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        ViewGroup tabs = (ViewGroup) mCategoryBar;
        // Tab i selects category i, so the tab views must follow the order of CATEGORIES and be no
        // more in number than it.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int category = i;
            tabs.getChildAt(i).setOnClickListener(v -> setCategory(category));
        }

        // The directory browser is made for every type; category lists are made only when first
        // shown.
        mDirView = newDirView(mFileType);
        if (mFileType != FILE_TYPE_AIRDISK) {
            mDirView.loadFiles();
        }
        showCurView();

        // A single subscription for the fragment's view, dropped in onDestroyView.
        mBusSubscription = RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBusEvent);
    }

    private FileManagerDirView newDirView(int fileType) {
        FileManagerDirView view = new FileManagerDirView(getActivity());
        view.init(this, fileType, new CompositeSubscription(), null);
        // Added to mContent, where showCurView hides every view except the current one.
        mContent.addView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The folder chooser's host runs the operation itself.
        if (mFileType != FILE_TYPE_PATHSELECT) {
            // Results of operations come back to onOperationEnd below.
            mBridge = new BaseActionActivity.OperationBridge(getActivity(), this::onOperationEnd);
            mBridge.bind();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBridge != null) {
            mBridge.unbind();
            mBridge = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Dropped before the views go, so no later bus event reaches them.
        mBusSubscription.unsubscribe();
        super.onDestroyView();
    }

    private void onOperationEnd(int op, Object result) {
        FileOperationService.OperationResult end = (FileOperationService.OperationResult) result;
        // The list is kept only when an encrypt ends with any ret other than RET_AFTER_SUCCESS;
        // any other op, or a successful encrypt, clears it, and onBusEvent sends the kept list
        // again after the vault password.
        mFailedEncrypt = op == FileOperationService.ENCRYPTED_FINISHED && end.ret != FileOperationHelper.RET_AFTER_SUCCESS ? end.successList : null;
        // Any finished operation leaves select mode.
        setEditState(1);
        // Every result except a download reloads the list on screen, failed ones included.
        if (op != FileOperationService.DOWNLOAD_FINISHED) {
            getCurView().reloadItems();
        }
    }

    private void onBusEvent(Object o) {
        if (o instanceof UploadEndEvent) {
            // After an upload only the disk browser reloads, and only while it is the view on
            // screen.
            if (mFileType == FILE_TYPE_AIRDISK && mViewType == 0) {
                mDirView.reloadItems();
            }
        } else if (o instanceof DeviceValutEvent && ((DeviceValutEvent) o).type == DeviceValutEvent.VAULT_PASSWORD) {
            // After the vault password: the vault list reloads and a move into the vault that
            // met the closed session runs again; a cancelled password ends the vault screen.
            if (((DeviceValutEvent) o).ret == 0) {
                if (mFileType == FILE_TYPE_VAULT) {
                    reLoadItems();
                } else if (mFileType == FILE_TYPE_AIRDISK && mFailedEncrypt != null) {
                    // The same files are sent into the vault again, and mFailedEncrypt is replaced
                    // when that run ends.
                    doFileOperation(FileOperationService.FILE_OP_ENCRYPTED, mFailedEncrypt, BaseValue.ValutPath);
                }
            } else if (mSeesionInVaildListenter != null) {
                // Any non-zero ret counts as a cancelled password.
                mSeesionInVaildListenter.onSeesionInVaild();
            }
        } else if (!isResumed() || isHidden()) {
            // The other events come from the list on screen.
        } else if (o instanceof FileManagerDirView.LongClickEvent) {
            // In the folder chooser a long click switches just the list to state 1 and leaves
            // mEdit unchanged.
            if (mFileType == FILE_TYPE_PATHSELECT) {
                getCurView().switchMode(1);
            } else {
                setEditState(3);
            }
        } else if (o instanceof MainEditStatu) {
            // Leaves select mode only when the host reports that editing ended while this screen
            // is still in it.
            if (!((MainEditStatu) o).isEdit && mEdit) {
                setEditState(1);
            }
        } else if (o instanceof DirViewStateChangeEvent) {
            updateTitleBar();
        } else if (o instanceof FileManagerDirView.MusicDialogChange) {
            if (((FileManagerDirView.MusicDialogChange) o).getShown()) {
                MusicPlayerDialog dialog = new MusicPlayerDialog(getActivity());
                dialog.setOnDismissListener(null);
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // Back first leaves select mode, then goes up one folder, then calls
                // MainActivity's toggle, and otherwise closes the host.
                if (mEdit) {
                    setEditState(1);
                } else if (isCanToUpper()) {
                    toUpper();
                } else if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).toggle();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.btn_ok:
                // The button's text holds its state: while it reads Select, a tap selects all and
                // switches the text to Uncheck All, and the next tap reverses both.
                if (mButton.getText().equals(getString(R.string.DM_Control_Select))) {
                    mButton.setText(R.string.DM_Control_Uncheck_All);
                    getCurView().selectAll();
                } else {
                    mButton.setText(R.string.DM_Control_Select);
                    getCurView().unselectAll();
                }
                break;
            case R.id.layout_search:
                Intent intent = new Intent(getActivity(), FileSearchActivity.class);
                // In directory view the search starts under the current folder; from the
                // categories PATH is null, so the whole disk is searched.
                intent.putExtra("PATH", mViewType == 0 ? getCurrentPath() : null);
                startActivity(intent);
                break;
        }
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener l) {
        mEditModeChangeListener = l;
    }

    public void setOnSeesionInVaildListenter(OnSeesionInVaildListenter l) {
        mSeesionInVaildListenter = l;
    }

    /**
     * Called on each connect: the disk is browsed from its root.
     */
    public void init() {
        mDirView.goRootDir();
    }

    public void onSupportConfig() {
        mSearch.setVisibility(DMSupportFunction.isSupportSearch(BaseValue.supportFucntion) ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops the browse history and the category lists of the last device and loads from the root.
     */
    public void resetFiles() {
        // Leaves select mode on the old list before any view is dropped.
        setEditState(1);
        for (int i = 0; i < mCategoryViews.length; i++) {
            if (mCategoryViews[i] != null) {
                // Also removed from mContent, so getCurView builds a fresh list the next time the
                // tab is shown.
                mContent.removeView((View) mCategoryViews[i]);
                mCategoryViews[i] = null;
            }
        }
        mDirView.goRootDir();
        showCurView();
    }

    /**
     * 0 = directories, 1 = categories.
     */
    public void setViewType(int type) {
        // setEditState acts on getCurView, so select mode is left on the old view before the type
        // changes; setCategory follows the same order.
        setEditState(1);
        mViewType = type;
        showCurView();
    }

    private void setCategory(int category) {
        setEditState(1);
        mCategory = category;
        showCurView();
    }

    public int getCurViewType() {
        return mViewType;
    }

    public String getCurrentPath() {
        return mDirView.getCurrentPath();
    }

    /**
     * The list on screen; a category list is made when first shown.
     */
    public IFileExplorer getCurView() {
        if (mViewType == 0) {
            return mDirView;
        }
        if (mCategoryViews[mCategory] == null) {
            // The picture tab gets a grid view, and every other tab gets a FileManagerDirView
            // whose type is the category's ordinal.
            if (CATEGORIES[mCategory] == DMFileCategoryType.E_PICTURE_CATEGORY) {
                FilePictrueView view = new FilePictrueView(getActivity(), this);
                mContent.addView(view);
                view.switchUIAndLoadData(FilePictrueView.UI_MODE_GRID);
                mCategoryViews[mCategory] = view;
            } else {
                FileManagerDirView view = newDirView(CATEGORIES[mCategory].ordinal());
                view.loadFiles();
                mCategoryViews[mCategory] = view;
            }
        }
        return mCategoryViews[mCategory];
    }

    private void showCurView() {
        // getCurView may add a new list to mContent, so it is called before the loop, which then
        // covers that list too.
        View cur = (View) getCurView();
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View child = mContent.getChildAt(i);
            child.setVisibility(child == cur ? View.VISIBLE : View.GONE);
        }
        mCategoryBar.setVisibility(mViewType == 1 ? View.VISIBLE : View.GONE);
        ViewGroup tabs = (ViewGroup) mCategoryBar;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == mCategory);
        }
        updateTitleBar();
    }

    private void updateTitleBar() {
        // The title is the current folder's name, or the device name at the root and in category
        // view: for example, "/Movies/Trips" gives Trips, and "/" has an empty name and so gives
        // the device name.
        String path = mViewType == 0 ? getCurrentPath() : null;
        String name = path == null ? "" : new File(path).getName();
        mTitle.setText(name.isEmpty() ? BaseValue.DeviceName : name);
        backButton.setImageResource(mEdit ? R.drawable.sel_upload_close : R.drawable.dm_lib_wifi_back_btn_bg_selector);
        mButton.setVisibility(mEdit ? View.VISIBLE : View.GONE);
    }

    public boolean isEditMode() {
        return mEdit;
    }

    /**
     * 1 = browse, 3 = select.
     */
    public void setEditState(int state) {
        // Only 3 counts as edit; any other state goes to the list and means browse here.
        boolean edit = state == 3;
        // The list always gets the state, even when mEdit already matches it.
        getCurView().switchMode(state);
        // The button text, the title bar and the listener change only when the mode really
        // changes.
        if (edit != mEdit) {
            mEdit = edit;
            mButton.setText(R.string.DM_Control_Select);
            updateTitleBar();
            if (mEditModeChangeListener != null) {
                mEditModeChangeListener.onEditModeChange(edit);
            }
        }
    }

    public boolean isDiskMountPc() {
        return mDirView.isDiskMountPc();
    }

    public List<DMFile> getSelectedFiles() {
        return getCurView().getSelectedFiles();
    }

    public boolean isCanToUpper() {
        return mViewType == 0 && mDirView.isCanToUpper();
    }

    public void toUpper() {
        mDirView.toUpperPath();
    }

    public void reLoadItems() {
        getCurView().reloadItems();
    }

    /**
     * An album of the picture tab stands for the folder it shows.
     */
    public boolean isFileInPictureType(DMFile file) {
        // file is not examined: the answer depends only on the picture tab showing its grid.
        return mViewType == 1 && getCurView() instanceof FilePictrueView
                && ((FilePictrueView) getCurView()).getCurUIMode() == FilePictrueView.UI_MODE_GRID;
    }

    public void dismissPregressDialog() {
        if (mBridge != null) {
            mBridge.dismissProgress();
        }
    }

    /**
     * op is one of FileOperationService.FILE_OP_*, run on the selection; a delete is confirmed
     * first.
     */
    public void doFileOperation(final int op) {
        final List<DMFile> list = getSelectedFiles();
        if (list.size() == 0) {
            Toast.makeText(getActivity(), R.string.DM_FileOP_Warn_Select_File, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both kinds of delete are confirmed first, and the confirm button sends the list that was
        // read before the dialog opened.
        if (op == FileOperationService.FILE_OP_DELETE || op == FileOperationService.FILE_OP_ENCRYPRED_DELETE) {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.setTitleContent(getString(R.string.DM_Task_Delete));
            dialog.setMessage(getString(R.string.DM_Remind_Operate_Delete_File));
            dialog.setLeftBtn(getString(R.string.DM_Control_Cancel), null);
            dialog.setRightBtn(getString(R.string.DM_Update_Sure), (d, which) -> doFileOperation(op, list, null));
            dialog.show();
        } else {
            doFileOperation(op, list, null);
        }
    }

    public void doFileOperation(int op, List<DMFile> list, String dest) {
        // Unlike the one-argument form, this has no empty check and no confirmation.
        BaseActionActivity.OperationBridge.start(getActivity(), op, list, dest);
    }

    public void downloadFileToDO(Context context, DMFile file, int what) {
        BaseActionActivity.downloadFileToDO(context, file, what);
    }

    public void shareFile(DMFile file) {
        BaseActionActivity.share(getActivity(), file);
    }

    public void renameFile(DMFile file) {
        BaseActionActivity.rename(getActivity(), file);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when back left select mode or went up one folder.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEdit) {
                setEditState(1);
                return true;
            } else if (isCanToUpper()) {
                toUpper();
                return true;
            }
        }
        return false;
    }

    @Override
    public void OnImagePagerClick(ImagePagerStatu statu) {
        if (statu.op == ImagePagerStatu.OP_DELETE) {
            // In the vault a delete uses the vault's own delete op.
            doFileOperation(mFileType == FILE_TYPE_VAULT ? FileOperationService.FILE_OP_ENCRYPRED_DELETE
                    : FileOperationService.FILE_OP_DELETE, statu.selectList, null);
        } else if (statu.op == ImagePagerStatu.OP_DOWNLOAD) {
            doFileOperation(FileOperationService.FILE_OP_DOWNLOAD, statu.selectList, null);
        } else if (statu.op == ImagePagerStatu.OP_UPLOAD) {
            doFileOperation(FileOperationService.FILE_OP_UPLOAD, statu.selectList, statu.dest);
        } else if (statu.op == ImagePagerStatu.OP_SHARE) {
            // Share uses only the first selected file.
            shareFile(statu.selectList.get(0));
        }
    }
}
