/*
 * Feeds a sticky-header list of image rows and keeps every row's selection state in step with a
 * select-or-mode listener. Each ImageFolder becomes one row showing one to four thumbnails.
 * Adjacent rows with the same date parent id form one section, whose header shows the first row's
 * Date text. Section start positions and labels are computed in the constructor and again in every
 * notifyDataSetChanged, so header, indexer and row views read the same grouping. The mode decides
 * what a tap does: normal mode opens the image pager over all files, while edit mode toggles
 * selection and reports each change to the listener.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.nasi.utils.Downsampler;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileManager;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.model.ImageFolder;
import com.zenribex.nasi.model.MediaInfo;
import com.zenribex.nasi.ui.imagereader.ImagePagerDialogFragment;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.ConvertUtil;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.GlideApp;
import com.zenribex.nasi.utils.GlideUrlCacheKeyByMac;
import com.zenribex.nasi.view.PicImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves as the row adapter, the sticky-header adapter and the fast-scroll section indexer at
 * once. A section is only detected where the id changes between neighbours, so rows sharing a date
 * parent id must be adjacent, or that id yields several sections.
 */
public class FolderImageAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer{
    private LayoutInflater inflater = null;
    /**
     * The constructor replaces this with the caller's list object, so the adapter reads the
     * caller's list directly. Edits made there show up once notifyDataSetChanged rebuilds the
     * sections.
     */
    private ArrayList<ImageFolder> list = new ArrayList<ImageFolder>();
    private Context context;
    /**
     * Reassigned with a new pager fragment on every normal-mode thumbnail tap.
     */
    public ImagePagerDialogFragment imagePagerDialogFragment;
    private OnSelectOrModeChangeListener  mOnSelectChangeListener;


    /**
     * Start position of each section in ascending order. For example, date parent ids 5,5,7,7,7,9
     * give 0,2,5.
     */
    private int[] mSectionIndices;
    /**
     * Parallel to mSectionIndices: entry k is the Date text of the row at mSectionIndices[k].
     */
    private String[] mSectionLetters;
    /**
     * Starts in normal mode, so taps open the pager and operation icons stay hidden.
     */
    private Mode mMode = Mode.MODE_NORMAL;

