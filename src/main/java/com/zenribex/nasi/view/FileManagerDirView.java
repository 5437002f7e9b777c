/*
 * Shows a browsable directory tree of DMFile entries in a RecyclerView wrapped in an XRefreshView,
 * and keeps a stack of browse records, one per directory level, each holding a path and a scroll
 * position. Navigation calls such as item taps, toUpperPath, gotoSubPatg and loadFiles change the
 * stack and then call fillDataToList. That method posts a DirViewStateChangeEvent and asks the
 * presenter to load the path on top of the stack. The presenter answers through onFillDataToList,
 * which replaces or appends adapter data and chooses the empty-view content. init must run before
 * anything else, because it builds the views, registers the audio player listeners and creates the
 * presenter. The mode is 1 for browsing or 3 for multi-select, and the adapter reads it live
 * through EditStatuObeservable.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.bumptech.glide.Glide;
import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.model.DMVaultPath;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BaseView;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.MyFileAdaper;
import com.zenribex.nasi.filemanager.FileManager;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.model.DirViewStateChangeEvent;
import com.zenribex.nasi.present.FileManagerDirViewP;
import com.zenribex.nasi.setting.PasswordModifyActivity;
import com.zenribex.nasi.ui.DiskFixActivity;
import com.zenribex.nasi.ui.DiskInitActivity;
import com.zenribex.nasi.ui.ErrorSendActivity;
import com.zenribex.nasi.ui.MainActivity;
import com.zenribex.nasi.ui.MainFragment;
import com.zenribex.nasi.ui.MountPcActivity;
import com.zenribex.nasi.ui.TroubleShootingActivity;
import com.zenribex.nasi.ui.imagereader.ImagePagerDialogFragment;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.NpaLinearLayoutManager;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.base.RecyclerItemCallback;
import me.yokeyword.fragmentation.log.XLog;

import rx.subscriptions.CompositeSubscription;

public class FileManagerDirView extends FrameLayout implements IFileExplorer,
		BaseView<FileManagerDirViewP> {

	/**
	 * First visible position to scroll to after a full reload. toUpperPath sets it from the popped
	 * record's mSelection, and gotoSubPatg resets it to 0 right after issuing its load request.
	 */
	private int lastBrowseIndex = 0;
	// 1: browse mode, 3: multi-select mode
	private int mState = 1;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private XRefreshView swipeRefresh;
	/**
	 * The same list object is handed to the adapter constructor, and the empty-view checks in this
	 * class read its size after the adapter has been updated.
	 */
	public volatile List<DMFile> mFileList = new ArrayList<DMFile>();
	private MyFileAdaper mAdapter;
	private OnFileItemClickListener mOnFileItemClickListener;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager linearLayoutManager;
	private CompositeSubscription mCompositeSubscription;
	private StorageStatusListener storageStatusListenter;
	private String mRootPath;
	private final String TAG = this.getClass().getSimpleName();
	private Onload mOnLoad;
	private FragmentActivity mContext;
	private boolean mountPc = false;
	MessageDialog messageDialog;
	private ImageView ivErrorSend;

	/**
	 * Only positions above 0 are removed here, so position 0 is never removed by this method. An
	 * empty list then shows the "no file" empty view and starts a refresh, which reloads the
	 * current path.
	 */
	public void notifyItemDelete(int pos) {
		if (pos > 0)
			mAdapter.removeElement(pos);
		if (mFileList != null && mFileList.size() > 0) {
			swipeRefresh.enableEmptyView(false);
		} else {
			mEmptyImageView.setImageResource(R.drawable.list_empty_icon);
			mEmptyText.setText(R.string.DM_No_File);
			swipeRefresh.enableEmptyView(true);
			swipeRefresh.startRefresh();
		}
	}

	/**
	 * A null or empty list is ignored, so the adapter is only told about real additions.
	 */
	public void notifyItemAdd(List<DMFile> list) {
		if (list != null && list.size() > 0)
			mAdapter.addData(list);
	}

	/**
	 * Must run after initRecyclerViewConfig, because it attaches the empty layout to swipeRefresh,
	 * which that method assigns. initView calls the two in that order.
	 */
	public void initEmptyConfig() {
		mEmptyLayout = (LinearLayout) mInflater.inflate(R.layout.filemanager_typer_dir_empty, null);
		mEmptyText = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
		mEmptyImageView = (ImageView) mEmptyLayout.findViewById(R.id.emptyImageView);
		warningTip = (CommonWarningTip) mEmptyLayout.findViewById(R.id.filemanager_warning_tip);
		ivErrorSend = (ImageView) mEmptyLayout.findViewById(R.id.iv_error_send);
		swipeRefresh.setEmptyView(mEmptyLayout);
	}

	public void initRecyclerViewConfig(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
		linearLayoutManager = new NpaLinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// The adapter is built from mCurFragment and curFileType, so init assigns both before
		// calling initView.
		mAdapter = new MyFileAdaper(mContext, new EditStatuObeservable(),
				mFileList, mCurFragment, curFileType);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setRecItemClick(new OnItemClick());
		mRecyclerView.setItemAnimator(null);

		swipeRefresh = (XRefreshView) view.findViewById(R.id.swipe_refresh);
		// A pull refresh reloads from the start (isLoadMore false), and load-more appends the next
		// chunk to the list. Neither one raises the Onload begin callback.
		swipeRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh(boolean isSlience) {
				fillDataToList(false, false);
			}

			@Override
			public void onLoadMore(boolean isSize) {
				fillDataToList(false, true);
			}
		});
		mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mContext));
		// 设置是否可以下拉刷新
		swipeRefresh.setPullRefreshEnable(true);
		// 设置亮菜单下拉时是否可以左右移动
		swipeRefresh.setMoveForHorizontal(true);
		// 设置回弹延时
		swipeRefresh.setPinnedTime(800);

		// The download type keeps both pull refresh and auto load-more off. switchMode keeps the
		// same rule when it leaves multi-select.
		swipeRefresh.setHideFooterWhenComplete(false);
		if (curFileType == MainFragment.FILE_TYPE_DOWNLOAD) {
			swipeRefresh.setPullRefreshEnable(false);
			swipeRefresh.setAutoLoadMore(false);
		} else {
			swipeRefresh.setPullRefreshEnable(true);
			swipeRefresh.setAutoLoadMore(true);
		}

		// 监听RecyclerView滚动状态，优化Glide加载图片
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			private boolean sIsScrolling = false;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
				case RecyclerView.SCROLL_STATE_SETTLING:
				case RecyclerView.SCROLL_STATE_DRAGGING:
					sIsScrolling = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (!mContext.isDestroyed()) {
							Glide.with(mContext).pauseRequests();
						}
					} else {
						Glide.with(mContext).pauseRequests();
					}
					break;
				case RecyclerView.SCROLL_STATE_IDLE:
					if (sIsScrolling) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							if (!mContext.isDestroyed()) {
								Glide.with(mContext).resumeRequests();
							}
						} else {
							Glide.with(mContext).resumeRequests();
						}
					}
					sIsScrolling = false;
					break;
				}
			}
		});

	}

	public void setOnloadListener(Onload l) {
		mOnLoad = l;
	}

	private boolean mCancelCache = false;
	private int curFileType = 0;
	private Fragment mCurFragment = null;

	/**
	 * Each constructor casts the context to FragmentActivity, so inflating this view with any
	 * other kind of context throws ClassCastException.
	 */
	public FileManagerDirView(Context context) {
		super(context);
		mContext = (FragmentActivity) context;
	}

	public FileManagerDirView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (FragmentActivity) context;
		new HashMap<String, List<DMFile>>();
		new ArrayList<DMFile>();
	}

	public FileManagerDirView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = (FragmentActivity) context;
	}

	/**
	 * The order is required. The fields must be set before initView, which builds the adapter from
	 * them. attachAvodListener needs the mAodPlayer that initView assigns. getP builds the
	 * presenter from curFileType and mCompositeSubscription.
	 */
	public void init(Fragment curFragnment, int fileType,
			CompositeSubscription c, StorageStatusListener l) {
		curFileType = fileType;
		storageStatusListenter = l;
		this.mHandler = new Handler();
		mCompositeSubscription = c;
		mCurFragment = curFragnment;
		initView();
		attachAvodListener();
		getP();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mRecyclerView != null) {
			mRecyclerView.clearOnScrollListeners();
		}
		getP().stop();
		closeForceSetPasswordDialog();
		super.onDetachedFromWindow();
		System.out.println("test onDetachedFromWindow ");
	}

	/**
	 * The default rwAttr does nothing. onFillDataToList passes it the rw value of each load
	 * result.
	 */
	public static abstract class StorageStatusListener {
		public void rwAttr(int rw) {
		}
	}

	public interface OnFileItemClickListener {
		boolean onFileClick(int position);
	}

	/**
	 * mPath is the directory of this level. mSelection is the first visible position in the parent
	 * list at the moment this level was entered, so going back to the parent can restore its
	 * scroll.
	 */
	public static class BrowserRecord {
		public String mPath;
		public int mSelection;
	}

	public static class LongClickEvent {
	}

	ImagePagerDialogFragment imagePagerDialogFragment;

	/**
	 * Static, so it is shared by every instance. addBrowserRecord and getRelativePath overwrite
	 * it.
	 */
	public static String curStaticPath = "/";

	/**
	 * An ArrayList used as a stack. Index 0 is the root of this view, and the last element is the
	 * directory on screen.
	 */
	private class BrowserStack {

		private final ArrayList<BrowserRecord> mUdiskStackTrace = new ArrayList<BrowserRecord>();

		public void addBrowserRecord(String path, int selection) {
			BrowserRecord r = new BrowserRecord();
			r.mPath = path;
			r.mSelection = selection;
			mUdiskStackTrace.add(r);
		}

		/**
		 * Returns null on an empty stack instead of throwing.
		 */
		private BrowserRecord removeLastBrowserRecord() {
			BrowserRecord r = null;
			if (mUdiskStackTrace.size() > 0) {
				r = mUdiskStackTrace.remove(mUdiskStackTrace.size() - 1);
			}
			return r;
		}

		private BrowserRecord getLastBrowserRecord() {
			if (mUdiskStackTrace.size() > 0) {
				return mUdiskStackTrace.get(mUdiskStackTrace.size() - 1);
			}

			return null;
		}

		/**
		 * Adds a trailing separator, so "/a" becomes "/a/" and "/a/" stays as it is. Returns null
		 * when the stack is empty.
		 */
		private String getLastBrowserRecordPath() {
			if (mUdiskStackTrace.size() > 0) {
				BrowserRecord r = mUdiskStackTrace
						.get(mUdiskStackTrace.size() - 1);
				return r != null ? r.mPath.endsWith(File.separator) ? r.mPath
						: r.mPath + File.separator : null;
			} else {
				return null;
			}
		}

		public void clearAllBrowserRecord() {
			mUdiskStackTrace.clear();
		}

		public int size() {
			return mUdiskStackTrace.size();
		}

		/**
		 * Returns the live list, not a copy, so changes made by callers change the stack itself.
		 */
		public ArrayList<BrowserRecord> getTrace() {
			return mUdiskStackTrace;
		}

	}

	/**
	 * Resets the empty view to the plain "no file" icon and text before the redraw.
	 * deviceHasPassword may have swapped them for disk warnings.
	 */
	public void notifyDataSetChanged() {
		mEmptyImageView.setImageResource(R.drawable.list_empty_icon);
		mEmptyText.setText(R.string.DM_No_File);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Same empty-list handling as notifyItemDelete, but it redraws every row instead of removing
	 * one.
	 */
	public void notifyDataSetByDeleteWapper() {
		mAdapter.notifyDataSetChanged();
		if (mFileList != null && mFileList.size() > 0) {
			swipeRefresh.enableEmptyView(false);
		} else {
			mEmptyImageView.setImageResource(R.drawable.list_empty_icon);
			mEmptyText.setText(R.string.DM_No_File);
			swipeRefresh.enableEmptyView(true);
			swipeRefresh.startRefresh();
		}
	}

	private TextView mEmptyText;
	private ImageView mEmptyImageView;
	private LinearLayout mEmptyLayout;
	private CommonWarningTip warningTip;

	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;
		// Inflated without a parent and then added to this FrameLayout with addView.
		view = mInflater.inflate(R.layout.filemanager_typer_dir_explorer_view,
				null);
		initRecyclerViewConfig(view);
		initEmptyConfig();
		mAodPlayer = AodPlayer.getInstance();
		addView(view);

	}

	public void setOnFileItemClickListener(OnFileItemClickListener l) {
		mOnFileItemClickListener = l;
	}

	/**
	 * Skips the "upper" entries that lead to the parent directory. Each UDISK entry is replaced by
	 * a new DMFile whose path carries the SDK token, for example "a/b.mp3" becomes
	 * "a/b.mp3?token=" followed by the token. Other entries are passed through unchanged. A null
	 * input gives an empty list.
	 */
	public List<DMFile> getRealFiles(List<DMFile> mFileList) {

		List<DMFile> result = new ArrayList<>();
		if (mFileList == null) {
			return result;
		}
		for (DMFile file : mFileList) {
			/** 0 for local 1 for remote */
			if (file.getType() == DMFileCategoryType.E_XLFILE_UPPER) {
				continue;
			}
			if (file.mLocation == DMFile.LOCATION_UDISK) {
				DMFile netWorkFile = new DMFile(file.mName, file.mPath + "?token=" + DMSdk.getInstance().token, file.isDir, file.mSize, file.mLastModify, file.mType, file.mLocation);

				result.add(netWorkFile);
			} else {
				result.add(file);
			}
		}

		return result;
	}
	/**
	 * The single-file form of getRealFiles. It returns null for null and does not filter the upper
	 * entry.
	 */
	public DMFile getRealFile(DMFile file) {

		if (null == file) {
			return null;
		}
		if (file.mLocation == DMFile.LOCATION_UDISK) {
			DMFile netWorkFile = new DMFile(file.mName, file.mPath + "?token=" + DMSdk.getInstance().token, file.isDir, file.mSize, file.mLastModify, file.mType, file.mLocation);
			return netWorkFile;
		} else {
			return file;
		}

	}

	/**
	 * Sends a file to a handler by type: pictures to the image pager, music to AodPlayer,
	 * unsupported video to its helper, and anything else to FileOperationHelper.openFile. If
	 * openFile returns false, the file is downloaded into the cache behind a progress dialog.
	 */
	private void openFile(DMFile file, List<DMFile> mFileList) {
		recordToUmeng(file);

		if (file.getType() == DMFileCategoryType.E_PICTURE_CATEGORY) { // 打开图片
			// Collects only the pictures, in list order. startImgPosition is the index within that
			// picture-only list of the first entry with the clicked path. For example, with [dir,
			// img1, song, img2] and img2 clicked, the group is [img1, img2] and the start is 1. If
			// no path matches, the start stays -1.
			ArrayList<DMFile> mGroupDatas = new ArrayList<>();
			int startImgPosition = -1;
			for (int i = 0; i < mFileList.size(); i++) {
				DMFile tempItem = mFileList.get(i);
				if (tempItem.getType() == DMFileCategoryType.E_PICTURE_CATEGORY) {
					if (startImgPosition == -1 && tempItem.getPath().equals(file.getPath())) {
						startImgPosition = mGroupDatas.size();
					}
					mGroupDatas.add(tempItem);
				}
			}
			// The pager is shown only when the context is a SupportActivity. The picture list and
			// start index go to it through static fields on FileOperationHelper, not through the
			// Bundle.
			if (mContext != null && mContext instanceof SupportActivity) {

				// In vault mode the target fragment is set without a null check. The other branch
				// sets it only when MainFragment is found.
				if (curFileType == MainFragment.FILE_TYPE_VAULT) {
					FileOperationHelper.imgPostionInAll = startImgPosition;
					FileOperationHelper.mGroupDatas = mGroupDatas;
					Bundle bargs = new Bundle();
					bargs.putInt("cn.dm.longsys.library.imagereader.universalimageloader.IMAGE_FROM", ImagePagerDialogFragment.IS_FROM_Vault);

					imagePagerDialogFragment = ImagePagerDialogFragment
							.newInstance(bargs);
					Fragment mainFragment = ((SupportActivity) mContext).findFragment(MainFragment.class);
					imagePagerDialogFragment.setTargetFragment(mainFragment, 0);
					imagePagerDialogFragment.show(mContext.getSupportFragmentManager(),
							"ImagePagerDialogFragment");
				} else {
					FileOperationHelper.imgPostionInAll = startImgPosition;
					FileOperationHelper.mGroupDatas = mGroupDatas;
					Bundle bargs = new Bundle();
					bargs.putInt("cn.dm.longsys.library.imagereader.universalimageloader.IMAGE_FROM", ImagePagerDialogFragment.IS_FROM_FileExplorerDirView);

					imagePagerDialogFragment = ImagePagerDialogFragment
							.newInstance(bargs);
					MainFragment mainFragment = (MainFragment) ((SupportActivity) mContext)
							.findFragment(MainFragment.class);
					if (mainFragment != null) {
						imagePagerDialogFragment.setTargetFragment(mainFragment, 0);
					}
					imagePagerDialogFragment.show(mContext.getSupportFragmentManager(),
							"ImagePagerDialogFragment");
				}
			}
		} else if (file.getType() == DMFileCategoryType.E_MUSIC_CATEGORY) {
			openMusic(file, mFileList);

		} else if (file.getType() == DMFileCategoryType.E_UNSUPPORT_VIDEO_CATEGORY) {
			FileOperationHelper.getInstance().openUnsupportVideo(file, mContext);
		} else {

			if (!FileOperationHelper.getInstance().openFile(file, mContext,
					mFileList)) {
				final ProgressDialog dialog = new ProgressDialog.Builder(
						mContext).setNumberVisiable(false).setSpeedVisiable(false)
						.setTimeVisiable(false)
						.setTitler(mContext.getString(R.string.DM_Fileexplore_Loading_File))
						.setFileName(file.getName())
						.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										// Sets the flag that the download progress listener
										// returns on each callback.
										mCancelCache = true;
									}

								}).build();
				dialog.show();
				doDownload(file, dialog);
			}
		}

	}

	/**
	 * Sends analytics events only for the airdisk type, or when curFileType equals the video
	 * category ordinal. Other view types and other file types send nothing.
	 */
	private void recordToUmeng(DMFile file) {
		if (curFileType == MainFragment.FILE_TYPE_AIRDISK) {
			switch (file.getType()) {
			case E_VIDEO_CATEGORY:
				MobclickAgent.onEvent(mContext, "Catalog_Browse_Videos");
				break;
			case E_PICTURE_CATEGORY:
				MobclickAgent.onEvent(mContext, "Catalog_Browse_Image");
				break;
			case E_MUSIC_CATEGORY:
				MobclickAgent.onEvent(mContext, "Catalog_Browse_Music");
				break;
			case E_BOOK_CATEGORY:
				MobclickAgent.onEvent(mContext, "Catalog_Browse_Documents");
				break;
			default:
				break;
			}
		} else if (curFileType == DMFileCategoryType.E_VIDEO_CATEGORY
				.ordinal()) {
			switch (file.getType()) {
			case E_VIDEO_CATEGORY:
				MobclickAgent.onEvent(mContext, "Categories_Browse_Videos");
				break;
			case E_PICTURE_CATEGORY:
				MobclickAgent.onEvent(mContext, "Catalog_Browse_Image");
				break;
			case E_MUSIC_CATEGORY:
				MobclickAgent.onEvent(mContext, "Categories_Browse_Music");
				break;
			case E_BOOK_CATEGORY:
				MobclickAgent.onEvent(mContext, "Categories_Browse_Documents");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds playable URLs for every music entry in list order. openMusic uses the result as the
	 * player's playlist.
	 */
	List<String> getCurrentMusicFiles(List<DMFile> mFileList) {

		List<String> list = new ArrayList<>();
		for (int i = 0; i < mFileList.size(); i++) {
			if (mFileList.get(i).getType() == DMFileCategoryType.E_MUSIC_CATEGORY) {
				list.add(getFullPath((mFileList.get(i))));
			}
		}
		return list;
	}

	/**
	 * The intent is set first so the player can point back to MainActivity. Then the playlist is
	 * replaced and playback starts at the clicked file. A MusicDialogChange with state -1 and
	 * shown true is posted afterwards.
	 */
	public void openMusic(DMFile file, List<DMFile> mFileList) {

		initAudioPlayer();
		List<String> list = getCurrentMusicFiles(mFileList);
		mAodPlayer.setPlayList(list);
		mAodPlayer.startPlay(getFullPath(file));
		RxBus.getDefault().send(
				new FileManagerDirView.MusicDialogChange(-1, true));
	}

	/**
	 * Handles returned by the player's attach calls. removeAvodListener needs them to detach the
	 * same listeners.
	 */
	private long coookie_AodPlayer, cookie_status;
	private AodPlayer mAodPlayer;

	/**
	 * Does nothing at the root (size 1 or less). Otherwise it pops the current level and restores
	 * the parent scroll from that record's mSelection. For example, entering "/a/" while row 12
	 * was first visible stores 12, so going back scrolls "/" to row 12.
	 */
	public void toUpperPath() {
		if (mUdiskStackTrace.size() <= 1) {
			return;
		}
		BrowserRecord buf = removeLastBrowserRecord();
		lastBrowseIndex = buf.mSelection;
		fillDataToList(true, false);
	}

	FileManagerDirViewP mPresenter;

	@Override
	public FileManagerDirViewP newP() {
		return new FileManagerDirViewP(curFileType, mCompositeSubscription);
	}

	/**
	 * Creates the presenter on first use and starts it with this view. Later calls return the same
	 * instance.
	 */
	protected FileManagerDirViewP getP() {
		if (mPresenter == null) {
			mPresenter = newP();
			if (mPresenter != null) {
				mPresenter.start(this);
			}
		}
		return mPresenter;
	}

	/**
	 * 跳转到指定层级的目录
	 */
	public void toUpperPath(int index) {
		if (index >= 0 && index < mUdiskStackTrace.size()) {
			while (mUdiskStackTrace.size() - 1 > index) {

				removeLastBrowserRecord();

			}
			fillDataToList(true, false);
		} else {
			XLog.e(TAG, "无效的SD卡浏览历史记录", new Object[0]);
		}
	}

	/**
	 * 跳转到上N级目录
	 */
	public void toUpperPathByStep(int step) {
		int index = mUdiskStackTrace.size() - step - 1;
		toUpperPath(index);
	}


	/**
	 * Appends a separator when the parent path lacks one. For example, the parent of "/a/b" is
	 * returned as "/a/".
	 */
	public String getParent(File f) {
		String parentPath = f.getParent();
		if (!parentPath.endsWith(File.separator)) {
			parentPath += File.separator;
			return parentPath;
		} else {
			return parentPath;
		}
	}

	public int getState() {
		return mState;
	}

	/**
	 * Returns the raw stored path without the trailing separator that getLastBrowserRecordPath
	 * adds, or null when the stack is empty.
	 */
	public String getCurrentPath() {
		return getLastBrowserRecord() != null ? getLastBrowserRecord().mPath
				: null;
	}

	/**
	 * Only flagged files are returned, never the parent "upper" entry. A null list gives an empty
	 * result.
	 */
	public List<DMFile> getSelectFiles() {
		List<DMFile> l = new ArrayList<DMFile>();
		if (mFileList == null)
			return l;
		for (DMFile f : mFileList) {
			if (f.selected && f.getType() != DMFileCategoryType.E_XLFILE_UPPER) {
				l.add(f);
			}
		}
		return l;
	}

	private BrowserStack mUdiskStackTrace = new BrowserStack();

	public List<BrowserRecord> getBrowserRecords() {
		return mUdiskStackTrace.getTrace();
	}

	public boolean isCanToUpper() {
		return mUdiskStackTrace.size() > 1 ? true : false;
	}

	/**
	 * 跳转到下一级目录
	 */
	public void gotoSubPatg(DMFile subfile) {
		int currentIndex = ((LinearLayoutManager) mRecyclerView
				.getLayoutManager()).findFirstVisibleItemPosition();
		addBrowserRecord(subfile.getPath(), currentIndex);
		fillDataToList(true, false);
		lastBrowseIndex = 0;
	}

	private String getFullPath(DMFile f) {
		if (f.mLocation == DMFile.LOCATION_UDISK) {
			if (BaseValue.Host.startsWith("127.0.0.1")) {
				return "http://" + BaseValue.Host + ":" + P2PInitTask.TUTK_LISTEN_LOCAL_PORT + File.separator + f.mPath;
			}
			return "http://" + BaseValue.Host + ":80" + File.separator + f.mPath;
		} else {
			return "file://" + f.mPath;
		}
	}

	/**
	 * 返回到根目录
	 */
	public void goRootDir() {
		// Clearing the stack makes loadFiles pick the root again from the view type.
		mUdiskStackTrace.clearAllBrowserRecord();
		loadFiles();
	}

	/**
	 * With an empty stack, the root is chosen by type: the download path, the vault path, or "/".
	 * If the vault path is not known yet, the method returns early and onGetVaultPath continues
	 * later. With a non-empty stack, it reloads the current path. Onload begin fires here and
	 * again inside fillDataToList.
	 */
	public void loadFiles() {
		System.out.println("test loadFiles");

		String currentPath = getLastBrowserRecordPath();

		String path;
		if (mOnLoad != null) {
			mOnLoad.begin();
		}
		if (currentPath == null) {
			if (curFileType == MainFragment.FILE_TYPE_DOWNLOAD)
				path = FileOperationHelper.getInstance().getDownloadPath();
			else if (curFileType == MainFragment.FILE_TYPE_VAULT) {
				if (TextUtils.isEmpty(BaseValue.ValutPath)) {
					getP().getVaultPath();
					return;
				} else {
					path = BaseValue.ValutPath;
				}
			} else
				path = "/";
			mUdiskStackTrace.addBrowserRecord(path, 0);
			mRootPath = path;
		}

		fillDataToList(true, false);

	}

	/**
	 * On success, the "/tmp/mnt/" part is removed from the path, the result is cached in
	 * BaseValue, and it becomes the root record. Any error code or empty path shows a toast and
	 * finishes the activity.
	 */
	public void onGetVaultPath(DMVaultPath vaultPath) {
		if (vaultPath != null && vaultPath.errorCode == 0 && !TextUtils.isEmpty(vaultPath.path)) {
			BaseValue.ValutPath = vaultPath.path.replace("/tmp/mnt/", "");
			mUdiskStackTrace.addBrowserRecord(BaseValue.ValutPath, 0);
			mRootPath = BaseValue.ValutPath;
			fillDataToList(true, false);
		} else {
			Toast.makeText(getContext(),
					getContext().getString(R.string.DM_Get_EncryptedSpace_Status_Network_Error),
					Toast.LENGTH_SHORT).show();
			mContext.finish();
		}
	}

	/**
	 * The last progress value pushed to the dialog. The 5-point throttle in doDownload compares
	 * against it.
	 */
	private double mProgress;

	private void fillDataToList(boolean isShowBegin, boolean isLoadMore) {
		// Clears the load-complete flag on every non-append load, so load-more works again after a
		// refresh or navigation.
		if (!isLoadMore && swipeRefresh.hasLoadCompleted()) {
			swipeRefresh.setLoadComplete(false);
		}
		String currentPath = getLastBrowserRecordPath();

		String path = currentPath;

		if (isShowBegin && mOnLoad != null) {
			mOnLoad.begin();
		}

		// The event carries the list as it is before the presenter answers. The path has a
		// trailing separator, or is null when the stack is empty.
		RxBus.getDefault().send(new DirViewStateChangeEvent(mState, currentPath, mFileList));
		getP().fillDataToList(path, isLoadMore);


	}

	public void onFillDataToList(FileManagerDirViewP.DataList dataList) {
		if (mOnLoad != null) {
			mOnLoad.end();
		}

		// Cached here because deviceHasPassword reads it later to decide on the mounted-to-PC
		// screen.
		mountPc = dataList.mountPc;
		// isAdd appends a load-more chunk and stops the footer. Otherwise the data is replaced and
		// the pull refresh stops. isComplete marks that no more pages follow in both cases.
		if (dataList.isAdd) {
			mAdapter.addData(dataList.list);
			if (dataList.isComplete) {
				swipeRefresh.setLoadComplete(true);
			} else {
				swipeRefresh.stopLoadMore();
			}
		} else {
			mAdapter.setData(dataList.list);
			if (dataList.isComplete) {
				swipeRefresh.setLoadComplete(true);
			}
			swipeRefresh.stopRefresh();
		}
		if (storageStatusListenter != null) {
			storageStatusListenter.rwAttr(dataList.rw);
		}
		if (mFileList != null && mFileList.size() > 0) {
			swipeRefresh.enableEmptyView(false);
			// The saved scroll is restored only when the list was replaced, so appending a page
			// never jumps the list.
			if (!dataList.isAdd) {
				linearLayoutManager.scrollToPositionWithOffset(lastBrowseIndex,
						0);
			}
			getP().getPasswordState(null);
		} else {
			swipeRefresh.enableEmptyView(true);
			mEmptyImageView.setImageResource(R.drawable.list_empty_icon);
			mEmptyText.setText(R.string.DM_No_File);

			// For an empty list, the password state check gets the load result, and only when a
			// host is known. A non-empty list passes null instead.
			if (!TextUtils.isEmpty(BaseValue.Host)) {
				getP().getPasswordState(dataList);
			}
		}

	}

	/**
	 * Also updates the static curStaticPath, which every instance shares.
	 */
	public void addBrowserRecord(String path, int currentIndex) {
		mUdiskStackTrace.addBrowserRecord(path, currentIndex);
		curStaticPath = path;
	}

	private BrowserRecord removeLastBrowserRecord() {
		return mUdiskStackTrace.removeLastBrowserRecord();
	}

	private BrowserRecord getLastBrowserRecord() {
		return mUdiskStackTrace.getLastBrowserRecord();
	}

	private String getLastBrowserRecordPath() {
		return mUdiskStackTrace.getLastBrowserRecordPath();
	}

	/**
	 * The root is the first record's path, or mRootPath when the stack is empty. Its trailing "/"
	 * is removed and the first match is taken out of path. For example, vault root "vault/" and
	 * path "vault/docs" give "/docs", and the leading slash is then dropped to "docs" for the
	 * download and vault types. A root of "/" becomes empty, so the path is returned unchanged.
	 */
	public String getRelativePath(String path) {

		String root = mRootPath;
		List<BrowserRecord> trace = getBrowserRecords();
		if (!trace.isEmpty()) {
			root = trace.get(0).mPath;
		}
		String result = path;
		if (root != null && root.length() > 0) {
			char lastc = root.charAt(root.length() - 1);
			root = lastc == '/' ? root.substring(0, root.length() - 1) : root;
			result = path.replaceFirst(root, "");
		}
		if ((curFileType == MainFragment.FILE_TYPE_DOWNLOAD
				|| curFileType == MainFragment.FILE_TYPE_VAULT)
				&& result.length() > 1 && result.startsWith("/")) {
			result = result.substring(1);
		}
		curStaticPath = result;
		return result;
	}

	/**
	 * In multi-select mode (3), a tap toggles the row's selection, except on the upper entry, and
	 * posts the new state. In other modes, a tap on the upper entry goes up, on a directory goes
	 * down, and on a file opens it using the token-adjusted file and list.
	 */
	public class OnItemClick extends RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> {

		@Override
		public void onItemClick(int position, DMFile childBean,
				int childPosition, RecyclerView.ViewHolder viewHolder) {
			if (mState == 3) {

				if (childBean.getType() == DMFileCategoryType.E_XLFILE_UPPER) {
					return;
				}
				childBean.selected = !childBean.selected;
				((MyFileAdaper.FileViewHolder) viewHolder).mSelectedButton.setSelected(childBean.selected);
				RxBus.getDefault().send(new DirViewStateChangeEvent(mState, getLastBrowserRecordPath(), mFileList));

			} else {
				if (childBean.getType() == DMFileCategoryType.E_XLFILE_UPPER) {
					toUpperPath();
					return;
				} else if (childBean.isDir()) {
					gotoSubPatg(childBean);
				} else {
					final DMFile dmFile = getRealFile(childBean);
					List<DMFile> realFiles = getRealFiles(mFileList);
					openFile(dmFile, realFiles);
				}


			}
			if (mOnFileItemClickListener != null) {
				if (mOnFileItemClickListener.onFileClick(position)) {
					mOnFileItemClickListener.onFileClick(position);
				}
			}

		}

		/**
		 * Works only in browse mode. At the root of a plain directory browser it is ignored, while
		 * the download, vault and category types allow it there. switchMode clears every
		 * selection, so the pressed item must be selected after it, as here.
		 */
		@Override
		public void onItemLongClick(int position, DMFile childBean,
				int childPosition, RecyclerView.ViewHolder holder) {
			System.out.println("onItemLongClick");
			if (mState != 1) {
				return;
			}
			if (mRootPath.equals(getLastBrowserRecord().mPath)
					&& curFileType != MainFragment.FILE_TYPE_DOWNLOAD
					&& curFileType != MainFragment.FILE_TYPE_VAULT
					&& curFileType != DMFileCategoryType.E_VIDEO_CATEGORY
							.ordinal()
					&& curFileType != DMFileCategoryType.E_PICTURE_CATEGORY
							.ordinal()
					&& curFileType != DMFileCategoryType.E_MUSIC_CATEGORY
							.ordinal()
					&& curFileType != DMFileCategoryType.E_BOOK_CATEGORY
							.ordinal()) {
				return;
			}
			switchMode(3);
			childBean.setSelected(true);
			notifyDataSetChanged();
			RxBus.getDefault().send(new LongClickEvent());

		}

	};

	@Override
	public List<DMFile> getSelectedFiles() {
		return getSelectFiles();
	}

	@Override
	public void reloadItems() {
		System.out.println("reLoadItems  sdf");
		fillDataToList(true, false);
	}

	@Override
	public void removeItems(List<DMFile> fileList) {
		// A single file is deleted by its path and several files by the list. An open image pager
		// is refreshed so it stops showing the removed pictures.
		if (fileList != null && fileList.size() > 0) {
			if (fileList.size() == 1) {
				getP().notifyItemDelete(
						fileList.get(0).mPath);
			} else {
				getP().notifyItemDelete(fileList);
			}

			if (imagePagerDialogFragment != null) {
				if (imagePagerDialogFragment.getDialog() != null && imagePagerDialogFragment.getDialog().isShowing()) {
					imagePagerDialogFragment.updateView();
				}
			}
		}
	}

	@Override
	public void selectAll() {
		// Locks on the class, so every instance shares this lock, not just this view.
		synchronized (FileManagerDirView.class) {
			FileManager.selectAll(mFileList, null);
			notifyDataSetChanged();
			RxBus.getDefault().send(new DirViewStateChangeEvent(mState, getLastBrowserRecordPath(), mFileList));
		}

	}

	@Override
	public void unselectAll() {
		synchronized (FileManagerDirView.class) {
			FileManager.unselectAll(mFileList);
			notifyDataSetChanged();
			RxBus.getDefault().send(new DirViewStateChangeEvent(mState, getLastBrowserRecordPath(), mFileList));
		}

	}

	@Override
	public void switchMode(int curState) {
		// Returns early when the mode is unchanged, so selections survive a repeated call. Any
		// real change clears them.
		if (this.mState == curState)
			return;
		this.mState = curState;
		FileManager.unselectAll(mFileList);
		notifyDataSetChanged();
		// Multi-select turns off pull refresh and load-more. Leaving it turns them back on, except
		// for the download type, which keeps them off as set in initRecyclerViewConfig.
		if (curState == 3) {
			swipeRefresh.setPullRefreshEnable(false);
			swipeRefresh.setAutoLoadMore(false);
		} else if (curFileType != MainFragment.FILE_TYPE_DOWNLOAD) {
			swipeRefresh.setPullRefreshEnable(true);
			swipeRefresh.setAutoLoadMore(true);
		}
	}

	/**
	 * Gives the adapter a live view of mState, so its rows follow mode changes after each redraw.
	 */
	public class EditStatuObeservable implements MyFileAdaper.OnEditStatuListenter {

		public EditStatuObeservable() {
		}

		@Override
		public int getStatu() {
			return mState;
		}

	}

	/**
	 * begin is called when a load starts, and end when onFillDataToList receives its result.
	 */
	public interface Onload {
		public void begin();

		public void end();
	}

	private void initAudioPlayer() {
		Intent intent = new Intent(mContext, MainActivity.class);
		mAodPlayer.setIntent(intent);
	}

	public void attachAvodListener() {
		// A play-state change to 4 and any change of playing file redraw the list. Player status
		// values are forwarded on RxBus as MusicDialogChange with shown false.
		coookie_AodPlayer = mAodPlayer.attachListener(new MediaPlayerImpl.MusicPlayerListener() {
			@Override
			public void onPlayStateChanged(int state) {
				System.out.println("mumu onPlayStateChanged:" + state);
				if (state == 4) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onProgressChanged(String filePath, int duration, int position) {

			}

			@Override
			public void onPlayFileChanged(String tittle) {
				System.out.println("mumu onPlayStateChanged:" + tittle);
				notifyDataSetChanged();
			}
		});
		cookie_status = mAodPlayer.addAodPlayerStatusListener(new AodPlayer.OnAodPlayerStatusListener() {

			@Override
			public void status(int status) {
				System.out.println("mMUSIC STATUS:" + status);
				RxBus.getDefault().send(new FileManagerDirView.MusicDialogChange(status, false));
			}
		});

	}

	public void removeAvodListener() {
		mAodPlayer.removeListener(coookie_AodPlayer);
		mAodPlayer.removeAodPlayerStatusListener(cookie_status);

	}

	/**
	 * Makes the cache directory if it is missing. A cached copy is matched by file name alone.
	 * When one exists, the dialog is closed and that copy opens at once without downloading.
	 */
	private void doDownload(final DMFile f, final ProgressDialog dialog) {
		File dir = new File(FileOperationHelper.getInstance().getCachePath());
		if (!dir.exists()) {
			dir.mkdir();
		}
		final File file = new File(FileOperationHelper.getInstance()
				.getCachePath(), f.getName());
		if (file.exists()) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					dialog.setProgress(100);
					dialog.dismiss();
				}
			});

			DMFile newDmfile = new DMFile();
			newDmfile.mName = file.getName();
			newDmfile.mPath = file.getPath();
			newDmfile.mLocation = DMFile.LOCATION_LOCAL;

			// Book files open inside the app through FileOperationHelper. All other types go to
			// FileUtil.thirdPartOpen.
			if (f.getType() == DMFileCategoryType.E_BOOK_CATEGORY) {
				FileOperationHelper.getInstance().openFile(newDmfile, mContext);
			} else {
				FileUtil.thirdPartOpen(newDmfile, mContext);
			}
			return;
		}
		FileOperationHelper.ProgressListener listener = new FileOperationHelper.ProgressListener() {
			@Override
			public boolean onProgressChange(final double progress) {
				System.out.println("dirdir:" + progress);
				// Pushes an update only when progress has moved at least 5 points past the last
				// shown value, or has reached 100. For example, with 10 shown, 14.9 is skipped and
				// 15 is posted. mProgress changes only when the posted runnable runs on the
				// handler thread.
				if (progress - mProgress >= 5
						|| progress == 100.0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgress = progress;
							dialog.setProgress(progress);
						}
					});

				}

				// Returns the flag set by the dialog's cancel button.
				return mCancelCache;
			}

			@Override
			public int onFinished(final int err) {
				// Runs on the handler thread, so the dialog and toast are touched from the thread
				// that created mHandler in init. An error code of 0 opens the downloaded copy, and
				// any other value shows the buffer-failure toast.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						System.out.println("findsh" + err);
						if (err == 0) {
							DMFile newDmfile = new DMFile();
							newDmfile.mName = file.getName();
							newDmfile.mPath = file.getPath();
							newDmfile.mLocation = DMFile.LOCATION_LOCAL;
							if (f.getType() == DMFileCategoryType.E_BOOK_CATEGORY) {
								FileOperationHelper.getInstance().openFile(
										newDmfile, mContext);
							} else {
								FileUtil.thirdPartOpen(newDmfile, mContext);
							}
						} else {
							Toast.makeText(mContext,
									mContext.getString(R.string.DM_Disk_Buffer_Fail),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				return 0;
			}
		};
		// Both values are reset before each download, so an earlier cancel or an earlier progress
		// value does not carry into this one.
		mCancelCache = false;
		mProgress = 0;
		FileOperationHelper.getInstance().doDownload1(getFullPath(f),
				file.getPath(), listener);

	}
	
	public void showForceSetPasswordDialog() {
		// Any dialog already showing is closed first, so at most one of these is ever on screen.
		// This dialog is set to be non-cancelable, and its only button opens
		// PasswordModifyActivity.
		closeForceSetPasswordDialog();
		messageDialog = new MessageDialog(mContext, 1);
		messageDialog.setTitleContent(mContext.getString(R.string.DM_Public_Tips));
		messageDialog.setClickButtonDismiss(false);
	
		messageDialog.setMessage(mContext.getString(R.string.DM_Settings_Access_Password_Enforced));
		messageDialog.setCancelable(false);
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.setLeftBtn(
				mContext.getString(R.string.DM_Settings_Samba_Server_On_Aceess_Password_Not_Set_Goto_Set),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext,PasswordModifyActivity.class);
						mContext.startActivity(intent);
					}
				});
		messageDialog.show();
	}
	
	public void closeForceSetPasswordDialog() {
		// The reference is cleared only when the dialog was showing. A dialog that is not showing
		// keeps its reference.
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}
	
	/**
	 * Checks run in a fixed order: an unmounted disk opens the init screen, a repair status other
	 * than 0 or 2 opens the fix screen, a disk mounted to a PC opens its screen, and an empty root
	 * shows the no-disk or read-only tip. Any other empty folder gets a plain empty text.
	 */
	public void deviceHasPassword(FileManagerDirViewP.DataList dataList) {
		String currentPath = getLastBrowserRecordPath();
		if (dataList.initStatus != DMStorageInfo.CODE_DISK_STATUS_MOUNTED) {
			Intent i = new Intent(mContext, DiskInitActivity.class);
			i.putExtra(DiskInitActivity.DiskStatuFlag, dataList.initStatus);
			mContext.startActivity(i);
		} else if (dataList.diskRepair != 0 && dataList.diskRepair != 2) {
			Bundle bundle = new Bundle();
			bundle.putInt("STATU", dataList.diskRepair);
			DiskFixActivity.startActivity(getContext(), bundle);
		} else if (mountPc) {
			Intent i = new Intent(mContext, MountPcActivity.class);
			mContext.startActivity(i);
		} else if (currentPath == null || currentPath.equals("/")) {

			// The category views show nothing extra for an empty root. Only directory-style views
			// get the disk warnings.
			if (curFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
					|| curFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
					|| curFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
					|| curFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()) {

			} else {
				mEmptyImageView.setImageResource(R.drawable.connect_guide_nodisk);
				Intent i = new Intent(mContext, TroubleShootingActivity.class);
				// An rw value of 0 is shown as a read-only disk, which also reveals the error-send
				// button. The troubleshooting intent is tagged with the help type that matches.
				if (dataList.rw == 0) {
					mEmptyText.setText(R.string.DM_MDNS_Disk_RO);
					warningTip.show(String.format(mContext.getString(R.string.DM_MDNS_Disk_RO_Help), ""));
					ivErrorSend.setVisibility(View.VISIBLE);
					ivErrorSend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, ErrorSendActivity.class);
							mContext.startActivity(i);
						}
					});
					i.putExtra("TYPE", TroubleShootingActivity.TroubleType.Disk_RO_Help.ordinal());
				} else {
					mEmptyText.setText(R.string.DM_MDNS_No_Disk);
					warningTip.show(String.format(mContext.getString(R.string.DM_MDNS_No_Disk_Help), ""));
					i.putExtra("TYPE", TroubleShootingActivity.TroubleType.No_Disk_Help.ordinal());
				}

				// Closing the tip also hides the error-send button that the read-only case
				// revealed.
				warningTip.setCloseBtnListener(() -> {
					warningTip.closeAnim();
					ivErrorSend.setVisibility(GONE);
				});
				warningTip.setTipLayoutClickListenert(() ->
						mContext.startActivity(i));
			}
		} else {
			mEmptyImageView.setImageResource(R.drawable.list_empty_icon);
			if (curFileType == MainFragment.FILE_TYPE_PATHSELECT) {
				mEmptyText.setText(R.string.DM_No_Sub_File);
			} else {
				mEmptyText.setText(R.string.DM_No_File);
			}
		}
	}

	public boolean isDiskMountPc() {
		return mountPc;
	}

	/**
	 * Posted on RxBus with state -1 and shown true when playback starts from this view, and with
	 * the player status and shown false on each status change.
	 */
	public class MusicDialogChange {

		public MusicDialogChange(int state, boolean shown) {
			this.state = state;
			this.shown = shown;
		}

		private int state = -1;
		private boolean shown;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public boolean getShown() {
			return shown;
		}

		public void setShown(boolean shown) {
			this.shown = shown;
		}

	}

	public XRefreshView getSwipeRefresh() {
		return swipeRefresh;
	}

}
