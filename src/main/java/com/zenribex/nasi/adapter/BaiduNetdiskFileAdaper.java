/*
 * Lists file entries in a RecyclerView, each row showing the server-side name, the creation date
 * formatted as yyyy-MM-dd and either a folder arrow or a size with a selection button and a
 * category icon. Taps, long presses and selection-button taps are passed on to the three listeners
 * set through the setters, together with the row's position. setData replaces the whole content
 * and removeElement drops a single row, and both keep working on the same list object.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.nasi.R;
import com.zenribex.nasi.model.BaiduNetdiskFile;
import com.zenribex.nasi.utils.FileInfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class BaiduNetdiskFileAdaper extends RecyclerView.Adapter<BaiduNetdiskFileAdaper.FileViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * With the second constructor this is the caller's own list, so setData and removeElement also
     * change the caller's list.
     */
    private List<BaiduNetdiskFile> list;
    /**
     * Formats in the device's default locale and time zone.
     */
    private SimpleDateFormat mDataFormater;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnSelectedButtonClickListener mSelectedButtonClickListener;

    public BaiduNetdiskFileAdaper(Context context) {
        list = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mDataFormater = new SimpleDateFormat("yyyy-MM-dd");
    }

    public BaiduNetdiskFileAdaper(Context context, List<BaiduNetdiskFile> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        mDataFormater = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating against the parent without attaching keeps the layout params from the row XML;
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.baidu_netdisk_file_item, parent, false);

        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, final int position) {
        BaiduNetdiskFile bnFile = list.get(position);

        holder.mFileName.setText(bnFile.getServer_filename());

        // server_ctime counts seconds while Date takes milliseconds, so 60 becomes 60000. The
        // 1000L literal makes the product a long.
        holder.mFileDate.setText(mDataFormater.format
                (new Date(bnFile.getServer_ctime() * 1000L)));


        // Each click listener catches the position at bind time, so removeElement rebinds every
        // row from the removed one down. All three listeners must be set before the first tap, or
        // the tap throws a NullPointerException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position, holder);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed, so no click follows to undo its selection.
                mItemLongClickListener.onItemLongClick(v, position, holder);
                return true;
            }
        });

        holder.mSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedButtonClickListener.onSelectedButtonClick(v, position);
            }
        });
        // isdir "1" marks a folder, which gets an arrow and no size or selection button, and "0"
        // marks a file. Any other value matches neither branch, so a recycled row keeps the
        // previous entry's icon and visibilities.
        if ("1".equals(bnFile.getIsdir())) {
            holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_folder);
            holder.mGoImage.setVisibility(View.VISIBLE);
            holder.mSelectedButton.setVisibility(View.GONE);
            holder.mFileSize.setVisibility(View.GONE);
            // The tag holds the bind-time position.
            holder.itemView.setTag(position);

        } else if ("0".equals(bnFile.getIsdir())) {
            holder.mGoImage.setVisibility(View.GONE);
            holder.mSelectedButton.setVisibility(View.VISIBLE);
            holder.mSelectedButton.setSelected(bnFile.isSelected());
            String size = FileInfoUtils.getLegibilityFileSize(bnFile.getSize());
            holder.mFileSize.setText(size);
            holder.mFileSize.setVisibility(View.VISIBLE);
            // Categories "1" to "7" each choose an icon. An unmatched category leaves whatever
            // icon the recycled row already had.
            if ("1".equals(bnFile.getCategory())) {
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_video);
            } else if ("2".equals(bnFile.getCategory())) {
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_music);
            } else if ("3".equals(bnFile.getCategory())) {
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_image);
            } else if ("4".equals(bnFile.getCategory())) {
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_doc);
            } else if ("5".equals(bnFile.getCategory())) {
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_apk);
            } else if ("6".equals(bnFile.getCategory())) {
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_other);
            } else if ("7".equals(bnFile.getCategory())) {
                holder.mFileIcon.setImageResource(R.drawable.bt_nhpa_torrent);
            }
            holder.mSelectedButton.setTag(position);

        }

    }

    /**
     * Copies the entries into the current list. Passing null or an empty list just clears it; the
     * entries are copied out first, so the adapter's own list may be passed back.
     */
    public void setData(List<BaiduNetdiskFile> list) {
        // Copying before clear() keeps the entries when the argument is this.list itself.
        List<BaiduNetdiskFile> entries = list == null ? null : new ArrayList<>(list);
        this.list.clear();
        if (entries != null && entries.size() > 0) {
            this.list.addAll(entries);
        }
        notifyDataSetChanged();
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        // The listeners read this field when a tap happens, so a replacement set later applies to
        // rows that are already bound.
        this.mItemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    public void setSelectedButtonClickListener(OnSelectedButtonClickListener selectedButtonClickListener) {
        this.mSelectedButtonClickListener = selectedButtonClickListener;
    }


    /**
     * Returns the live list as a raw type. Edits made through it are not followed by any notify
     * call.
     */
    public List getData() {
        return list;
    }

    /**
     * Out-of-range positions are ignored. Negative positions are not checked. The rows below are
     * rebound, so their listeners report their new positions.
     */
    public void removeElement(int position) {
        if (list != null && list.size() > position) {
            list.remove(position);
            notifyItemRemoved(position);
            // Example: with 5 items, removing position 1 leaves 4 and rebinds positions 1 to 3,
            // which is 4 - 1 = 3 rows.
            notifyItemRangeChanged(position, list.size() - position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, FileViewHolder viewHolder);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, FileViewHolder viewHolder);
    }

    public interface OnSelectedButtonClickListener {
        void onSelectedButtonClick(View view, int position);
    }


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


        public FileViewHolder(View view) {
            super(view);
            // The annotated fields stay null until this bind fills them from the row view.
            KnifeKit.bind(this, view);
        }
    }
}