    public FolderImageAdapter(Context ctx, ArrayList<ImageFolder> list){
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.list = list;
        // Indices must be built before letters, because getSectionLetters reads mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }
    public void setOnSelectChangeListener(OnSelectOrModeChangeListener listener){
        mOnSelectChangeListener = listener;
    }
    /**
     * Only stores the mode; rows and headers already on screen keep their old look until the list
     * is redrawn.
     */
    public  void setmMode(Mode mode){
        mMode = mode;
    }
    public enum Mode{
        MODE_EDIT,
        MODE_NORMAL,
    }
    /**
     * Receives selection changes together with the files they affect, and the switch to edit mode
     * when a long press starts it.
     */
    public interface OnSelectOrModeChangeListener{
        void  OnSelectChange(List<DMFile> files, boolean isSelect);
        void OnModeChange(Mode mode);
    }
    /**
     * One pass that records each position whose date parent id differs from the row before it. An
     * empty list gives an empty array.
     */
    private  int[] getSectionIndices(){
        if (list.size() <= 0){
            return  new  int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        long lastDateId = list.get(0).getDateParentId();
        // The first row always opens the first section.
        sectionIndices.add(0);

        for (int i = 1; i < list.size(); i++) {

            if (list.get(i).getDateParentId() != lastDateId) {

                lastDateId = list.get(i).getDateParentId();

                sectionIndices.add(i);
            }
        }

        return ConvertUtil.convertIntegers(sectionIndices);

    }
    /**
     * Uses each section's first row for its label; for indices 0,2,5 it reads the Date of rows 0,
     * 2 and 5.
     */
    private String[] getSectionLetters(){
        String[] letters = new String[ mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++ ){
            letters[i] = list.get(mSectionIndices[i]).Date;
        }
        return letters;
    }
    /**
     * Rebuilds the section tables before the superclass notifies observers, so the views redrawn
     * afterwards see the current grouping.
     */
    @Override
    public void notifyDataSetChanged() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder reuse: a new row is inflated and wired once, and recycled rows only get
        // fresh data.
        PicHolder holder;
        if (convertView == null) {
            holder = new PicHolder();
            convertView = inflater.inflate(R.layout.pictures_line, parent, false);
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PicHolder) convertView.getTag();
        }
        ImageFolder item = list.get(position);
        loadData2Holder(item, holder);

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Out-of-range section numbers are clamped to the first or last section; with five sections,
     * asking for 9 returns the start of section 4.
     */
    @Override
    public int getPositionForSection(int i) {
        if (i >= mSectionIndices.length)
            i = mSectionIndices.length - 1;
        else if (i < 0)
            i = 0;
        return mSectionIndices[i];
    }

    /**
     * Linear scan: the first section start greater than the position means the position belongs to
     * the section before it. With starts 0,2,5, position 3 gives 1 and position 6 falls through to
     * 2.
     */
    @Override
    public int getSectionForPosition(int i) {
        for (int j =0; j < mSectionIndices.length; j++) {
            if (i < mSectionIndices[j]) {
                return j - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Builds the sticky header for a section. In edit mode it also shows a group check icon that
     * is selected only when every file in every row of that section is selected.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.file_browse_date_pic_listview_header, parent, false);
            holder = new HeaderViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            holder.iv_line_choose_group = (ImageView)convertView.findViewById(R.id.iv_line_choose_group);
            convertView.setTag(holder);
        }else{
            holder = (HeaderViewHolder) convertView.getTag();
        }
        ImageFolder item = list.get(position);
        String text1 = item.Date;
        holder.text.setText(text1);

        if (mMode != Mode.MODE_NORMAL) {
            long headerId = getHeaderId(position);
            // Finds the first row carrying this header's date parent id, which is where the
            // section begins.
            int pos = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDateParentId() == headerId) {
                    pos = i;
                    break;
                }
            }
            int sectionId = getSectionForPosition(pos);
            int beginIndex = pos;
            // The last section runs to the end of the list; any other section ends where the next
            // one starts.
            int endIndex = sectionId >= mSectionIndices.length - 1 ? list.size() : getPositionForSection(sectionId +1);

            // Stops at the first unselected file. A row whose file list is empty leaves the flag
            // true.
            boolean isAllSelect = true;
            for (int index = beginIndex; index < endIndex; index++){
                ImageFolder  folder = list.get(index);
                for (int  i = 0; i < folder.list.size(); i++){
                    if(!folder.list.get(i).selected){
                        isAllSelect = false;
                        break;
                    }
                }
                if (!isAllSelect){
                    break;
                }
            }

            holder.iv_line_choose_group.setVisibility(View.VISIBLE);
            holder.iv_line_choose_group.setSelected(isAllSelect);

            // The anonymous listener below needs a final reference to this holder.
            final HeaderViewHolder  holderFinal = holder;

            // Tapping inverts the group icon's state, applies it to every file in every row with
            // this date parent id, and then reports all those files in one call.
            holder.iv_line_choose_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelected =  !holderFinal.iv_line_choose_group.isSelected();
                    holderFinal.iv_line_choose_group.setSelected(isSelected);
                    long  dateId = getHeaderId(position);
                    List<DMFile> selectFile = new ArrayList<>();
                    for (int i =0; i < list.size(); i++){
                        ImageFolder folder = list.get(i);
                        if (folder.dateParentId == dateId) {
                           for (int j = 0; j < folder.list.size(); j++) {
                               folder.list.get(j).selected = isSelected;
                           }
                            selectFile.addAll(folder.list);
                        }
                    }
                    // Redraws rows so their operation icons pick up the new selection before the
                    // listener is told.
                    notifyDataSetChanged();
                    if (mOnSelectChangeListener != null) {
                        mOnSelectChangeListener.OnSelectChange(selectFile, isSelected);
                    }

                }
            });

        } else {
            // In normal mode the icon is hidden and cleared, so a recycled header view carries no
            // stale check mark.
            holder.iv_line_choose_group.setVisibility(View.GONE);
            holder.iv_line_choose_group.setSelected(false);
        }
        return convertView;
    }

    /**
     * The sticky list places rows under one header while this id stays the same.
     */
    @Override
    public long getHeaderId(int position) {
        ImageFolder item = list.get(position);
        return item.getDateParentId();
    }

    class HeaderViewHolder {
        TextView text;
        ImageView iv_line_choose_group;
    }

    /**
     * Links each thumbnail to its operation icon through setIcon, so the listeners can reach the
     * icon later through getIcon. Each thumbnail gets its own click and long-click listener
     * instances.
     */
    private void initHolder(PicHolder holder, View view){
        holder.ivIcon0 = (PicImageView) view.findViewById(R.id.piv_line_icon0);
        holder.ivIcon1 = (PicImageView) view.findViewById(R.id.piv_line_icon1);
        holder.ivIcon2 = (PicImageView) view.findViewById(R.id.piv_line_icon2);
        holder.ivIcon3 = (PicImageView) view.findViewById(R.id.piv_line_icon3);

        holder.ivOperation0 = (ImageView) view.findViewById(R.id.iv_line_operatinobtn0);
        holder.ivOperation1 = (ImageView) view.findViewById(R.id.iv_line_operatinobtn1);
        holder.ivOperation2 = (ImageView) view.findViewById(R.id.iv_line_operatinobtn2);
        holder.ivOperation3 = (ImageView) view.findViewById(R.id.iv_line_operatinobtn3);

        holder.ivIcon0.setIcon(holder.ivOperation0);
        holder.ivIcon1.setIcon(holder.ivOperation1);
        holder.ivIcon2.setIcon(holder.ivOperation2);
        holder.ivIcon3.setIcon(holder.ivOperation3);

        holder.ivIcon0.setOnClickListener(new FolderImageItemClickListener());
        holder.ivIcon1.setOnClickListener(new FolderImageItemClickListener());
        holder.ivIcon2.setOnClickListener(new FolderImageItemClickListener());
        holder.ivIcon3.setOnClickListener(new FolderImageItemClickListener());

        holder.ivIcon0.setOnLongClickListener(new PicItemLongClickListener());
        holder.ivIcon1.setOnLongClickListener(new PicItemLongClickListener());
        holder.ivIcon2.setOnLongClickListener(new PicItemLongClickListener());
        holder.ivIcon3.setOnLongClickListener(new PicItemLongClickListener());
    }
    
    /**
     * Shows as many thumbnail slots as the row has files. For one or two files the unused slots
     * are INVISIBLE and keep their space; for three files the fourth slot is GONE.
     */
    private void loadData2Holder(ImageFolder folder, PicHolder holder){
        ArrayList<MediaInfo> mediaInfos = folder.list;
        if(mediaInfos.size() == 1){
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.INVISIBLE);
            holder.ivIcon2.setVisibility(View.INVISIBLE);
            holder.ivIcon3.setVisibility(View.INVISIBLE);

            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.INVISIBLE);
            holder.ivOperation2.setVisibility(View.INVISIBLE);
            holder.ivOperation3.setVisibility(View.INVISIBLE);

            // The file is stored on the view so the click listeners can read it back with
            // getDMFile.
            holder.ivIcon0.setDMFile(mediaInfos.get(0));

            loadOperatorDate(holder.ivOperation0, mediaInfos.get(0));

            // The full path from FileOperationHelper becomes the image URL in loadImage.
            String fullPath0 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(0));
            loadImage(holder.ivIcon0, fullPath0);
        }else if(mediaInfos.size() == 2){
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.INVISIBLE);
            holder.ivIcon3.setVisibility(View.INVISIBLE);

            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.INVISIBLE);
            holder.ivOperation3.setVisibility(View.INVISIBLE);

            holder.ivIcon0.setDMFile(mediaInfos.get(0));

            loadOperatorDate(holder.ivOperation0, mediaInfos.get(0));

            String fullPath0 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(0));
            loadImage(holder.ivIcon0, fullPath0);

            holder.ivIcon1.setDMFile(mediaInfos.get(1));
            loadOperatorDate(holder.ivOperation1, mediaInfos.get(1));
            String fullPath1 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(1));
            loadImage(holder.ivIcon1, fullPath1);
        }else if(mediaInfos.size() == 3){
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.VISIBLE);
            holder.ivIcon3.setVisibility(View.GONE);

            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.VISIBLE);
            holder.ivOperation3.setVisibility(View.GONE);

            holder.ivIcon0.setDMFile(mediaInfos.get(0));
            loadOperatorDate(holder.ivOperation0, mediaInfos.get(0));
            String fullPath0 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(0));
            loadImage(holder.ivIcon0, fullPath0);

            holder.ivIcon1.setDMFile(mediaInfos.get(1));
            loadOperatorDate(holder.ivOperation1, mediaInfos.get(1));
            String fullPath1 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(1));
            loadImage(holder.ivIcon1, fullPath1);

            holder.ivIcon2.setDMFile(mediaInfos.get(2));
            loadOperatorDate(holder.ivOperation2, mediaInfos.get(2));
            String fullPath2 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(2));
            loadImage(holder.ivIcon2, fullPath2);
        }else if(mediaInfos.size() == 4){
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.VISIBLE);
            holder.ivIcon3.setVisibility(View.VISIBLE);

            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.VISIBLE);
            holder.ivOperation3.setVisibility(View.VISIBLE);

            holder.ivIcon0.setDMFile(mediaInfos.get(0));
            loadOperatorDate(holder.ivOperation0, mediaInfos.get(0));
            String fullPath0 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(0));
            loadImage(holder.ivIcon0, fullPath0);

            holder.ivIcon1.setDMFile(mediaInfos.get(1));
            loadOperatorDate(holder.ivOperation1, mediaInfos.get(1));
            String fullPath1 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(1));
            loadImage(holder.ivIcon1, fullPath1);

            holder.ivIcon2.setDMFile(mediaInfos.get(2));
            loadOperatorDate(holder.ivOperation2, mediaInfos.get(2));
            String fullPath2 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(2));
            loadImage(holder.ivIcon2, fullPath2);

            holder.ivIcon3.setDMFile(mediaInfos.get(3));
            loadOperatorDate(holder.ivOperation3, mediaInfos.get(3));
            String fullPath3 = FileOperationHelper.getInstance().getFullPath(mediaInfos.get(3));
            loadImage(holder.ivIcon3, fullPath3);
        }
    }

    /**
     * Builds "year-month-day weekday" from a millisecond timestamp. Calendar months are
     * zero-based, so January (0) prints as 1; the weekday name comes from string resources.
     */
    private String formatPicDate(long date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        String weekStr = "";

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek){
            case Calendar.SUNDAY:
                weekStr = context.getString(R.string.DM_Sunday);
                break;
            case Calendar.MONDAY:
                weekStr = context.getString(R.string.DM_Monday);
                break;
            case Calendar.TUESDAY:
                weekStr = context.getString(R.string.DM_Tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekStr = context.getString(R.string.DM_Wednesday);
                break;
            case Calendar.THURSDAY:
                weekStr = context.getString(R.string.DM_Thursday);
                break;
            case Calendar.FRIDAY:
                weekStr = context.getString(R.string.DM_Friday);
                break;
            case Calendar.SATURDAY:
                weekStr = context.getString(R.string.DM_Saturday);
                break;
        }
        return  year + "-" + ((month + 1)) + "-" + dayOfMonth  + " " + weekStr;
    }

    /**
     * A long press only has an effect in normal mode. It switches the listener to edit mode and
     * reports the pressed file as selected. The press is then consumed so that no click follows;
     * in edit mode returning false lets the view also handle the press as a click.
     */
    private class PicItemLongClickListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            if (mMode == Mode.MODE_NORMAL) {
                PicImageView imageView = (PicImageView) v;
                DMFile info = imageView.getDMFile();
                List<DMFile> selectFiles = new ArrayList<>();
                selectFiles.add(info);
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.OnModeChange(Mode.MODE_EDIT);
                    mOnSelectChangeListener.OnSelectChange(selectFiles, true);
                    // The file's own flag and the visible icon are updated directly, without a
                    // full list refresh.
                    info.setSelected(true);
                    ImageView imageView1 = imageView.getIcon();
                    if (imageView1 != null) {
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setSelected(true);
                    }

                }
                return true;
            }
            return false;
        }
    }

    /**
     * Normal mode opens a pager over every file in the adapter; edit mode toggles the tapped file
     * and reports it.
     */
    private class FolderImageItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            if (mMode == Mode.MODE_NORMAL) {
                PicImageView imageView = (PicImageView) v;
                DMFile info = imageView.getDMFile();

                // Flattens all rows in list order, so the pager can page through the whole list
                // and not just this row.
                ArrayList<DMFile> allFiles = new ArrayList<>();

                for (ImageFolder imageFolder : list) {
                    for (DMFile mediaInfo1 : imageFolder.list) {
                        allFiles.add(mediaInfo1);
                    }
                }

                // Hands the file list and start index to the pager through static fields on
                // FileOperationHelper. indexOf matches by equals and gives -1 if the file is
                // absent.
                FileOperationHelper.imgPostionInAll = allFiles.indexOf(info);
                FileOperationHelper.mGroupDatas = allFiles;

                Bundle args = new Bundle();
                // Tells the pager which screen opened it.
                args.putInt("cn.dm.longsys.library.imagereader.universalimageloader.IMAGE_FROM", ImagePagerDialogFragment.IS_FROM_FolderImageActivity);
                imagePagerDialogFragment = ImagePagerDialogFragment.newInstance(args);

                // Requires the adapter's context to be a FragmentActivity, since the dialog is
                // shown through its support fragment manager.
                FragmentManager fm = ((FragmentActivity) context)
                        .getSupportFragmentManager();
                imagePagerDialogFragment.show(fm, "ImagePagerDialogFragment");
            } else {

                PicImageView imageView = (PicImageView) v;
                DMFile info = imageView.getDMFile();
                // The state shown and reported afterwards is read back from info.selected after
                // this call.
                FileManager.changeSelectState(info);
                ImageView imageView1 = imageView.getIcon();
                if (imageView1 != null) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setSelected(info.selected);
                }
                List<DMFile> selectFiles = new ArrayList<>();
                selectFiles.add(info);
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.OnSelectChange(selectFiles, info.selected);
                }

            }

        }
    }

    /**
     * In normal mode the operation icon is hidden and cleared, so a recycled row shows no old
     * selection. In edit mode it is shown with the file's current selection state.
     */
    private void loadOperatorDate(ImageView imageView, DMFile info){
        if (mMode == Mode.MODE_NORMAL) {
            imageView.setVisibility(View.GONE);
            imageView.setSelected(false);
        } else{
            imageView.setVisibility(View.VISIBLE);
            imageView.setSelected(info.selected);
        }
    }

    /**
     * Appends the SDK token as a query parameter and then encodes the whole string with
     * FileUtil.encodeUri before loading it through Glide.
     */
    private void loadImage(ImageView imageView, String imgUrl){
        String urlString = "?token=" + DMSdk.getInstance().token;

        imgUrl = FileUtil.encodeUri(imgUrl + urlString);
        // Loads a 200 by 200 center-cropped thumbnail with a cross-fade and the thumbnail
        // downsampling option. The disk cache is AUTOMATIC when AndroidConfig.isMeizu() is true
        // and RESOURCE otherwise; placeholder and error drawables cover the wait and failure
        // cases.
        GlideApp.with(context)
                .load(new GlideUrlCacheKeyByMac(imgUrl))
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                .diskCacheStrategy(AndroidConfig.isMeizu()?DiskCacheStrategy.AUTOMATIC: DiskCacheStrategy.RESOURCE)
                .set(Downsampler.IS_USE_THUMB, true)
                .override(200,200)
                .error(R.drawable.filemanager_photo_fail)
                .placeholder(R.drawable.ready_to_loading_image)
                .into(imageView);
    }

    private int getPositionByGroupId(int groupId) {
        return 0;
    }

    /**
     * Item ids are just positions, so they don't stay with a row when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the four thumbnail slots of one row, each paired with the operation icon at the same
     * index.
     */
    private class PicHolder{
        public PicImageView ivIcon0;
        public PicImageView ivIcon1;
        public PicImageView ivIcon2;
        public PicImageView ivIcon3;

        public ImageView ivOperation0;
        public ImageView ivOperation1;
        public ImageView ivOperation2;
        public ImageView ivOperation3;

    }

}
