/*
 * Shows photo albums as RecyclerView rows, each either a single-photo tile or a tile of up to four
 * thumbnails, and handles taps on those tiles. getAdapterItemViewType picks the layout from the
 * album's mCount, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder
 * stores the row position as a tag on the tile, then fills it through updateView or
 * updateSingleView, both of which end in updateSeqView and loadImage. The public mMode field is
 * read both when binding and when a tile is tapped. It decides whether a tap opens
 * DateImageActivity for the album, or flips the album's selected flag and reports the change
 * through OnSelectChangeListener.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.nasi.utils.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMAlbumInfo;
import com.zenribex.dmsdk.model.DMDir;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.ui.DateImageActivity;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.utils.GlideApp;
import com.zenribex.nasi.utils.GlideUrlCacheKeyByMac;
import com.zenribex.nasi.view.PicFolderFrameLayout;

import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * 功能描述：图片分组模式展示列表
 * <p>
 */
public class FilePictrueViewGridAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter reads this list by position for the row count, view types, binding and clicks.
     * It is the caller's list itself, so the caller and the adapter see the same entries and
     * selected flags.
     */
    private List<DMAlbumInfo> mMulPictrueGroupList;

    private int gridItemWidth;

    private OnSelectChangeListener mOnSelectChangeListener;//按钮点击改变回调

    private Fragment mCurFragment;
    /**
     * View-type codes returned by getAdapterItemViewType. ONE is used for an album whose mCount is
     * exactly 1; TWO is used for every other count, including 0.
     */
    public static final  int ITEM_CONTENT_TYPE_ONE = 1001;
    public static final   int ITEM_CONTENT_TYPE_TWO = 1002;

    /**
     * 图片分组展示模式: 正常模式和编辑模式
     */
    public static enum Mode { MODE_EDIT, MODE_NORMAL}

    /**
     * loadOperatorDate reads this at bind time and PicFolderClickListener reads it at tap time.
     * MODE_NORMAL hides the operation button and makes a tap open the album.
     */
    public Mode mMode = Mode.MODE_NORMAL;

    /**
     * Only stores the mode. Rows already on screen keep their button visibility until they are
     * bound again.
     */
    public void setmMode(Mode mMode) {
        this.mMode = mMode;
    }

    public FilePictrueViewGridAdapter(Context context, int gridItemWidth, List<DMAlbumInfo> mSeqFileList, OnSelectChangeListener mOnSelectChangeListener, Fragment mCurFragment)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gridItemWidth = gridItemWidth;
        this.mMulPictrueGroupList = mSeqFileList;
        this.mOnSelectChangeListener=mOnSelectChangeListener;
        this.mCurFragment = mCurFragment;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener mOnSelectChangeListener) {
        this.mOnSelectChangeListener = mOnSelectChangeListener;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Builds a grid holder with isItem false, so its constructor binds no fields and sets no
        // click listener.
        return new ViewHolderGrid(view, false);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        // Only ITEM_CONTENT_TYPE_TWO gets the four-image grid layout. Every other viewType,
        // including ITEM_CONTENT_TYPE_ONE, gets the single-image layout, whose holder always binds
        // its views.
        if (viewType == ITEM_CONTENT_TYPE_TWO) {
            View itemView = inflater.inflate(R.layout.fileexplorer_type_grid_item, parent, false);
            return new ViewHolderGrid(itemView, isItem);
        } else {
            View itemView = inflater.inflate(R.layout.fileexplorer_type_single_item, parent, false);
            return new ViewHolderSingle(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {

        if (holder instanceof ViewHolderGrid) {
            ViewHolderGrid viewHolderGrid = (ViewHolderGrid) holder;
            // PicFolderClickListener finds the album through this position tag. It must be set on
            // every bind because holders are recycled across positions.
            viewHolderGrid.flyt_grid_item.setTag(position);
            updateView(viewHolderGrid, mMulPictrueGroupList.get(position), gridItemWidth, position);
        } else {
            ViewHolderSingle viewHolderSingle = (ViewHolderSingle) holder;
            viewHolderSingle.flyt_grid_item.setTag(position);
            updateSingleView(viewHolderSingle, mMulPictrueGroupList.get(position), gridItemWidth);
        }

    }

    /**
     * Example: an album with mCount 1 gets ITEM_CONTENT_TYPE_ONE and a single tile, while mCount 5
     * gets ITEM_CONTENT_TYPE_TWO. This choice uses mCount, whereas the number of thumbnails drawn
     * later depends on mShowFiles.size().
     */
    @Override
    public int getAdapterItemViewType(int position) {
        if (mMulPictrueGroupList.get(position).mCount == 1) {
            return ITEM_CONTENT_TYPE_ONE;
        } else {
            return ITEM_CONTENT_TYPE_TWO;
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mMulPictrueGroupList.size();
    }

    //item view
    public class ViewHolderGrid extends RecyclerView.ViewHolder {
        @BindView(R.id.fileexplorer_grid_item_icon_0)
        ImageView grid_item_icon_0;
        @BindView(R.id.fileexplorer_grid_item_icon_1)
        ImageView grid_item_icon_1;
        @BindView(R.id.fileexplorer_grid_item_icon_2)
        ImageView grid_item_icon_2;
        @BindView(R.id.fileexplorer_grid_item_icon_3)
        ImageView grid_item_icon_3;
        @BindView(R.id.fileexplorer_grid_item_operatinobtn)
        ImageView grid_item_operatinobtn;
        @BindView(R.id.flyt_grid_item)
        PicFolderFrameLayout flyt_grid_item;
        @BindView(R.id.llyt_grid_item)
        LinearLayout grid_item_llyt;
        @BindView(R.id.llyt_grid_sub_item)
        LinearLayout llyt_grid_sub_item;
        @BindView(R.id.tv_grid_item_folder_name)
        TextView grid_item_folder_name;
        @BindView(R.id.tv_grid_item_folder_count)
        TextView tv_grid_item_folder_count;

        /**
         * Fields are bound and the tile made clickable only when isItem is true. Otherwise every
         * view field stays null.
         */
        public ViewHolderGrid(View view, boolean isItem) {
            super(view);
            if (isItem) {
                KnifeKit.bind(this, itemView);
                flyt_grid_item.setOnClickListener(new PicFolderClickListener());
            }
        }
    }

    //item view
    public class ViewHolderSingle extends RecyclerView.ViewHolder {
        @BindView(R.id.fileexplorer_grid_item_icon_0)
        ImageView grid_item_icon_0;
        @BindView(R.id.fileexplorer_grid_item_operatinobtn)
        ImageView grid_item_operatinobtn;
        @BindView(R.id.flyt_grid_item)
        PicFolderFrameLayout flyt_grid_item;
        @BindView(R.id.llyt_grid_item)
        LinearLayout grid_item_llyt;
        @BindView(R.id.tv_grid_item_folder_name)
        TextView grid_item_folder_name;
        @BindView(R.id.tv_grid_item_folder_count)
        TextView tv_grid_item_folder_count;

        public ViewHolderSingle(View view) {
            super(view);
            // Unlike the grid holder, this holder always binds its views and attaches the click
            // listener.
            KnifeKit.bind(this, itemView);
            flyt_grid_item.setOnClickListener(new PicFolderClickListener());
        }
    }

    /**
     * 更新视图
     * @param viewHolder
     */
    private void updateView(ViewHolderGrid viewHolder, DMAlbumInfo fileInfo, int itemWidth, int position){

        // Collects the four thumbnail views in display order so that updateSeqView can fill them
        // by index.
        ImageView[] com = new ImageView[4];

        com[0] = viewHolder.grid_item_icon_0;
        com[1] = viewHolder.grid_item_icon_1;
        com[2] = viewHolder.grid_item_icon_2;
        com[3] = viewHolder.grid_item_icon_3;

        updateSeqView(com,
                viewHolder.grid_item_operatinobtn,
                viewHolder.grid_item_folder_name,
                viewHolder.tv_grid_item_folder_count,
                fileInfo,
                itemWidth);

        viewHolder.grid_item_llyt.setVisibility(View.VISIBLE);
    }

    /**
     * 更新视图
     * @param viewHolder
     */
    private void updateSingleView(ViewHolderSingle viewHolder, DMAlbumInfo dmAlbumInfo, int itemWidth){
        //加載顯示下
        updateSeqView(
                viewHolder.grid_item_icon_0,
                viewHolder.grid_item_operatinobtn,
                viewHolder.grid_item_folder_name,
                viewHolder.tv_grid_item_folder_count,
                dmAlbumInfo, itemWidth);
        viewHolder.grid_item_llyt.setVisibility(View.VISIBLE);
    }

    /**
     * 加載單個單元信息
     *
     * @param com
     * @param tv_grid_item_folder_name
     * @param fileInfo
     */
    private void updateSeqView(ImageView com, ImageView com_operate, TextView tv_grid_item_folder_name,TextView com_count, DMAlbumInfo fileInfo, int itemWidth) {
        // Fills one single tile. When fileInfo is non-null it sets the name and count text. It
        // then sets the operation button from the mode. It loads a thumbnail from the first entry
        // of mShowFiles only when the list holds exactly one file; for any other size, the image
        // view keeps whatever it showed before.
        int count = 0;
        if(fileInfo != null) {
            count = fileInfo.mShowFiles.size();
            // 加載文件夾名字
            tv_grid_item_folder_name.setText(fileInfo.mName);
            // 加載文件夾中文件數
            com_count.setText(String.format(context.getString(R.string.DM_Disk_Backup_Media_Folder_Num), String.valueOf(fileInfo.mCount)));
        }

        // 加載文件夾操作按鈕
        loadOperatorDate(com_operate,fileInfo.selected);

        if (count == 1) {
            //显示1张图片
            String curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(0));
            loadImage(com,curPath);
        }
    }


    /**
     * Fills a grid tile. It shows as many of the four image views as mShowFiles has entries, up to
     * four, and loads those entries in order. The remaining slots are hidden with INVISIBLE, so
     * the layout keeps their space. Example: 3 files show slots 0 to 2 and leave slot 3 invisible,
     * while 7 files show all four slots with the first four files. With zero files no branch runs,
     * and the image views keep their earlier visibility and images.
     */
    private void updateSeqView(ImageView[] com, ImageView com_operate, TextView tv_grid_item_folder_name, TextView com_count, DMAlbumInfo fileInfo, int itemWidth) {
        int count = 0;
        if(fileInfo != null) {
            // The count text shows fileInfo.mCount, while the thumbnails follow mShowFiles.size(),
            // so the two numbers can differ.
            count = fileInfo.mShowFiles.size();
            // 加載文件夾名字
            tv_grid_item_folder_name.setText(fileInfo.mName);
            // 加載文件夾中文件數
            com_count.setText(String.format(context.getString(R.string.DM_Disk_Backup_Media_Folder_Num), String.valueOf(fileInfo.mCount)));
        }

        // 加載文件夾操作按鈕
        loadOperatorDate(com_operate,fileInfo.selected);
        if (count == 1) {
            //显示1张图片
            com[0].setVisibility(View.VISIBLE);
            com[1].setVisibility(View.INVISIBLE);
            com[2].setVisibility(View.INVISIBLE);
            com[3].setVisibility(View.INVISIBLE);
            // FileOperationHelper turns each DMFile into a full path, which loadImage then turns
            // into a request URL.
            String curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(0));
            loadImage(com[0],curPath);
        } else if (count == 2) {
            //显示2张图片
            com[0].setVisibility(View.VISIBLE);
            com[1].setVisibility(View.VISIBLE);
            com[2].setVisibility(View.INVISIBLE);
            com[3].setVisibility(View.INVISIBLE);
            String curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(0));
            loadImage(com[0],curPath);
            curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(1));
            loadImage(com[1],curPath);
        } else if (count == 3) {
            //显示3张图片
            com[0].setVisibility(View.VISIBLE);
            com[1].setVisibility(View.VISIBLE);
            com[2].setVisibility(View.VISIBLE);
            com[3].setVisibility(View.INVISIBLE);
            String curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(0));
            loadImage(com[0],curPath);
            curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(1));
            loadImage(com[1],curPath);
            curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(2));
            loadImage(com[2],curPath);
        } else if (count > 3) {
            //显示4张图片
            com[0].setVisibility(View.VISIBLE);
            com[1].setVisibility(View.VISIBLE);
            com[2].setVisibility(View.VISIBLE);
            com[3].setVisibility(View.VISIBLE);
            String curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(0));
            loadImage(com[0],curPath);
            curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(1));
            loadImage(com[1],curPath);
            curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(2));
            loadImage(com[2],curPath);
            curPath = FileOperationHelper.getInstance().getFullPath(fileInfo.mShowFiles.get(3));
            loadImage(com[3],curPath);
        }
    }

    /**
     * 根据选择状态加载文件夹操作按钮
     *
     * @param imgVallBtn
     * @param isSelect
     */
    private void loadOperatorDate(ImageView imgVallBtn, boolean isSelect) {
        // In normal mode the button is hidden with GONE and unselected. In edit mode it is shown,
        // and its selected state mirrors the album's selected flag.
        if (mMode == Mode.MODE_NORMAL) {
            imgVallBtn.setVisibility(View.GONE);
            imgVallBtn.setSelected(false);
        } else {
            imgVallBtn.setVisibility(View.VISIBLE);
            if (isSelect) {
                imgVallBtn.setSelected(true);
            } else {
                imgVallBtn.setSelected(false);
            }
        }
    }

    /**
     * 加載圖片
     *
     * @param iv
     * @param image_url
     */
    private void loadImage(ImageView iv, String image_url) {
        // The SDK token is appended as a query parameter before encoding, so the whole string,
        // token included, passes through FileInfoUtils.encodeUri.
        image_url = FileInfoUtils.encodeUri(image_url + "?token=" + DMSdk.getInstance().token);
        // Clearing first cancels any request still loading into this recycled view, so an image
        // from another album cannot land on it after the new request starts.
        GlideApp.with(context).clear(iv);
        // Loads a center-cropped thumbnail overridden to 200 by 200 pixels, with rounded corners
        // and a cross-fade, and skips the memory cache. It also sets the Downsampler.IS_USE_THUMB
        // option. The disk cache strategy depends on a device check in AndroidConfig. A
        // placeholder drawable is shown while loading, and an error drawable replaces it if the
        // load fails.
        GlideApp.with(context)
                .load(new GlideUrlCacheKeyByMac(image_url))
                .set(Downsampler.IS_USE_THUMB, true)
                .centerCrop()
                .diskCacheStrategy(AndroidConfig.isMeizu() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .transition(new DrawableTransitionOptions().crossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                .override(200, 200)
                .error(R.drawable.filemanager_photo_fail)
                .placeholder(R.drawable.ready_to_loading_image)
                .transform(new RoundedCorners(5))
                .into(iv);
    }


    /**
     * 功能描述：单个文件夹点击事件监听
     * <p>
     */
    private class PicFolderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the position that onBindViewHolder stored on the tile. The tag must be set
            // before any tap, because a null tag fails when it is unboxed for get.
            Integer num = (Integer) v.getTag();
            DMAlbumInfo fileInfo = mMulPictrueGroupList.get(num);

            // In normal mode, a tap opens DateImageActivity and passes the album path under the
            // "PATH" extra.
            if (mMode == Mode.MODE_NORMAL) {
                Intent intent = new Intent(context, DateImageActivity.class);
                intent.putExtra("PATH", fileInfo.mPath);
                context.startActivity(intent);
            }
            else
            {
                // Edit mode flips the album's selected flag in the shared list, so the next bind
                // of this row shows the same state. When the tapped tile contains the operation
                // button, the button is updated right away.
                ImageView imgVallBtn = (ImageView) v.findViewById(R.id.fileexplorer_grid_item_operatinobtn);
                fileInfo.selected = !fileInfo.selected;
                if (imgVallBtn != null) {
                    imgVallBtn.setVisibility(View.VISIBLE);
                    imgVallBtn.setSelected( fileInfo.selected);
                }

                // The listener receives a new DMDir copied from the album's fields, with location
                // LOCATION_UDISK, rather than the album object itself, together with the new
                // selected state.
                if (mOnSelectChangeListener != null) {
                    DMDir dmDir = new DMDir();
                    dmDir.mName = fileInfo.mName;
                    dmDir.mPath = fileInfo.mPath;
                    dmDir.mSize = fileInfo.mSize;
                    dmDir.mHidden = fileInfo.mHidden;
                    dmDir.mLocation = DMFile.LOCATION_UDISK;
                    dmDir.selected = fileInfo.selected;

                    mOnSelectChangeListener.OnSelectChangeFolder(dmDir,fileInfo.selected);
                    return ;
                }
            }
        }
    }

    /**
     * 功能描述：文件夹选择状态变化回调
     * <p>
     */
    public interface OnSelectChangeListener {
        /**
         * Called once per tap in edit mode, after the album's selected flag has been flipped, and
         * only when a listener is set.
         */
        void OnSelectChangeFolder(DMFile fileInfo, boolean selected);
    }



}
