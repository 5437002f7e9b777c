/*
 * Shows a group of images full screen in a dialog, one per ViewPager page, each loaded with Glide
 * into a zoomable view, and offers copy or upload, share and delete for the image on screen.
 * onCreateView reads the source kind from the arguments, takes the shared list and start index
 * from FileOperationHelper, builds one URL per file in fillData, and only then runs initViews,
 * which builds the adapter and wires the buttons. Share, delete, upload and uncached downloads go
 * back to the host as ImagePagerStatu objects through the listener found in onAttach. Images
 * already in Glide's disk cache are copied locally here instead. After a deletion the host calls
 * updateView to shrink both lists at the same index, and onDestroy releases every subscription
 * collected in mSubscriptions.
 */
package com.zenribex.nasi.ui.imagereader;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.zenribex.nasi.utils.Downsampler;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.DisconnectEvent;
import com.zenribex.nasi.event.PasswordChangeEvent;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.model.ImagePagerStatu;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.GlideApp;
import com.zenribex.nasi.utils.GlideUrlCacheKeyByMac;
import com.zenribex.nasi.utils.ProgressManager;
import com.zenribex.nasi.utils.SDCardUtil;
import com.zenribex.nasi.view.MessageDialog;
import com.zenribex.nasi.view.MsgWidthCheckBoxDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tutk.IOTC.P2PInitTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.kit.KnifeKit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ImagePagerDialogFragment extends DialogFragment implements View.OnClickListener {
    public static String CUR_IMAGE_POSITION = "current.image.position";
    RxPermissions rxPermissions;
    /**
     * Values for isFrom, read from the arguments bundle. Vault, DropBox and FileExplorerDirView
     * get no token appended to image URLs. Vault also hides the bottom action bar. Every
     * ImagePagerStatu sent to the listener carries this value.
     */
    public static final int IS_FROM_FileExplorerView = 0;
    public static final int IS_FROM_FileExplorerDirView = 1;
    public static final int IS_FROM_FolderImageActivity = 2;
    public static final int IS_FROM_DropBox = 3;
    public static final int IS_FROM_Vault = 4;
    public static final int IS_FROM_Search = 5;
    /**
     * One URL string per entry of mDatas, in the same order, so a pager position indexes both
     * lists. Any removal must happen in both lists at the same index, as updateView does. The
     * adapter holds this same list instance, not a copy.
     */
    List<String> imageUrls = new ArrayList<>();
    ImageViewPager pager;
    View rootView;
    /**
     * Index of the page on screen. checkParam sets it from FileOperationHelper, saved state can
     * override it, and the page-change listener keeps it current. getSelectedFiles and updateView
     * use it to index mDatas.
     */
    int pagerPosition = 0;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvImageCount)
    TextView tvImageCount;
    @BindView(R.id.llyt_image_bottom_bar)
    View llyt_image_bottom_bar;
    /**
     * Assigned the FileOperationHelper.mGroupDatas reference itself in checkParam, so removeImage
     * in updateView also shrinks that shared list.
     */
    public ArrayList<DMFile> mDatas;
    private ImagePagerAdapter adapter;
    @BindView(R.id.rlImageInfoBar)
    View rlImageInfoBar;
    @BindView(R.id.iv_copy)
    ImageView iv_copy;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.top_view)
    View topView;
    ImmersionBar mImmersionBar;
    private Animation AnimBottom;
    private Animation AnimTop;
    @BindView(R.id.tvImageName)
    TextView tvImageName;

    public Context mContext;
    private long activityStartTime;

    public int isFrom = IS_FROM_FileExplorerView;//0:FileExplorerViewActivity; 1:FileExplorerDirViewActivity; 2:FolderImageActivity

    /**
     * Holds the RxBus, storage-info and cache-lookup subscriptions; onDestroy unsubscribes them
     * all together so their callbacks stop once the fragment is destroyed.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Receives share, delete, upload and download requests. It may stay null: share and delete
     * then send nothing, and downloadFile returns without doing anything.
     */
    private OnImagePagerDialogListener onImagePagerDialogListener;

    /**
     * Delete confirmation dialog. It is kept so that a second tap on delete while it is showing is
     * ignored, and so that onDestroy can dismiss it.
     */
    MessageDialog builder;

    /**
     * Bundle key for the page index saved in onSaveInstanceState and read back in onCreateView.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXIT_WHEN_DETACHED = "exit_when_detached";

    /**
     * Looks for the listener first on the host context, then on the target fragment set with
     * setTargetFragment. If neither implements OnImagePagerDialogListener, the listener stays null
     * and the actions that report to it do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && context instanceof OnImagePagerDialogListener) {
            onImagePagerDialogListener = (OnImagePagerDialogListener) context;
        } else {
            Fragment parentFragment = getTargetFragment();
            if (parentFragment != null && parentFragment instanceof OnImagePagerDialogListener) {
                onImagePagerDialogListener = (OnImagePagerDialogListener) parentFragment;
            }
        }
    }

    /**
     * The bundle only supplies the source kind, under the key read in onCreateView. The images
     * themselves come from FileOperationHelper's static group list and index, which must be filled
     * before the dialog creates its view, or it dismisses itself at once.
     */
    public static ImagePagerDialogFragment newInstance(Bundle bundle) {
        ImagePagerDialogFragment f = new ImagePagerDialogFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Called only from onCreateView after fillData, because the adapter wraps imageUrls and the
     * pager jumps straight to pagerPosition.
     */
    private void initViews() {
        if (isFrom == IS_FROM_Vault) {
            llyt_image_bottom_bar.setVisibility(View.GONE);
        }
        ivBack.setOnClickListener(this);
        pager = (ImageViewPager) rootView.findViewById(R.id.pager);

        adapter = new ImagePagerAdapter(imageUrls);
        pager.setAdapter(adapter);
        pager.setCurrentItem(pagerPosition);
        pager.setOffscreenPageLimit(0);
        // Keeps pagerPosition and the header in step with swipes; for example, selecting index 2
        // of 5 images shows "3/5" with that image's name.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                setImageinfo(imageUrls.get(position), position + 1, imageUrls.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        iv_copy.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        if (imageUrls != null && imageUrls.size() > 0 && imageUrls.get(0).startsWith("http://")) {
            iv_copy.setImageResource(R.drawable.image_copy_selector);
        } else {
            iv_copy.setImageResource(R.drawable.image_upload_selector);
        }
        // A DisconnectEvent or PasswordChangeEvent from the app-wide bus closes the viewer.
        // observeOn keeps dismiss on the main thread.
        Subscription rxSubscription = RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (object != null) {
                            if (object instanceof DisconnectEvent) {
                                dismiss();
                            } else if (object instanceof PasswordChangeEvent) {
                                dismiss();
                            }
                        }
                    }
                });
        mSubscriptions.add(rxSubscription);
        // Used by the copy and share buttons to ask for storage permissions before acting.
        rxPermissions = new RxPermissions(getActivity());
    }

    /**
     * 检查参数
     */
    private boolean checkParam() {
        mDatas = FileOperationHelper.mGroupDatas;
        pagerPosition = FileOperationHelper.imgPostionInAll;
        if (mDatas == null || mDatas.size() <= pagerPosition)
            return false;
        return true;
    }

    private void fillData() {
        imageUrls.clear();

        for (DMFile fileInfo : mDatas) {
            // mLocation: 1 远程, 0 本地, 2 直接使用路径
            if (fileInfo.mLocation == DMFile.LOCATION_UDISK) {
                // When the host is loopback, the port from P2PInitTask.TUTK_LISTEN_LOCAL_PORT is
                // used instead of 80.
                if (BaseValue.Host.startsWith("127.0.0.1")) {
                    imageUrls.add(FileUtil.encodeUri("http://" + BaseValue.Host + ":" + P2PInitTask.TUTK_LISTEN_LOCAL_PORT + File.separator + fileInfo.getPath()));
                } else {
                    imageUrls.add(FileUtil.encodeUri("http://" + BaseValue.Host + ":" + "80" + File.separator + fileInfo.getPath()));
                }
            } else if (fileInfo.mLocation == DMFile.LOCATION_LOCAL) {
                imageUrls.add("file://" + fileInfo.getPath());
            } else if (fileInfo.mLocation == 2) {
                imageUrls.add(fileInfo.getPath());
            }
        }

    }

    /**
     * currentIndex is 1-based, so callers pass position + 1.
     */
    private void setImageinfo(String url, int currentIndex, int count) {
        tvImageName.setText(getImageName(url));
        tvImageCount.setText(currentIndex + "/" + count);
    }

    /**
     * The displayed name is taken from the URL string, not from the DMFile. It is decoded because
     * remote URLs went through FileUtil.encodeUri in fillData.
     */
    private String getImageName(String url) {
        return FileInfoUtils.decode(FileInfoUtils.getRealFileName(url));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * 获取请求里需要包含的参数
     *
     * @param url
     * @return
     */
    private GlideUrl getGlideRequestUrl(String url) {
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().build();
        if (isFrom == IS_FROM_DropBox) {
            HashMap headers = new HashMap();
            if (headers.size() > 0) {
                LazyHeaders.Builder lazyHeadersBuilder = new LazyHeaders.Builder();
                Set<Map.Entry> entrys = headers.entrySet();
                for (Map.Entry map : entrys) {
                    lazyHeadersBuilder.addHeader((String) map.getKey(), (String) map.getValue());
                }
                lazyHeaders = lazyHeadersBuilder.build();
            }
            url = getFullPath(url);
        }
        return new GlideUrl(url, lazyHeaders);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        mImmersionBar = ImmersionBar.with(getActivity(), dialog);
        mImmersionBar.init();
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImmersionBar.statusBarView(topView)
                .init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_image_pager, container, false);
        KnifeKit.bind(this, rootView);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFrom = bundle.getInt("cn.dm.longsys.library.imagereader.universalimageloader.IMAGE_FROM", IS_FROM_FileExplorerView);
        }
        // errorCode is true when checkParam rejected the shared data.
        boolean errorCode = checkParam() ? false : true;
        if (errorCode == false) {
            fillData();
        }
        if (errorCode || imageUrls == null) {
            dismiss();
            return rootView;
        } else {
            // A saved index replaces the one from FileOperationHelper only after the data check
            // has passed.
            if (savedInstanceState != null) {
                pagerPosition = savedInstanceState.getInt(STATE_POSITION);
            }
        }

        initViews();
        // The page-change listener is added after setCurrentItem, so the header for the first page
        // has to be set here.
        setImageinfo(imageUrls.get(pagerPosition), pagerPosition + 1, imageUrls.size());
        return rootView;

    }

    /**
     * When hiding, both bars slide out and MyAnimationListener, attached to the bottom animation,
     * sets both bars to GONE when it ends. When showing, the bars are made visible first so the
     * slide-in animation can be seen; the bottom bar stays hidden for Vault. topView switches at
     * once, without animation.
     */
    private void toggleTitleInfoBar() {
        if (rlImageInfoBar.getVisibility() == View.VISIBLE) {
            AnimBottom = AnimationUtils.loadAnimation(mContext, R.anim.buttom_slide_hide_bar_hide);
            AnimTop = AnimationUtils.loadAnimation(mContext, R.anim.top_slide_hide_bar_hide);
            AnimBottom.setAnimationListener(new MyAnimationListener());
            llyt_image_bottom_bar.startAnimation(AnimBottom);
            rlImageInfoBar.startAnimation(AnimTop);
            topView.setVisibility(View.GONE);
        } else {
            rlImageInfoBar.setVisibility(View.VISIBLE);
            if (isFrom != IS_FROM_Vault) {
                llyt_image_bottom_bar.setVisibility(View.VISIBLE);
            }
            AnimBottom = AnimationUtils.loadAnimation(mContext, R.anim.buttom_slide_hide_bar_show);
            AnimTop = AnimationUtils.loadAnimation(mContext, R.anim.top_slide_hide_bar_show);
            llyt_image_bottom_bar.startAnimation(AnimBottom);
            rlImageInfoBar.startAnimation(AnimTop);
            topView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                dismiss();
                break;
            case R.id.iv_copy:
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    downloadFile();
                                } else {
                                    Toast.makeText(getActivity(), R.string.DM_No_Permission_On_Android_6,
											Toast.LENGTH_LONG).show();
                                }
                            }
                        });


                break;
            case R.id.iv_share:
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    // Holds a single DMFile, a copy of the current one with any
                                    // token query removed from its path.
                                    List<DMFile> time = getSelectedFiles();
                                    if (time != null && time.size() > 0) {
                                        if (onImagePagerDialogListener != null) {
                                            onImagePagerDialogListener.OnImagePagerClick(new ImagePagerStatu(isFrom,
                                                                                                             ImagePagerStatu.OP_SHARE, time, null));
                                        }
                                    }
                                } else {
                                    Toast.makeText(getActivity(), R.string.DM_No_Permission_On_Android_6,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                break;
            case R.id.iv_delete:
                // Ignores the tap while a confirmation is already showing.
                if (builder != null && builder.isShowing())
                    return;
                builder = new MessageDialog(getActivity());
                builder.setTitleContent(getString(R.string.DM_Task_Delete));
                builder.setMessage(getString(R.string.DM_Remind_Operate_Delete_File));
                builder.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // Confirming only sends OP_DELETE to the listener. The page disappears from this
                // viewer only when updateView is called.
                builder.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onImagePagerDialogListener != null) {
                            onImagePagerDialogListener.OnImagePagerClick(new ImagePagerStatu(isFrom,
                                                                                             ImagePagerStatu.OP_DELETE, getSelectedFiles(), null));
                        }

                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * If the first URL is http, the images are on the device: the current page is looked up in
     * Glide's cache and copied locally or, on a cache miss, sent as OP_DOWNLOAD. Otherwise the
     * image is local and is uploaded. Storage info is fetched on an IO thread, the first storage's
     * mPath becomes the destination of OP_UPLOAD, and a toast appears when no disk or no host is
     * found.
     */
    private void downloadFile() {
        if (onImagePagerDialogListener != null) {
            if (imageUrls.get(0).startsWith("http://")) {
                // The pager's current item picks the URL; it equals pagerPosition, which
                // getSelectedFiles uses, because the page listener updates both.
                getImageFile(adapter.images.get(pager.getCurrentItem()), FileOperationHelper.getInstance().getDownloadPath());

            } else {
                if (BaseValue.Host != null && !"".equals(BaseValue.Host)) {
                    Subscription getStorageSub = Observable.fromCallable(new Callable<DMStorageInfo>() {
                        @Override
                        public DMStorageInfo call() {
                            return DMSdk.getInstance().getStorageInfo();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<DMStorageInfo>() {
                                @Override
                                public void call(DMStorageInfo info) {
                                    if (info != null && info.getStorages() != null && info.getStorages().size() > 0) {
                                        String downloadPath = info.getStorages().get(0).mPath;
                                        onImagePagerDialogListener.OnImagePagerClick(
                                                new ImagePagerStatu(isFrom,
                                                                    ImagePagerStatu.OP_UPLOAD, getSelectedFiles(), downloadPath));

                                    } else {
                                        Toast.makeText(mContext,
                                                       R.string.DM_Remind_Operate_No_Disk,
                                                       Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
                    mSubscriptions.add(getStorageSub);
                } else {
                    Toast.makeText(mContext,
                            R.string.DM_Remind_Notconnect_Device,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns a new one-element list holding a copy of the current DMFile. Its path is cut at
     * "?token", so "/a/b.jpg?token=T" becomes "/a/b.jpg". The path is changed on the new object
     * only, so the entry in mDatas keeps its original path.
     */
    private List<DMFile> getSelectedFiles() {
        List<DMFile> datas = new ArrayList<>();
        DMFile fileInfo = mDatas.get(pagerPosition);
        int index = fileInfo.mPath.indexOf("?token");
        String filename = fileInfo.mPath;
        // index > 0 leaves a path that starts with "?token" unchanged.
        if (index > 0) {
            filename = fileInfo.mPath.substring(0, index);
        }
        DMFile dmFile = new DMFile(fileInfo);
        dmFile.mPath = filename;
        datas.add(dmFile);
        return datas;
    }

    /**
     * Removes the current image from both mDatas and imageUrls at the same index, and dismisses
     * the viewer when none remain. Otherwise it clamps the position; with 3 images, deleting index
     * 2 leaves 2 and the position becomes 1, shown as "2/2". notifyDataSetChanged then rebuilds
     * the pages.
     */
    public void updateView() {
        removeImage(mDatas, pagerPosition);
        imageUrls.remove(pagerPosition);
        if (mDatas.size() <= 0) {
            dismiss();
            return;
        }
        if (pagerPosition >= imageUrls.size()) {
            pagerPosition = imageUrls.size() - 1;
        }
        setImageinfo(imageUrls.get(pagerPosition), pagerPosition + 1, imageUrls.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes from the list passed in; given mDatas, this also changes FileOperationHelper's
     * shared group list.
     */
    private void removeImage(List<DMFile> mDataLists, int index) {
        mDataLists.remove(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSubscriptions.unsubscribe();
        if (builder != null && builder.isShowing()) {
            builder.dismiss();
            builder = null;
        }
    }

    /**
     * View animations move only the drawing and leave visibility unchanged, so the bars are set to
     * GONE here once the slide-out ends. Both bars follow the bottom bar's timing.
     */
    class MyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            llyt_image_bottom_bar.setVisibility(View.GONE);
            rlImageInfoBar.setVisibility(View.GONE);
        }
    }

    /**
     * Pager adapter over the shared imageUrls list; each page inflates a zoom view, a progress
     * circle and a reload button.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Stays 0 until notifyDataSetChanged is first called. After that, getItemPosition returns
         * POSITION_NONE for every page, so ViewPager destroys and rebuilds them all. This matters
         * after a deletion, because pages are not tied to particular images.
         */
        private int mChildCount = 0;
        private List<String> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
            inflater = getActivity().getLayoutInflater();
        }

        /**
         * Records the count before telling ViewPager to refresh, so the refresh asks
         * getItemPosition with mChildCount already set.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {

            if ( mChildCount > 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Removes the page view and passes its zoom view to Glide's clear.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            View view = (View) object;
            container.removeView(view);
            SubsamplingScaleImageView zoomView = view.findViewById(R.id.scaleImageView);
            if (zoomView != null) {
                GlideApp.with(ImagePagerDialogFragment.this).clear(zoomView);
            }
        }

        /**
         * No adapter state is kept or restored; pages are rebuilt from the images list.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.image_item_pager_image, container, false);
            SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) view.findViewById(R.id.scaleImageView);
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            scaleImageView.setMaxScale(10);
            scaleImageView.setDoubleTapZoomScale(4);
            final CircleProgressView loading = view.findViewById(R.id.circleView);
            final Button reloading = view.findViewById(R.id.btn_image_reloading);
            String url = images.get(position);
            if (isFrom != IS_FROM_FileExplorerDirView && isFrom != IS_FROM_DropBox && isFrom != IS_FROM_Vault) {
                url = url + "?token=" + DMSdk.getInstance().token;
            }
            // Tapping the image shows or hides the title and action bars.
            scaleImageView.setOnClickListener(v -> toggleTitleInfoBar());
            reloading.setTag(url);
            reloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    String url = v.getTag().toString();
                    loading.setVisibility(View.VISIBLE);
                    reloading.setVisibility(View.GONE);
                    displayImage(url, scaleImageView, loading, reloading);
                }
            });

            loading.setVisibility(View.VISIBLE);
            reloading.setVisibility(View.GONE);
            displayImage(url, scaleImageView, loading, reloading);

            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Registers a progress listener under the URL, then loads a full bitmap. For http URLs the
         * model is a GlideUrlCacheKeyByMac built from the URL; other strings are loaded directly.
         * A 200x200 thumbnail request that reads only from the cache can show a cached small
         * version first. The disk cache strategy depends on AndroidConfig's device check.
         */
        public void displayImage(final String url, final SubsamplingScaleImageView zoomImageView,
                                 final CircleProgressView loading, final Button reloading) {
            GlideUrlCacheKeyByMac glideUrlCacheKeyByMac = new GlideUrlCacheKeyByMac(url);
            boolean isHTTP = url.startsWith("http");
            ProgressManager.getInstance().addProgressListener(url, new ProgressManager.OnProgressListener() {
                long oldProgress = 0;
                @Override
                public void onProgress(long bytesRead, long expectedLength, boolean done) {
                    // Percentage of bytes received; for example, 512 of 2048 bytes gives 25.
                    int progress = (int) (100 * bytesRead / expectedLength);
                    if (oldProgress != progress) {//防止progress一样导致闪动
                        loading.setValueAnimated(progress, 50);
                        oldProgress = progress;
                    }
                }
            });
            GlideApp.with(getContext())
                    .asBitmap()
                    .load(isHTTP ? glideUrlCacheKeyByMac : url)
                    .thumbnail(
                            GlideApp.with(ImagePagerDialogFragment.this)
                                    .asBitmap()
                                    .load(isHTTP ? glideUrlCacheKeyByMac : url)
                                    .override(200, 200)
                                    .onlyRetrieveFromCache(true)
                                    .transform(new FitCenter())
                                    .set(Downsampler.IS_USE_THUMB, true)
                                    .set(Downsampler.DOWNSAMPLE_STRATEGY, DownsampleStrategy.CENTER_OUTSIDE))
                    .diskCacheStrategy(AndroidConfig.isMeizu() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    .fitCenter()
                    .listener(new RequestListener<Bitmap>() {
                        // Both outcomes hide the spinner and remove the progress listener for this
                        // URL; a failure also shows the reload button. Returning false lets Glide
                        // go on to deliver the result to the target.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            reloading.setVisibility(View.VISIBLE);
                            if (zoomImageView != null) {
                                zoomImageView.setZoomEnabled(true);
                            }
                            ProgressManager.getInstance().removeProgressListener(url);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            reloading.setVisibility(View.GONE);
                            if (zoomImageView != null) {
                                zoomImageView.setZoomEnabled(true);
                            }
                            ProgressManager.getInstance().removeProgressListener(url);
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            zoomImageView.setImage(ImageSource.cachedBitmap(resource));
                        }
                    });
        }
    }

    /**
     * Single callback carrying the source kind, an operation code, the files involved and an
     * optional path. The path is the destination storage for OP_UPLOAD and null for the other
     * operations.
     */
    public interface OnImagePagerDialogListener {
        public void OnImagePagerClick(ImagePagerStatu statu);
    }


    /**
     * Runs on the main thread, called from getImageFile's callback or sameFileDownload. It checks
     * free space against the size of the current file, then streams the cached file in 1028-byte
     * chunks. After copying it asks the media scanner to index the new file and shows the done
     * toast with a count of 1 and the path. If the source is missing, nothing happens; an
     * IOException shows the failure toast.
     */
    private void copy(File sourceFile, File destFile) {
        int byteread = 0; // 读取的字节数
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (checkSpace(getSelectedFiles().get(0).mSize)) {
                if (sourceFile.exists()) {
                    in = new FileInputStream(sourceFile);
                    out = new FileOutputStream(destFile);
                    byte[] buffer = new byte[1028];

                    int readed = 0;
                    while ((byteread = in.read(buffer)) != -1) {
                        readed = readed + byteread;
                        System.out.println(readed);
                        out.write(buffer, 0, byteread);
                    }
                    in.close();
                    out.close();

                    notifySystem(destFile);

                    String toast = String.format(getString(R.string.DM_Remind_Operate_Download_Done),
                            String.valueOf(1), destFile.getAbsolutePath());
                    Toast.makeText(mContext,
                            toast,
                            Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(mContext,
                        R.string.DM_Remind_Operate_Local_NoSize,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("复制文件操作出错");
            Toast.makeText(mContext,
                    R.string.DM_Remind_Operate_Download_Failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the free bytes at the local root path with the size needed; with 5 MB free, a 6 MB
     * file fails, and equal sizes pass.
     */
    private boolean checkSpace(long spaceSize) {
        boolean result = true;
        long spaceLeft = SDCardUtil.getAvailableSizeOf(FileOperationHelper.getInstance().getLocalRootPath());
        if (spaceLeft < spaceSize)
            result = false;
        return result;
    }

    /**
     * 通知系统媒体库扫描文件
     */
    private void notifySystem(File file) {
        try {
            mContext.sendBroadcast(
                    new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the URL the same way as instantiateItem, with the same token rule and cache key, so
     * the lookup finds the copy the pager displayed. Glide is queried on an IO thread with
     * onlyRetrieveFromCache, so nothing is fetched from the network, and a miss or exception
     * yields null. On the main thread, a cached file is copied under the DMFile's name, or handed
     * to onSameFile if that name exists. A miss sends OP_DOWNLOAD to the listener.
     */
    private void getImageFile(final String sourceFileUrl, final String parentPath) {

        String url;
        if (isFrom != IS_FROM_FileExplorerDirView && isFrom != IS_FROM_DropBox && isFrom != IS_FROM_Vault) {
            url = sourceFileUrl + "?token=" + DMSdk.getInstance().token;
        } else {
            url = sourceFileUrl;
        }
        final GlideUrlCacheKeyByMac glideUrlCacheKeyByMac = new GlideUrlCacheKeyByMac(url);
        final boolean isHTTP = url.startsWith("http");
        File temp = new File(parentPath);
        // Creates the destination folder first, so copy can open its output file.
        if (!temp.exists()) {
            temp.mkdirs();
        }
        final String finalSourceFileUrl = url;
        Subscription getImageSub = Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() {
                try {
                    return GlideApp.with(mContext)
                            .downloadOnly()
                            .onlyRetrieveFromCache(true)
                            .load(isHTTP ? glideUrlCacheKeyByMac : finalSourceFileUrl)
                            .submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File from) {
                        if (from != null) {
                            String sourceFilename = getSelectedFiles().get(0).mName;
                            File destFile = new File(FileOperationHelper.getInstance().getDownloadPath() + File.separator + sourceFilename);
                            if (destFile.exists()) {
                                onSameFile(from, sourceFilename);
                            } else {
                                copy(from, destFile);
                            }
                        } else {
                            onImagePagerDialogListener.OnImagePagerClick(new ImagePagerStatu(isFrom,
                                    ImagePagerStatu.OP_DOWNLOAD, getSelectedFiles(), null));
                        }
                        return;
                    }
                });
        mSubscriptions.add(getImageSub);
    }


    /**
     * Asks what to do about a name clash. The rename button copies the file under a new name
     * through sameFileDownload, and the skip button does nothing.
     */
    public void onSameFile(File sourceFile, String sourceFilename) {
        MsgWidthCheckBoxDialog dialog = new MsgWidthCheckBoxDialog(mContext);
        dialog.setCheckText(getString(R.string.DM_Task_Confirm_Operate));
        dialog.setMessage(String.format(getString(R.string.DM_Remind_Operate_SameFile), sourceFilename));
        dialog.setTitleContent(getString(R.string.DM_Public_Tips));
        dialog.setLeftBtn(getString(R.string.DM_Task_Confirm_Rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sameFileDownload(sourceFile, sourceFilename);
            }
        });
        dialog.setRightBtn(getString(R.string.DM_Task_Confirm_Jump), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }


    /**
     * Asks FileOperationHelper for a name in the download folder. The callback it is given reports
     * whether a candidate name already exists there. The folder and name are joined with one
     * separator; "/dl/" with "x.jpg" and "/dl" with "x.jpg" both give "/dl/x.jpg".
     */
    private void sameFileDownload(File file, String sourceFilename) {
        String destDirectory = FileOperationHelper.getInstance().getDownloadPath();
        String destFilename = "";
        try {
            destFilename = FileOperationHelper.getInstance().getFileName(destDirectory, sourceFilename, (localPath, localFilename) -> {
                File localFile = new File(localPath + File.separator + localFilename);
                return localFile.exists();
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        String destFile = destDirectory.endsWith("/") ? destDirectory + destFilename : destDirectory + File.separator + destFilename;
        copy(file, new File(destFile));
    }

    private String getFullPath(String path) {
        return null;
    }
}
