/*
 * Shows media folders as grid cells: each cell is a square of the given width with the folder
 * name, a count label, a selected state and up to four thumbnails from the start of the folder's
 * media list. getView reuses a recycled row when one is given, taking its PicHolder from the view
 * tag, and then loadData2Holder rewrites every part of the cell from the MediaFolder at that
 * position. Thumbnails go through loadMedia, which sends video entries to loadVideo and any other
 * entry to loadImage. Both load with Glide at 200x200 with centre crop and a cross-fade, and each
 * first clears any earlier request on the same ImageView.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.nasi.utils.Downsampler;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.zenribex.nasi.R;
import com.zenribex.nasi.model.MediaFolder;
import com.zenribex.nasi.model.MediaInfo;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.GlideApp;
import com.zenribex.nasi.utils.VideoBitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class AlbumBackupAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Cell side length in pixels. It is used for both the width and the height of each cell, and
     * as the basis for the folder name's maximum width.
     */
    int imageRLWIdth;
    /**
     * The constructor stores the caller's list itself, not a copy, so getCount and getView read
     * whatever that list holds at the moment they are called.
     */
    List<MediaFolder> mGroupDatas = new ArrayList<>();
    Context mContext;
    private GridView mGridView;

    public AlbumBackupAdapter(Context context, List<MediaFolder> groupDatas, int width) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mGroupDatas = groupDatas;
        imageRLWIdth = width;
    }

    @Override
    public int getCount() {
        return mGroupDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mGroupDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {
        PicHolder picHolder = null;
        View view = null;
        // The parent is cast to GridView on the first call, so a parent of any other type throws
        // ClassCastException. After that the field is not reassigned.
        if (mGridView == null) {
            mGridView = (GridView) viewGroup;
        }
        // A new row is inflated and its view lookups are cached in a PicHolder kept as the view's
        // tag. A recycled row gets its holder back from that tag instead of searching for the
        // views again.
        if (convertView == null) {
            picHolder = new PicHolder();
            view = inflater.inflate(R.layout.album_backup_item, null);
            initHolder(picHolder, view);
            view.setTag(picHolder);
        } else {
            view = convertView;
            picHolder = (PicHolder) view.getTag();
        }
        // A recycled row still shows the previous folder, so every bind must reset size,
        // selection, text and thumbnails.
        loadData2Holder(mGroupDatas.get(i), picHolder, imageRLWIdth);
        return view;
    }

    private boolean hasIllegalChar(String path) {
        for (int i = 0; i < path.length(); i++) {
            if ("*|:\"<>?/\\".indexOf(path.charAt(i)) >= 0) {
                return true;
            }
        }

        return false;
    }

    private void initHolder(PicHolder picHolder, View view) {
        picHolder.llyt_grid_item = (LinearLayout) view.findViewById(R.id.llyt_grid_item);

        picHolder.fileexplorer_grid_item_icon_0 = (ImageView) view.findViewById(R.id.fileexplorer_grid_item_icon_0);
        picHolder.fileexplorer_grid_item_icon_1 = (ImageView) view.findViewById(R.id.fileexplorer_grid_item_icon_1);
        picHolder.fileexplorer_grid_item_icon_2 = (ImageView) view.findViewById(R.id.fileexplorer_grid_item_icon_2);
        picHolder.fileexplorer_grid_item_icon_3 = (ImageView) view.findViewById(R.id.fileexplorer_grid_item_icon_3);
        picHolder.backup_choose_icon = (LinearLayout) view.findViewById(R.id.backup_choose_icon);

        picHolder.tv_grid_item_folder_name = (TextView) view.findViewById(R.id.tv_grid_item_folder_name);
        picHolder.tv_grid_item_folder_count = (TextView) view.findViewById(R.id.tv_grid_item_folder_count);
    }

    /**
     * For a media list of size n from 1 to 3, the first n icons are shown and the rest are set
     * INVISIBLE. From 4 up, exactly the first four entries are shown. An empty list matches no
     * branch, so the icons keep whatever visibility and image the view had before.
     */
    private void loadData2Holder(MediaFolder picInfo, PicHolder picHolder, int width) {
        resetImageRLayoutSize(picHolder, width);
        loadOperatorDate(picHolder.backup_choose_icon, picInfo.isSelected());
        loadFolderInfo(picHolder, picInfo.getFolderName(), picInfo.getMediaInfoList().size(), width);
        if (picInfo.getMediaInfoList().size() == 1) {
            // INVISIBLE rather than GONE keeps each unused slot's space in the layout, so the
            // filled slots do not shift position.
            picHolder.fileexplorer_grid_item_icon_0.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_1.setVisibility(View.INVISIBLE);
            picHolder.fileexplorer_grid_item_icon_2.setVisibility(View.INVISIBLE);
            picHolder.fileexplorer_grid_item_icon_3.setVisibility(View.INVISIBLE);
            loadMedia(picHolder.fileexplorer_grid_item_icon_0, picInfo.getMediaInfoList().get(0));

        } else if (picInfo.getMediaInfoList().size() == 2) {
            picHolder.fileexplorer_grid_item_icon_0.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_1.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_2.setVisibility(View.INVISIBLE);
            picHolder.fileexplorer_grid_item_icon_3.setVisibility(View.INVISIBLE);
            loadMedia(picHolder.fileexplorer_grid_item_icon_0, picInfo.getMediaInfoList().get(0));
            loadMedia(picHolder.fileexplorer_grid_item_icon_1, picInfo.getMediaInfoList().get(1));
        } else if (picInfo.getMediaInfoList().size() == 3) {
            picHolder.fileexplorer_grid_item_icon_0.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_1.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_2.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_3.setVisibility(View.INVISIBLE);
            loadMedia(picHolder.fileexplorer_grid_item_icon_0, picInfo.getMediaInfoList().get(0));
            loadMedia(picHolder.fileexplorer_grid_item_icon_1, picInfo.getMediaInfoList().get(1));
            loadMedia(picHolder.fileexplorer_grid_item_icon_2, picInfo.getMediaInfoList().get(2));
        } else if (picInfo.getMediaInfoList().size() >= 4) {
            picHolder.fileexplorer_grid_item_icon_0.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_1.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_2.setVisibility(View.VISIBLE);
            picHolder.fileexplorer_grid_item_icon_3.setVisibility(View.VISIBLE);
            loadMedia(picHolder.fileexplorer_grid_item_icon_0, picInfo.getMediaInfoList().get(0));
            loadMedia(picHolder.fileexplorer_grid_item_icon_1, picInfo.getMediaInfoList().get(1));
            loadMedia(picHolder.fileexplorer_grid_item_icon_2, picInfo.getMediaInfoList().get(2));
            loadMedia(picHolder.fileexplorer_grid_item_icon_3, picInfo.getMediaInfoList().get(3));
        }
    }

    private void resetImageRLayoutSize(PicHolder picHolder, int width) {
        // The cast needs the cell's root params to be LinearLayout.LayoutParams. Width 300 gives a
        // 300x300 cell.
        LinearLayout.LayoutParams rLayoutParams = (LinearLayout.LayoutParams) picHolder.llyt_grid_item.getLayoutParams();
        rLayoutParams.height = width;
        rLayoutParams.width = width;
        picHolder.llyt_grid_item.setLayoutParams(rLayoutParams);
    }

    private void reSetImageSize(ImageView imageView, int width, int height) {
        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageViewLayoutParams.height = height;
        imageViewLayoutParams.width = width;
        imageView.setLayoutParams(imageViewLayoutParams);
    }

    private void loadFolderInfo(PicHolder picHolder, String folderName, int folderCount, int imageWidth) {
        // The count is passed to String.format as a String, so the resource's placeholder must
        // accept a string, such as %s.
        String folder_coun = mContext.getResources().getString(R.string.DM_Disk_Backup_Media_Folder_Num);
        String folderInfo = String.format(folder_coun, String.valueOf(folderCount));
        picHolder.tv_grid_item_folder_name.setText(folderName);
        // The name may take two thirds of the cell width, using integer division: width 300 gives
        // 200 px, and width 301 gives 602/3 = 200 px.
        picHolder.tv_grid_item_folder_name.setMaxWidth((imageWidth * 2) / 3);
        picHolder.tv_grid_item_folder_count.setText(folderInfo);
    }

    private void loadOperatorDate(final LinearLayout linearLayout, boolean selected) {
        // Mirrors MediaFolder.isSelected() onto the choose-icon container's selected state.
        linearLayout.setSelected(selected);
    }

    private void loadImage(ImageView imageView, String path) {
        String footpath = "file://" + path;
        // Clearing first cancels any load still pending for this ImageView, so a late result for
        // the row's previous folder cannot land on the new one.
        GlideApp.with(mContext).clear(imageView);
        GlideApp.with(mContext)
                .load(footpath)
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade(new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)))
                .set(Downsampler.IS_USE_THUMB, true)
                .override(200, 200)
                .diskCacheStrategy(AndroidConfig.isMeizu() ? DiskCacheStrategy.AUTOMATIC :
                        DiskCacheStrategy.RESOURCE)
                .error(R.drawable.filemanager_photo_fail)
                .placeholder(R.drawable.ready_to_loading_image)
                .into(imageView);
    }

    /**
     * Works like loadImage, except that the disk cache is always RESOURCE and
     * VideoBitmapTransformation is applied to the frame. The same video drawable serves as both
     * placeholder and error image.
     */
    private void loadVideo(ImageView imageView, MediaInfo mediaInfo) {
        String filePath = "file://" + mediaInfo.getPath();
        GlideApp.with(mContext)
                .clear(imageView);
        GlideApp.with(mContext)
                .load(filePath)
                .centerCrop()
                .set(Downsampler.IS_USE_THUMB, true)
                .transition(new DrawableTransitionOptions().crossFade(new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new VideoBitmapTransformation(mContext))
                .override(200, 200)
                .error(R.drawable.bt_download_manager_video_big)
                .placeholder(R.drawable.bt_download_manager_video_big)
                .into(imageView);
    }


    /**
     * Only entries of type VIDEO take the video path; every other type is loaded as a plain image
     * by its path.
     */
    private void loadMedia(ImageView imageView, MediaInfo mediaInfo) {
        if (mediaInfo != null && mediaInfo.mMediaInfoType == MediaInfo.Type.VIDEO) {
            loadVideo(imageView, mediaInfo);
        } else {
            loadImage(imageView, mediaInfo.getPath());
        }
    }

    private MediaFolder findItemUseHash(ArrayList<MediaFolder> picDatas, long hashValue) {

        for (int i = 0; i < picDatas.size(); i++) {
            if (picDatas.get(i).getParentHash() == hashValue) {
                return picDatas.get(i);
            }
        }
        return null;
    }

    /**
     * Caches the cell's view lookups so that initHolder runs only when a row is first inflated.
     */
    private class PicHolder {
        public LinearLayout llyt_grid_item;
        public ImageView fileexplorer_grid_item_icon_0;
        public ImageView fileexplorer_grid_item_icon_1;
        public ImageView fileexplorer_grid_item_icon_2;
        public ImageView fileexplorer_grid_item_icon_3;
        public LinearLayout backup_choose_icon;
        public TextView tv_grid_item_folder_name;
        public TextView tv_grid_item_folder_count;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives
     * (int)(4.5 + 0.5) = 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
