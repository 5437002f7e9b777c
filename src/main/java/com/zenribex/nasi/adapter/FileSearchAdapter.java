package com.zenribex.nasi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileManager;
import com.zenribex.nasi.utils.ConvertUtil;
import com.zenribex.nasi.utils.DipPixelUtil;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.GlideUrlCacheKeyByMac;
import com.tutk.IOTC.P2PInitTask;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.base.RecyclerAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class FileSearchAdapter extends RecyclerAdapter<DMFile, FileSearchAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Used for every picture thumbnail: cropped to a 200x200 px target, no fade animation, with a
     * loading placeholder and an error drawable.
     */
    RequestOptions DOWNLOAD_ONLY_OPTIONS = new RequestOptions()
            .centerCrop()
            .dontAnimate()
            .override(200, 200)
            .error(R.drawable.filemanager_photo_fail)
            .placeholder(R.drawable.ready_to_loading_image);

    Context context;
    LayoutInflater layoutInflater;
    int photoWidth;
    int photoHeight;
    private int mEditState;

    public FileSearchAdapter(Context context, List<DMFile> data) {
        super(context);

        this.context = context;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        photoWidth = DipPixelUtil.dip2px(context, 40);
        photoHeight = DipPixelUtil.dip2px(context, 40);

        this.data = data;
        // Starts in state 1, the browsing state where rows show the arrow and no checkbox.
        mEditState = 1;
    }

    @Override
    public void onClick(View v) {
        if (null != recItemClick) {
            // The tag comes from onBindViewHolder, so the position is the one the row had when it
            // was last bound.
            int position = (int) v.getTag(R.id.item_position);
            recItemClick.onItemClick(position,
                    data.get(position), -1, (ViewHolder) v.getTag(R.id.item_viewhodler));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = layoutInflater.inflate(R.layout.search_file_item, null);
        // One listener serves every row, and the tags set when binding tell the rows apart.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setTag(R.id.item_position, position);
        viewHolder.itemView.setTag(R.id.item_viewhodler, viewHolder);
        DMFile file = data.get(position);

        DMFileCategoryType mType = file.mType;

        viewHolder.mFileName.setVisibility(View.VISIBLE);
        viewHolder.mFileDate.setVisibility(View.VISIBLE);
        viewHolder.mFilePath.setVisibility(View.VISIBLE);

        if (mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            updatePicIcons(viewHolder.mFileIcon, file);
        } else {
            // Cancels any Glide load still pending for this recycled ImageView, so a late
            // thumbnail of an earlier picture cannot replace the category logo.
            Glide.with(context).clear(viewHolder.mFileIcon);
            int fileLogo = FileUtil.getFileLogo(file);
            viewHolder.mFileIcon.setImageResource(fileLogo);
        }

        boolean playing = AodPlayer.getInstance().getIsPlaying();
        String playPath = AodPlayer.getInstance().getCurPlayPath();
        if (playing && playPath != null && playPath.equals(getFullPath(file))) {
            viewHolder.mPlaying.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mPlaying.setVisibility(View.INVISIBLE);
        }

        String name = file.getName();
        //文件名
        viewHolder.mFileName.setText(name);
        //修改时间（日期）
        viewHolder.mFileDate.setText(file.getLastModified("yyyy-MM-dd"));

        viewHolder.mFilePath.setText(file.mPath);

        // 隐藏文件处理
        if (file.mHidden) {
            // setAlpha(int) takes 0 to 255, so hidden files are drawn at about a fifth of full
            // opacity.
            viewHolder.mFileIcon.setAlpha(50);
        } else {
            viewHolder.mFileIcon.setAlpha(255);
        }

        //底部信息
        if (! file.isDir()) {
            viewHolder.mGoImage.setVisibility(View.GONE);
            viewHolder.mFileDate.setVisibility(View.VISIBLE);
            String size = ConvertUtil.convertFileSize(file.mSize, 2);
            // For files the date line is overwritten with the size, formatted by ConvertUtil with
            // 2 as its second argument, then a space and the date.
            viewHolder.mFileDate.setText(size + " " + file.getLastModified("yyyy-MM-dd"));

        } else {
            // May still be changed by the edit-state block below.
            viewHolder.mGoImage.setVisibility(View.VISIBLE);
        }

        //编辑状态下，处理CB
        if(mEditState == 1) {
            // In state 1 the arrow is shown even for files, which overrides the GONE set above.
            viewHolder.mGoImage.setVisibility(View.VISIBLE);
            viewHolder.mFileCBImage.setVisibility(View.GONE);
        } else if(mEditState == 3) {
            // In state 3 the checkbox's selected state mirrors file.selected. Any other state
            // leaves the arrow as the file/directory branch set it and does not touch the
            // checkbox.
            viewHolder.mGoImage.setVisibility(View.GONE);
            viewHolder.mFileCBImage.setVisibility(View.VISIBLE);
            viewHolder.mFileCBImage.setSelected(file.selected);
        }

    }

    private void updatePicIcons(ImageView img, DMFile file) {
        String url = getFullPath(file);
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            String path = FileInfoUtils.encodeUri(getFullPath(file));
            url = path;
        }

        Glide.with(context).load(new GlideUrlCacheKeyByMac(url)).apply(DOWNLOAD_ONLY_OPTIONS).into(img);
    }

    private String getFullPath(DMFile file) {
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            if (BaseValue.Host.startsWith("127.0.0.1")) {
                return "http://" + BaseValue.Host + ":" + P2PInitTask.TUTK_LISTEN_LOCAL_PORT + File.separator + file.mPath;
            } else {
                return "http://" + BaseValue.Host + ":" + "80" + File.separator + file.mPath;
            }
        }
        return "file://" + file.mPath;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_playing)
        public ImageView mPlaying;
        @BindView(R.id.iv_icon)
        public ImageView mFileIcon;
        @BindView(R.id.tv_file_name)
        public TextView mFileName;
        @BindView(R.id.tv_file_path)
        public TextView mFilePath;
        @BindView(R.id.tv_file_date)
        public TextView mFileDate;
        @BindView(R.id.img_arrow)
        public ImageView mGoImage;
        /**
         * This field is package-private, unlike the others, and the binding class in the same
         * package can still assign it.
         */
        @BindView(R.id.cb_file)
        ImageView mFileCBImage;

        public ViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * 设置编辑模式
     */
    public void setEditState(int state) {
        mEditState = state;
    }

    /**
     * 是否是编辑模式
     */
    public boolean isEditState() {
        // Only state 3 counts as edit mode, so state 1 or any other value returns false.
        return mEditState == 3;
    }

    /***
     * 全选
     */
    public void selectAll() {
        // The lock is the class object, so select and unselect calls serialize across every
        // adapter instance. notifyDataSetChanged rebinds all rows so that the checkboxes show the
        // new selection.
        synchronized(FileSearchAdapter.class) {
            FileManager.selectAll(data, null);
            notifyDataSetChanged();
        }
    }

    public void selectAll(OnSelectOrModeChangeListener listener) {
        selectAll();
        // The listener must not be null, and it receives the adapter's own data list after every
        // item is selected.
        listener.OnSelectChange(data);
    }
    /***
     * 全不选
     */
    public void unSelectAll() {
        synchronized(FileSearchAdapter.class) {
            FileManager.unselectAll(data);
            notifyDataSetChanged();
        }
    }

    public void unSelectAll(OnSelectOrModeChangeListener listener) {
        unSelectAll();

        listener.OnSelectChange(data);
    }


    /**
     * 切换模式
     */
    public void switchMode(int mode) {
        // 如果模式没有改变，则返回
        if(mEditState == mode) {
            // When the mode is unchanged the method returns early, keeping the current selection.
            return;
        }

        // The new state is stored before unSelectAll, so the rebind it triggers already draws rows
        // in the new mode.
        mEditState = mode;

        //切换模式要清空选择

        unSelectAll();
    }


    //有文件选中改变时会调用
    public interface OnSelectOrModeChangeListener {
        void OnSelectChange(List<DMFile> files);
    }

}
