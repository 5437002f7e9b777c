/*
 * Feeds a sticky-header list of picture rows grouped by date. Each list entry is an ImageFolder
 * that holds one to four pictures shown side by side, and neighbouring entries with the same
 * dateParentId form one date section. Section start positions and labels are stored in
 * mSectionIndices and mSectionLetters, which are rebuilt on construction and on every
 * notifyDataSetChanged; the header and SectionIndexer methods read them. In normal mode a tap
 * opens a pager dialog over all pictures, and a long press asks the listener to enter edit mode.
 * In edit mode taps and the header check mark flip the pictures' selected flags and report each
 * change to OnSelectOrModeChangeListener.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.model.ImageFolder;
import com.zenribex.nasi.model.MediaInfo;
import com.zenribex.nasi.ui.MainFragment;
import com.zenribex.nasi.ui.imagereader.ImagePagerDialogFragment;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.ConvertUtil;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.GlideApp;
import com.zenribex.nasi.utils.GlideUrlCacheKeyByMac;
import com.zenribex.nasi.view.FileManagerDirView;
import com.zenribex.nasi.view.PicImageView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves as the ListView adapter, as the header source for StickyListHeaders, and as a
 * SectionIndexer so fast scrolling can jump from one date section to the next.
 */
public class FilePictrueViewListAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Holds the caller's list by reference rather than a copy, so changes the caller makes appear
     * only after notifyDataSetChanged rebuilds the section arrays.
     */
    private List<ImageFolder> list = new ArrayList<ImageFolder>();

    /**
     * Holds one label per section, taken from the Date of that section's first entry, so its
     * length always matches mSectionIndices.
     */
    private String[] mSectionLetters;
    /**
     * Holds the first list position of each section in ascending order; dateParentIds
     * [5,5,7,7,7,9] give [0,2,5].
     */
    private int[] mSectionIndices;

    /**
     * The adapter itself changes mode only through setMode. A long press only reports MODE_EDIT to
     * the listener and leaves this field unchanged.
     */
    private Mode mMode = Mode.MODE_NORMAL;
    private OnSelectOrModeChangeListener mOnSelectChangeListener;
    /**
     * Reassigned on each normal-mode tap, so it refers to the most recently shown pager dialog.
     */
    public ImagePagerDialogFragment imagePagerDialogFragment;
    /**
     * Serves as the Glide lifecycle owner in loadImage. When it is null no thumbnail request is
     * started at all.
     */
    Fragment mCurFragment = null;

    public enum Mode {
        MODE_EDIT, MODE_NORMAL
    }

    public FilePictrueViewListAdapter(Context context, List<ImageFolder> list, OnSelectOrModeChangeListener l, Fragment fragment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;

        mOnSelectChangeListener = l;
        // Indices must be computed before letters, because getSectionLetters reads
        // mSectionIndices, and both need this.list already assigned.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        mCurFragment = fragment;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnSelectChangeListener(OnSelectOrModeChangeListener listener) {
        mOnSelectChangeListener = listener;
    }

    /**
     * Starts a new section wherever dateParentId differs from the entry before it. Entries of one
     * date must therefore be contiguous; a date that reappears later forms a second section. An
     * empty list gives an empty array.
     */
    private int[] getSectionIndices() {
        long letter = -1;
        if (list.size() <= 0) {
            return new int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        letter = list.get(0).getDateParentId();
        sectionIndices.add(0);
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i).getDateParentId() != letter) {
                letter = list.get(i).getDateParentId();
                sectionIndices.add(i);
            }
        }
        return ConvertUtil.convertIntegers(sectionIndices);
    }

    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = list.get(mSectionIndices[i]).Date;
        }
        return letters;
    }

    /**
     * Rebuilds the section arrays before calling super so that the views redrawn by the
     * notification read the new boundaries.
     */
    @Override
    public void notifyDataSetChanged() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        super.notifyDataSetChanged();
    }

    /**
     * HeaderView、HeaderViewHolder
     **/
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        View headerView;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            headerView = inflater.inflate(R.layout.file_browse_date_pic_listview_header, parent, false);
            holder.text = (TextView) headerView.findViewById(R.id.text1);
            holder.iv_line_choose_group = (ImageView) headerView.findViewById(R.id.iv_line_choose_group);
            headerView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
            headerView = convertView;
        }

        // The header label is the Date of whichever item position the header library passes in;
        // all items of a section share that date.
        String headerText = list.get(position).Date;
        holder.text.setText(headerText);
        // In edit mode the group check mark must reflect the whole date group. With sections
        // [0,2,5] and six entries, a header for position 3 has id 7, so start becomes 2, section
        // 1, and end getPositionForSection(2)=5, checking entries 2 to 4. For the last section,
        // end falls back to list.size(). A group with no pictures stays selected.
        if (mMode != Mode.MODE_NORMAL) {
            long header_id = getHeaderId(position);
            int start = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDateParentId() == header_id) {
                    start = i;
                    break;
                }
            }

            int end = 0;
            int section = getSectionForPosition(start);
            boolean selected = true;
            if (section >= mSectionIndices.length - 1) {
                end = list.size();
            } else {
                end = getPositionForSection(section + 1);
            }
            // The group checkbox is checked only when every picture of the date group is selected
            outter: for (int i = start; i < end; i++) {
                ImageFolder imagefolder = list.get(i);
                for (int j = 0; j < imagefolder.list.size(); j++) {
                    if (!imagefolder.list.get(j).selected) {
                        selected = false;
                        break outter;
                    }
                }
            }

            holder.iv_line_choose_group.setVisibility(View.VISIBLE);
            holder.iv_line_choose_group.setSelected(selected);
            // Kept in a separate local so the click listener below can refer to this holder. The
            // listener is replaced on each edit-mode bind, so it always uses the position bound
            // last.
            HeaderViewHolder tt = holder;
            holder.iv_line_choose_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check mark's current state decides the toggle. Every picture of every
                    // entry that has this header's dateParentId gets the new value, whether
                    // selecting or clearing.
                    boolean selected = !tt.iv_line_choose_group.isSelected();
                    tt.iv_line_choose_group.setSelected(selected);

                    long sectionId = getHeaderId(position);
                    List<DMFile> selectedFiles = new ArrayList<>();
                    for (int i = 0; i < FilePictrueViewListAdapter.this.list.size(); i++) {
                        ImageFolder imageFolder = FilePictrueViewListAdapter.this.list.get(i);
                        if (imageFolder.dateParentId != sectionId) {
                            continue;
                        }

                        for (int index = 0; index < imageFolder.list.size(); index++) {
                            MediaInfo file = imageFolder.list.get(index);
                            file.selected = selected;
                        }
                        // Every file in the group is reported, including those already in the new
                        // state, so the listener receives the complete group both when selecting
                        // and when clearing.
                        selectedFiles.addAll(imageFolder.list);
                    }
                    // Redraws the rows so that each picture's check mark follows the group change;
                    // this also rebuilds the section arrays.
                    notifyDataSetChanged();
                    if (mOnSelectChangeListener != null) {
                        mOnSelectChangeListener.OnSelectChange(selectedFiles, selected);
                    }
                }
            });
        } else {
            // Normal mode hides the group check mark and clears its state, so a recycled header
            // cannot carry a stale check into a later edit mode.
            holder.iv_line_choose_group.setVisibility(View.GONE);
            holder.iv_line_choose_group.setSelected(false);
        }

        return headerView;
    }

    // 通过position 获取列表投ID
    @Override
    public long getHeaderId(int position) {
        // StickyListHeaders places consecutive items that share this id under one header, so it
        // must match the grouping used by getSectionIndices.
        return list.get(position).getDateParentId();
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
    public long getItemId(int position) {
        // Item ids are plain positions, so they do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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

    /**
     * Links each thumbnail to its check-mark view through setIcon, which the listeners later read
     * back with getIcon. Listeners are created once per row view and fetch the bound file from the
     * view at click time, so recycled rows need no new listeners.
     */
    private void initHolder(PicHolder holder, View convertView) {
        holder.ivIcon0 = (PicImageView) convertView.findViewById(R.id.piv_line_icon0);
        holder.ivIcon1 = (PicImageView) convertView.findViewById(R.id.piv_line_icon1);
        holder.ivIcon2 = (PicImageView) convertView.findViewById(R.id.piv_line_icon2);
        holder.ivIcon3 = (PicImageView) convertView.findViewById(R.id.piv_line_icon3);

        holder.ivOperation0 = (ImageView) convertView.findViewById(R.id.iv_line_operatinobtn0);
        holder.ivOperation1 = (ImageView) convertView.findViewById(R.id.iv_line_operatinobtn1);
        holder.ivOperation2 = (ImageView) convertView.findViewById(R.id.iv_line_operatinobtn2);
        holder.ivOperation3 = (ImageView) convertView.findViewById(R.id.iv_line_operatinobtn3);

        holder.ivIcon0.setIcon(holder.ivOperation0);
        holder.ivIcon1.setIcon(holder.ivOperation1);
        holder.ivIcon2.setIcon(holder.ivOperation2);
        holder.ivIcon3.setIcon(holder.ivOperation3);

        holder.ivIcon0.setOnClickListener(new PicItemClickListener());
        holder.ivIcon1.setOnClickListener(new PicItemClickListener());
        holder.ivIcon2.setOnClickListener(new PicItemClickListener());
        holder.ivIcon3.setOnClickListener(new PicItemClickListener());

        holder.ivIcon0.setOnLongClickListener(new PicItemLongClickListener());
        holder.ivIcon1.setOnLongClickListener(new PicItemLongClickListener());
        holder.ivIcon2.setOnLongClickListener(new PicItemLongClickListener());
        holder.ivIcon3.setOnLongClickListener(new PicItemLongClickListener());
    }

    /**
     * Stores the picture on the view; PicItemClickListener and PicItemLongClickListener get it
     * back through getDMFile.
     */
    private void loadImageDate(PicImageView ivIcon0, DMFile mediaInfo) {
        ivIcon0.setDMFile(mediaInfo);
    }

    /**
     * Called after loadData2Holder has made the slot visible. In normal mode this hides the check
     * mark again whatever the picture's selected flag is.
     */
    private void loadOperatorDate(ImageView ivOperation0, boolean selected) {
        if (mMode == Mode.MODE_NORMAL) {
            ivOperation0.setVisibility(View.GONE);
            ivOperation0.setSelected(false);
        } else {
            ivOperation0.setVisibility(View.VISIBLE);
            ivOperation0.setSelected(selected);
        }
    }

    /**
     * Appends the SDK token as a query parameter before URI-encoding the whole string. Glide then
     * loads a 200x200 centre-cropped thumbnail with a cross-fade. The disk cache strategy is
     * AUTOMATIC when AndroidConfig.isMeizu() is true and RESOURCE otherwise, and
     * Downsampler.IS_USE_THUMB is set to true.
     */
    private void loadImage(ImageView ivIcon0, String path) {
        path = path + "?token=" + DMSdk.getInstance().token;
        path = FileUtil.encodeUri(path);
        if(mCurFragment!=null){
            GlideApp.with(mCurFragment)
                    .load(new GlideUrlCacheKeyByMac(path))
                    .centerCrop()
                    .transition(new DrawableTransitionOptions().crossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                    .override(200, 200)
                    .diskCacheStrategy(AndroidConfig.isMeizu() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                    .set(Downsampler.IS_USE_THUMB, true)
                    .error(R.drawable.filemanager_photo_fail)
                    .placeholder(R.drawable.ready_to_loading_image)
                    .into(ivIcon0);
        }
    }

    /**
     * Fills as many slots as the entry has pictures. Unused slots are INVISIBLE for one or two
     * pictures and GONE for the fourth slot when there are three. With zero or more than four
     * pictures no branch runs, and the recycled row keeps whatever it showed before.
     */
    private void loadData2Holder(ImageFolder item, PicHolder holder) {
        ArrayList<MediaInfo> data = item.list;
        if (data.size() == 1) {
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.INVISIBLE);
            holder.ivIcon2.setVisibility(View.INVISIBLE);
            holder.ivIcon3.setVisibility(View.INVISIBLE);
            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.INVISIBLE);
            holder.ivOperation2.setVisibility(View.INVISIBLE);
            holder.ivOperation3.setVisibility(View.INVISIBLE);

            loadImageDate(holder.ivIcon0, data.get(0));

            loadOperatorDate(holder.ivOperation0, data.get(0).selected);

            String path = FileOperationHelper.getInstance().getFullPath(data.get(0));


            loadImage(holder.ivIcon0, path);
        } else if (data.size() == 2) {
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.INVISIBLE);
            holder.ivIcon3.setVisibility(View.INVISIBLE);
            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.INVISIBLE);
            holder.ivOperation3.setVisibility(View.INVISIBLE);

            loadImageDate(holder.ivIcon0, data.get(0));

            loadOperatorDate(holder.ivOperation0, data.get(0).selected);

            String path = FileOperationHelper.getInstance().getFullPath(data.get(0));
            loadImage(holder.ivIcon0, path);

            loadImageDate(holder.ivIcon1, data.get(1));

            loadOperatorDate(holder.ivOperation1, data.get(1).selected);
            String secondPath = FileOperationHelper.getInstance().getFullPath(data.get(1));
            loadImage(holder.ivIcon1, secondPath);
        } else if (data.size() == 3) {
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.VISIBLE);
            holder.ivIcon3.setVisibility(View.GONE);
            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.VISIBLE);
            holder.ivOperation3.setVisibility(View.GONE);
            loadImageDate(holder.ivIcon0, data.get(0));
            loadOperatorDate(holder.ivOperation0, data.get(0).selected);
            String path = FileOperationHelper.getInstance().getFullPath(data.get(0));
            loadImage(holder.ivIcon0, path);

            loadImageDate(holder.ivIcon1, data.get(1));
            loadOperatorDate(holder.ivOperation1, data.get(1).selected);
            String secondPath = FileOperationHelper.getInstance().getFullPath(data.get(1));
            loadImage(holder.ivIcon1, secondPath);

            loadImageDate(holder.ivIcon2, data.get(2));
            loadOperatorDate(holder.ivOperation2, data.get(2).selected);
            String thirdPath = FileOperationHelper.getInstance().getFullPath(data.get(2));
            loadImage(holder.ivIcon2, thirdPath);
        } else if (data.size() == 4) {
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.VISIBLE);
            holder.ivIcon3.setVisibility(View.VISIBLE);
            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.VISIBLE);
            holder.ivOperation3.setVisibility(View.VISIBLE);
            loadImageDate(holder.ivIcon0, data.get(0));
            loadOperatorDate(holder.ivOperation0, data.get(0).selected);
            String path = FileOperationHelper.getInstance().getFullPath(data.get(0));
            loadImage(holder.ivIcon0, path);

            loadImageDate(holder.ivIcon1, data.get(1));
            loadOperatorDate(holder.ivOperation1, data.get(1).selected);
            String secondPath = FileOperationHelper.getInstance().getFullPath(data.get(1));
            loadImage(holder.ivIcon1, secondPath);

            loadImageDate(holder.ivIcon2, data.get(2));
            loadOperatorDate(holder.ivOperation2, data.get(2).selected);
            String thirdPath = FileOperationHelper.getInstance().getFullPath(data.get(2));
            loadImage(holder.ivIcon2, thirdPath);

            loadImageDate(holder.ivIcon3, data.get(3));
            loadOperatorDate(holder.ivOperation3, data.get(3).selected);
            String fourthPath = FileOperationHelper.getInstance().getFullPath(data.get(3));
            loadImage(holder.ivIcon3, fourthPath);
        }
    }

    /**
     * Holds the four thumbnail slots of a row and the matching check-mark views, indexed 0 to 3
     * from the first picture onward.
     */
    private class PicHolder {
        public PicImageView ivIcon0;
        public PicImageView ivIcon1;
        public PicImageView ivIcon2;
        public PicImageView ivIcon3;

        public ImageView ivOperation0;
        public ImageView ivOperation1;
        public ImageView ivOperation2;
        public ImageView ivOperation3;
    }

    class HeaderViewHolder {
        TextView text;
        ImageView iv_line_choose_group;
    }

    /**
     * The section objects are the Date strings from mSectionLetters, one for each date section.
     */
    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Clamps the index into range before the lookup. With [0,2,5], section 7 becomes 2 and returns
     * 5, and section -1 becomes 0 and returns 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    /**
     * Returns the index of the last section that starts at or before position. With [0,2,5],
     * position 3 first fails the test at i=2 and gives 1, position 0 gives 0, and position 6 never
     * fails and falls through to 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    private class PicItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // In normal mode a tap opens the pager on the tapped picture.
            if (mMode == Mode.MODE_NORMAL) {
                PicImageView iv = (PicImageView) v;
                DMFile clickedFile = iv.getDMFile();
                ArrayList<DMFile> allFiles = new ArrayList<>();

                // Flattens the pictures in list order so that the index found below matches the
                // order the pager receives.
                for (ImageFolder folder : list) {
                    for (DMFile file : folder.list) {
                        allFiles.add(file);
                    }
                }

                // indexOf finds the tapped file through DMFile.equals.
                int pos = allFiles.indexOf(clickedFile);
                // The position and the flattened list go to the pager through static fields of
                // FileOperationHelper, not the bundle, and both are set before the dialog is
                // created.
                FileOperationHelper.imgPostionInAll = pos;
                FileOperationHelper.mGroupDatas = allFiles;
                Bundle bundle = new Bundle();
                // Tells the pager which screen opened it, using the IS_FROM_FileExplorerView
                // constant.
                bundle.putInt("cn.dm.longsys.library.imagereader.universalimageloader.IMAGE_FROM", ImagePagerDialogFragment.IS_FROM_FileExplorerView);
                imagePagerDialogFragment = ImagePagerDialogFragment.newInstance(bundle);

                // The context must be an activity that is both a SupportActivity and a
                // FragmentActivity, or these casts throw. The target fragment is set only when a
                // MainFragment is found.
                MainFragment fragment =
                        ((MainFragment) ((SupportActivity) context).findFragment(MainFragment.class));
                if (fragment != null) {
                    imagePagerDialogFragment.setTargetFragment(fragment, 0);
                }

                imagePagerDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "ImagePagerDialogFragment");
            } else {
                // In edit mode a tap flips this one picture and updates its check mark directly,
                // without notifying the adapter.
                PicImageView iv = (PicImageView) v;
                DMFile dmFile = iv.getDMFile();
                boolean selected = !dmFile.isSelected();
                dmFile.setSelected(selected);
                ImageView icon = iv.getIcon();
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setSelected(selected);
                }

                List<DMFile> selectedDatas = new ArrayList<>();
                selectedDatas.add(dmFile);
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.OnSelectChange(selectedDatas, dmFile.selected);
                }
            }
        }
    }

    private class PicItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // A normal-mode long press broadcasts a LongClickEvent on RxBus. Only when a listener
            // exists does it then report MODE_EDIT, report the pressed picture as selected, and
            // mark it and its check mark.
            if (mMode == Mode.MODE_NORMAL) {
                PicImageView iv = (PicImageView) v;
                DMFile dmFile = iv.getDMFile();
                List<DMFile> selectedDatas = new ArrayList<>();
                selectedDatas.add(dmFile);
                RxBus.getDefault().send(new FileManagerDirView.LongClickEvent());
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.OnModeChange(Mode.MODE_EDIT);
                    mOnSelectChangeListener.OnSelectChange(selectedDatas, true);
                    dmFile.setSelected(true);
                    ImageView icon = iv.getIcon();
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setSelected(true);
                    }
                }
                // The long press is consumed in normal mode so no tap follows it.
                return true;
            }
            // Not consuming the long press in edit mode lets Android handle the release as an
            // ordinary tap, which toggles the picture through PicItemClickListener.
            return false;
        }
    }

    /**
     * Receives mode requests from a long press, and receives selection changes as a batch of files
     * together with the state they were all set to.
     */
    public interface OnSelectOrModeChangeListener {
        void OnModeChange(Mode mode);

        void OnSelectChange(List<DMFile> selectedDatas, boolean selected);
    }

}
