/*
 * Shows LocaldiskFile entries as RecyclerView rows: each row is inflated once, its views found
 * through the holder's bindings, then filled by onBindViewHolder from the entry at its position.
 * Folders (isdir "1") get a folder icon and an arrow; files (isdir "0") get a size, a selection
 * button and a category icon. Clicks, long clicks and selection-button clicks go to three
 * listeners with the bound position. setData and removeElement change the backing list and tell
 * the RecyclerView which rows to redraw.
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
import com.zenribex.nasi.model.LocaldiskFile;
import com.zenribex.nasi.utils.FileInfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class LocaldiskFileAdaper extends RecyclerView.Adapter<LocaldiskFileAdaper.FileViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before any data arrives.
     */
    private List<LocaldiskFile> list = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnSelectedButtonClickListener mSelectedButtonClickListener;
    /**
     * Formats a four-digit year, then two-digit month and day, in the default time zone.
     */
    private SimpleDateFormat mDataFormater;
    private Context context;


    public LocaldiskFileAdaper(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mDataFormater = new SimpleDateFormat("yyyy-MM-dd");
    }

    public LocaldiskFileAdaper(Context context,List<LocaldiskFile> list){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list becomes the backing list itself, so setData and removeElement change
        // the caller's list too.
        this.list = list;
        mDataFormater = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.baidu_netdisk_file_item, parent, false);

        return new FileViewHolder(view);
    }



    @Override
    public void onBindViewHolder(final FileViewHolder holder, final int position){
        final LocaldiskFile file =  list.get(position);

        holder.mFileName.setText(file.getFile_name());
        // mtime is read as seconds and scaled to milliseconds; for example 60 becomes 60000, one
        // minute after the epoch. The 1000L literal makes the product a long, so it cannot
        // overflow int.
        holder.mFileDate.setText(mDataFormater.format(new Date(file.getMtime()*1000L)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setItemClickListener must run before the first
                // tap; the same holds for the other two listeners.
                mItemClickListener.onItemClick(v,position,holder);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mItemLongClickListener.onItemLongClick(v,position,holder);
                // The long press is consumed, so no click follows to undo its selection.
                return true;
            }
        });
        // The position is captured when the row is bound, so removeElement rebinds the rows
        // below a removed one.
        holder.mSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedButtonClickListener.onSelectedButtonClick(v,position);
            }
        });

        // Comparing from the literal side keeps a null isdir from throwing. A value other than "1"
        // or "0" enters neither branch, so the recycled row keeps the icon and visibilities from
        // its previous binding.
        if ("1".equals(file.getIsdir())) {
            holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_folder);
            holder.mGoImage.setVisibility(View.VISIBLE);
            holder.mSelectedButton.setVisibility(View.GONE);
            holder.mFileSize.setVisibility(View.GONE);
            // Folder rows carry their position as a tag on the whole row, while file rows carry it
            // on the selection button.
            holder.itemView.setTag(Integer.valueOf(position));
        } else if("0".equals(file.getIsdir())){
            holder.mGoImage.setVisibility(View.GONE);
            holder.mSelectedButton.setVisibility(View.VISIBLE);
            // The selection state comes from the entry on every bind, so a recycled row does not
            // keep another entry's state.
            holder.mSelectedButton.setSelected(file.isSelected());
            String fileSize = FileInfoUtils.getLegibilityFileSize(file.getSize());
            holder.mFileSize.setText(fileSize);
            holder.mFileSize.setVisibility(View.VISIBLE);
            /**
             * 1:影片; 2:音频; 3:图片; 4:文档; 5:应用; 6:其他; 7:种子;
             * */
            if ("1".equals(file.getCategory())) {
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_video);
            }else if("2".equals(file.getCategory())){
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_music);
            }else if("3".equals(file.getCategory())){
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_image);
            }else if("4".equals(file.getCategory())){
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_doc);
            }else if("5".equals(file.getCategory())){
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_apk);
            }else if("6".equals(file.getCategory())){
                holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_other);
            }else if("7".equals(file.getCategory())){
                holder.mFileIcon.setImageResource(R.drawable.bt_nhpa_torrent);
            }
            holder.mSelectedButton.setTag(Integer.valueOf(position));
        }

    }

    /**
     * The contents are copied into the adapter's own list, so later changes to data do not show
     * up. A null or empty data clears the list. They are copied out first, so the adapter's own
     * list may be passed back.
     */
    public void setData(List<LocaldiskFile> data) {
        List<LocaldiskFile> entries = data == null ? null : new ArrayList<>(data);
        list.clear();
        if (entries != null && entries.size() > 0) {
            list.addAll(entries);
        }
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    public void setSelectedButtonClickListener(OnSelectedButtonClickListener itemLongClickListener) {
        this.mSelectedButtonClickListener = itemLongClickListener;
    }

    /**
     * Returns the live backing list rather than a copy; changes made through it reach the
     * RecyclerView only after a notify call.
     */
    public List getData() {
        return list;
    }

    /**
     * Indexes below zero are not guarded, and list.remove throws for them. The rows below are
     * rebound, so their listeners report their new positions.
     */
    public void removeElement(int index) {
        // For example, with five entries, removing index 1 leaves four and marks rows 1 to 3
        // changed (start 1, count 4 - 1 = 3). An index at or past the size is ignored.
        if( list!=null && list.size()>index){
            list.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, list.size() - index);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Not static, so each holder keeps a reference to its adapter.
     */
    public final class FileViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_playing) public ImageView mPlaying;
        @BindView(R.id.iv_icon) public ImageView mFileIcon;
        @BindView(R.id.tv_file_name) public TextView mFileName;
        @BindView(R.id.tv_file_size) public TextView mFileSize;
        @BindView(R.id.tv_file_date) public TextView mFileDate;
        @BindView(R.id.tv_upper_name) public TextView mUpperText;
        @BindView(R.id.cb_file) public ImageView mSelectedButton;
        @BindView(R.id.img_arrow) public ImageView mGoImage;
        @BindView(R.id.storage_progress) public ProgressBar storageProgress;

        public FileViewHolder(final View itemView) {
            super(itemView);
            // Fills the annotated fields from the row view; after this each field is guaranteed
            // non-null until unbind.
            KnifeKit.bind(this,itemView);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position,  FileViewHolder holder);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position,  FileViewHolder holder);
    }
    /**
     * Unlike the other two listeners, this one receives no holder, only the view and the bound
     * position.
     */
    public interface OnSelectedButtonClickListener {
        void onSelectedButtonClick(View view, int position);
    }
}
