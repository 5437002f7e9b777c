/*
 * A RecyclerView adapter that shows one row per DMFile in a file browser, with special rows for
 * the "go up" entry, storage devices and media files. The caller's list is kept as the backing
 * store, and setData, addData and removeElement change it in place and send the matching change
 * notifications. onBindViewHolder stores each row's position and holder as view tags, and the
 * adapter's own click and long-click handlers read them back to call the RecyclerItemCallback.
 * Media rows get Glide thumbnails whose URL comes from getFullPath, and row state also depends on
 * the AodPlayer playing path, FileManagerDirView.curStaticPath and the edit status from
 * OnEditStatuListenter.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.nasi.utils.Downsampler;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMDir;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMStorage;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.CollectionUtil;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.GlideApp;
import com.zenribex.nasi.utils.GlideUrlCacheKeyByMac;
import com.zenribex.nasi.utils.VideoBitmapTransformation;
import com.zenribex.nasi.view.FileManagerDirView;
import com.tutk.IOTC.P2PInitTask;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.base.RecyclerItemCallback;
import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * 文件列表
 */

public class MyFileAdaper extends BaseRecyclerAdapter<MyFileAdaper.FileViewHolder> implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * onBindViewHolder reads the status on every bind: 3 shows the selection button on every row,
     * 2 only on non-directory rows, and any other value hides it.
     */
    public interface OnEditStatuListenter {
        int getStatu();
    }

    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference, so edits here also change the caller's
     * list; setData and addData use it without a null check, while getAdapterItemCount treats null
     * as zero rows.
     */
    private List<DMFile> list;
    private Context context;
    private OnEditStatuListenter onEditStatuListenter;
    private Fragment fragment;
    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> recItemClick;

    public void setRecItemClick(RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> recItemClick) {
        this.recItemClick = recItemClick;
    }

    /**
     * A null or empty argument leaves the adapter with no rows, followed by a full refresh.
     */
    public void setData(List<DMFile> data) {
        this.list.clear();
        if (data != null && data.size() > 0) {
            this.list.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    public void addData(List<DMFile> data) {
        int oldLength = this.list.size();
        if (data != null && data.size() > 0) {
            //去除相同的数据
            CollectionUtil.removeAll(data, this.list);
            this.list.addAll(data);
            // The inserted count is measured after filtering, for example 10 rows plus 5 new
            // entries of which 2 were already present gives notifyItemRangeInserted(10, 3).
            this.notifyItemRangeInserted(oldLength, this.list.size() - oldLength);
        }
    }

    /**
     * An out-of-range position is ignored rather than thrown. The extra notifyItemRangeChanged
     * rebinds every row that moved up, so their stored position tags are refreshed.
     */
    public void removeElement(int position) {
        if (list == null || list.size() <= position) {
            return;
        }
        list.remove(position);
        notifyItemRemoved(position);
        // For example, removing position 3 from 10 rows leaves 9, so rows 3 to 8 are rebound with
        // their new positions.
        notifyItemRangeChanged(position, list.size() - position);
    }

    private int curFileType;

    public MyFileAdaper(Context context, OnEditStatuListenter onEditStatuListener, List<DMFile> list,
                        Fragment fragment, int fileType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.onEditStatuListenter = onEditStatuListener;
        this.fragment = fragment;
        this.curFileType = fileType;
    }

    /**
     * The position and holder come from the tags written in onBindViewHolder, so they are only as
     * current as the last bind of that row; -1 is passed as the third argument.
     */
    @Override
    public void onClick(View v) {
        if (recItemClick != null) {
            int position = (int) v.getTag(R.id.item_position);
            FileViewHolder holder = (FileViewHolder) v.getTag(R.id.item_viewhodler);
            recItemClick.onItemClick(position, list.get(position), -1, holder);
        }
    }

    /**
     * The long click is consumed only when a callback is set; otherwise false lets the view fall
     * back to its default handling.
     */
    @Override
    public boolean onLongClick(View v) {
        if (recItemClick != null) {
            int position = (int) v.getTag(R.id.item_position);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag(R.id.item_viewhodler);
            recItemClick.onItemLongClick(position, list.get(position), -1, holder);
            return true;
        }
        return false;
    }

    /**
     * The holder is created without binding, so its view fields stay null.
     */
    @Override
    public FileViewHolder getViewHolder(View view) {
        return new FileViewHolder(view, false);
    }

    /**
     * Each row is bound and uses this adapter as its click and long-click listener; the handlers
     * find the row again through the view tags.
     */
    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View convertView = inflater.inflate(R.layout.file_item, parent, false);
        FileViewHolder holder = new FileViewHolder(convertView, true);
        convertView.setOnClickListener(this);
        convertView.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return this.list != null ? this.list.size() : 0;
    }

    /**
     * Every row shares the single file_item layout.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position, boolean isItem) {
        DMFile file = list.get(position);
        // These tags are the only link from a clicked view back to its list entry and holder.
        holder.itemView.setTag(R.id.item_position, position);
        holder.itemView.setTag(R.id.item_viewhodler, holder);
        //判断文件类型
        if (file.mType == DMFileCategoryType.E_XLFILE_UPPER) {
            // 上一层
            holder.mUpperText.setVisibility(View.VISIBLE);
            // The "go up" row shows its path in mUpperText and hides the name, date, size,
            // selection and storage views.
            holder.mFileName.setVisibility(View.GONE);
            holder.mFileDate.setVisibility(View.GONE);
            holder.mUpperText.setText(file.mPath);
            holder.mFileIcon.setImageResource(R.drawable.file_manage_up);
            holder.mFileName.setText(file.mPath);
            holder.mSelectedButton.setVisibility(View.GONE);
            holder.mFileDate.setVisibility(View.GONE);
            holder.mFileSize.setVisibility(View.GONE);
            holder.storageProgress.setVisibility(View.GONE);
        } else {
            holder.mUpperText.setVisibility(View.GONE);
            holder.mFileName.setVisibility(View.VISIBLE);
            holder.mSelectedButton.setVisibility(View.VISIBLE);
            holder.mFileDate.setVisibility(View.VISIBLE);
            holder.mFileSize.setVisibility(View.VISIBLE);

            // Cancelling any earlier Glide request on this reused ImageView keeps an old thumbnail
            // from arriving after the new icon is set.
            GlideApp.with(fragment).clear(holder.mFileIcon);
            // Picture, video, music and unsupported-video entries load a thumbnail; every other
            // type gets a static logo.
            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY ||
                    file.mType == DMFileCategoryType.E_VIDEO_CATEGORY ||
                    file.mType == DMFileCategoryType.E_MUSIC_CATEGORY ||
                    file.mType == DMFileCategoryType.E_UNSUPPORT_VIDEO_CATEGORY) {
                updatePicIcons(holder.mFileIcon, file);
            } else {
                int src = FileUtil.getFileLogo(file);
                holder.mFileIcon.setImageResource(src);
            }
            //判断文件是否是标亮状态
            boolean isPlaying = AodPlayer.getInstance().getIsPlaying();
            String playingPath = AodPlayer.getInstance().getCurPlayPath();
            if (isPlaying && playingPath != null) {
                // 去掉 token 参数后比较路径
                int idx = playingPath.indexOf("?token=");
                idx = idx < 0 ? playingPath.length() : idx;
                if (playingPath.substring(0,idx).equals(getFullPath(file)))
                    holder.mPlaying.setVisibility(View.VISIBLE);
                else
                    holder.mPlaying.setVisibility(View.INVISIBLE);
            } else {
                holder.mPlaying.setVisibility(View.INVISIBLE);
            }
            //设置文件名
            String fileName = file.getName();
            holder.mFileName.setText(fileName);
            //设置文件修改日期
            holder.mFileDate.setText(file.getLastModified("yyyy-MM-dd"));

            // ImageView.setAlpha(int) takes 0 to 255, so hidden entries are drawn at about a fifth
            // of full opacity.
            if (file.mHidden) {
                holder.mFileIcon.setAlpha(50);
            } else {
                holder.mFileIcon.setAlpha(255);
            }
            //判断是文件夹还是文件，文件显示文件大小，存储设备显示容量
            if (!file.isDir()) {
                holder.mGoImage.setVisibility(View.GONE);
                holder.mFileSize.setVisibility(View.VISIBLE);
                holder.storageProgress.setVisibility(View.GONE);
                String fileSize = FileInfoUtils.getLegibilityFileSize(file.mSize);
                holder.mFileSize.setText(fileSize);
            } else {
                // isDir() is taken to mean the object is a DMDir, and mIsSDCardPath to mean it is
                // a DMStorage; the casts fail otherwise.
                DMDir dir = (DMDir) file;
                // At the root path the arrow is hidden for every directory row.
                if (FileManagerDirView.curStaticPath.equals("/")){
                    holder.mGoImage.setVisibility(View.GONE);
                }else {
                    holder.mGoImage.setVisibility(View.VISIBLE);
                }
                holder.storageProgress.setVisibility(View.VISIBLE);
                if (dir.mIsSDCardPath) {
                    DMStorage dmstorage = (DMStorage) file;
                    holder.mFileSize.setVisibility(View.VISIBLE);
                    holder.mFileDate.setVisibility(View.GONE);
                    // total and free are scaled by 1024 as longs before formatting, so the product
                    // cannot overflow int.
                    holder.mFileSize.setText(context.getString(R.string.DM_Capacity_Sum_Size) + FileInfoUtils.getLegibilityFileSize
                            (dmstorage.total * 1024L) + "   " + context.getString(R.string.DM_Capacity_Free_Size) + " : " + FileInfoUtils.getLegibilityFileSize(dmstorage.free *
                            1024L));
                    holder.mFileIcon.setImageResource(R.drawable.storage_internal);
                    holder.storageProgress.setVisibility(View.VISIBLE);
                    int progress = 0;
                    if (dmstorage.total > 0) {
                        // For example total 1000 and free 250 gives 250 * 100 / 1000 = 25, so
                        // progress is 75; a zero total leaves progress at 0 and avoids dividing by
                        // zero.
                        progress = 100 - (int) (dmstorage.free * 100L / dmstorage.total);
                    }
                    holder.storageProgress.setProgress(progress);
                    // Above 90 percent used, for example free 50 of 1000 giving 95, the warning
                    // drawable replaces the normal one.
                    if (progress <= 90) {
                        holder.storageProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.storage_progress_normal));
                    } else {
                        holder.storageProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.storage_progress_warrning));
                    }
                } else {
                    holder.mFileSize.setVisibility(View.GONE);
                    holder.mFileDate.setVisibility(View.VISIBLE);
                    holder.storageProgress.setVisibility(View.GONE);
                }
            }
            //判断是否显示选择按钮
            if (onEditStatuListenter != null) {
                int statu = onEditStatuListenter.getStatu();
                //如果是编辑状态则显示选项按钮
                if (statu == 3 ||
                        (statu == 2 && !file.isDir())) {
                    holder.mSelectedButton.setVisibility(View.VISIBLE);
                    holder.mSelectedButton.setSelected(file.selected);
                    holder.mGoImage.setVisibility(View.GONE);
                } else {
                    holder.mSelectedButton.setVisibility(View.GONE);
                }
            } else {
                holder.mSelectedButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载图片、视频、音乐的缩略图
     */
    private void updatePicIcons(ImageView fabPic, DMFile dmFile) {
        Object displayUrl = null;
        String thumbUrl = getFullPath(dmFile);

        if (dmFile.mLocation == DMFile.LOCATION_UDISK) {
            thumbUrl = FileUtil.encodeUri(thumbUrl + "?token=" + DMSdk.getInstance().token);
            displayUrl = new GlideUrlCacheKeyByMac(thumbUrl);
        } else
            displayUrl = thumbUrl;

        // Video thumbnails are requested at 200x200, center-cropped and then passed through
        // VideoBitmapTransformation, with a cross-fade and the video drawable as placeholder and
        // error image.
        if (dmFile.getType() == (DMFileCategoryType.E_VIDEO_CATEGORY) || dmFile.getType() ==
                (DMFileCategoryType.E_UNSUPPORT_VIDEO_CATEGORY)) {
            GlideApp.with(fragment).load(displayUrl)
                    .diskCacheStrategy(AndroidConfig.isMeizu() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                    .transition(new DrawableTransitionOptions().crossFade(
                            new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                    .set(Downsampler.IS_USE_THUMB, true)
                    .override(200, 200)
                    .placeholder(R.drawable.bt_download_manager_video)
                    .error(R.drawable.bt_download_manager_video)
                    .transforms(new CenterCrop(), new VideoBitmapTransformation(context))
                    .into(fabPic);
        } else if (dmFile.getType() == (DMFileCategoryType.E_MUSIC_CATEGORY)) {
            // Music uses the same size, cache and fade settings as video but has no video
            // transformation and uses the music drawable.
            GlideApp.with(fragment).load(displayUrl).centerCrop()
                    .set(Downsampler.IS_USE_THUMB, true)
                    .placeholder(R.drawable.bt_download_manager_music)
                    .error(R.drawable.bt_download_manager_music)
                    .transition(new DrawableTransitionOptions().crossFade(
                            new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                    .override(200, 200)
                    .diskCacheStrategy(AndroidConfig.isMeizu() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE).into(fabPic);
        } else {
            // Pictures fall back to a loading placeholder while pending and to a separate failure
            // image on error.
            GlideApp.with(fragment).load(displayUrl)
                    .set(Downsampler.IS_USE_THUMB, true)
                    .centerCrop().transition(new DrawableTransitionOptions().crossFade(
                            new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                    .diskCacheStrategy(AndroidConfig.isMeizu() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                    .override(200, 200)
                    .error(R.drawable.filemanager_photo_fail)
                    .placeholder(R.drawable.ready_to_loading_image)
                    .into(fabPic);
        }
    }

    @Override
    public void onViewRecycled(FileViewHolder holder) {
        // Only the base behaviour runs; Glide cleanup for reused rows happens in onBindViewHolder.
        super.onViewRecycled(holder);
    }

    private String getFullPath(DMFile file) {
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            // A loopback host means the device is reached through the TUTK P2P tunnel, so the
            // local listen port replaces 80.
            if (BaseValue.Host.startsWith("127.0.0.1")) {
                return "http://" + BaseValue.Host + ":" + P2PInitTask.TUTK_LISTEN_LOCAL_PORT + File.separator + file.mPath;
            } else {
                return "http://" + BaseValue.Host + ":80" + File.separator + file.mPath;
            }
        } else
            return "file://" + file.mPath;
    }

    /**
     * The nine fields are filled through MyFileAdaper$FileViewHolder_ViewBinding, and only when
     * the constructor is asked to bind.
     */
    public final class FileViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_playing)
        public ImageView mPlaying;

        @BindView(R.id.iv_icon)
        public ImageView mFileIcon;

        @BindView(R.id.tv_file_name)
        public TextView mFileName;

        @BindView(R.id.tv_file_size)
        public TextView mFileSize;

        @BindView(R.id.tv_file_date)
        public TextView mFileDate;

        @BindView(R.id.tv_upper_name)
        public TextView mUpperText;

        @BindView(R.id.cb_file)
        public ImageView mSelectedButton;

        @BindView(R.id.img_arrow)
        public ImageView mGoImage;

        @BindView(R.id.storage_progress)
        public ProgressBar storageProgress;

        public FileViewHolder(View convertView, boolean isItemClick) {
            super(convertView);
            // Holders built with false, as getViewHolder does, keep every view field null.
            if (isItemClick) {
                KnifeKit.bind(this, convertView);
            }
        }
    }
}
