/*
 * Flattens a list of TaskType groups of upload tasks into one ListView, where each group takes
 * size() rows: its first row is a header whose item is a CharSequence, and the rest are TaskList
 * entries. getCount, getItem and getItemViewType each walk the groups with a running offset to map
 * a flat position to a group and an index within it. Item rows are drawn by status string, and
 * tapping a row's progress button sends a pause, start or retry request on an IO thread. Selection
 * is shared through the static isEditModeUp and task_ids, and each change is pushed to static
 * views on UpLoadTaskFragment and TaskListActivity.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenribex.nasi.R;
import com.zenribex.nasi.event.TaskEvent;
import com.zenribex.nasi.model.TaskList;
import com.zenribex.nasi.model.TaskType;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.ui.TaskListActivity;
import com.zenribex.nasi.ui.UpLoadTaskFragment;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.view.ButtonCircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpLoadTaskListAdaper extends BaseAdapter {
    /**
     * The two view types are 0 and 1, which fits the range 0 to getViewTypeCount() - 1 that the
     * list requires of getItemViewType.
     */
    public final static int TYPE_ITEM = 1;
    public final static int TYPE_HEADER = 0;
    /**
     * setData clears and refills this list in place, so with the two-argument constructor it
     * empties and rewrites the list the caller passed in.
     */
    private List<TaskType> mList = new ArrayList<TaskType>();
    private LayoutInflater inflater;


    /**
     * Static, so it is shared by every adapter instance; while true, every item row shows the
     * selection button and hides the progress button whatever its status.
     */
    public static boolean isEditModeUp = false;
    private Context context;
    /**
     * Holds the parsed ids of the selected rows, shared statically; its size drives the delete
     * button and the title count.
     */
    public static List<Long> task_ids=new ArrayList<>();
    /**
     * Starts with the empty list created above; rows appear only after setData.
     */
    public UpLoadTaskListAdaper(Context context) {
           inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public UpLoadTaskListAdaper(Context context, List<TaskType> list) {
        mList = list;
       inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is the sum of the group sizes, for example groups of 3 and 2 give 5 rows;
        // a null list gives 0.
        int totalCount = 0;
        if (mList != null) {
            for (TaskType object : mList) {
                totalCount += object.size();
            }
        }
        return totalCount;
    }

    /**
     * A null or empty argument leaves the adapter empty, but the list is still told to refresh.
     */
    public void setData(List<TaskType> list) {
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // For groups of sizes 3 and 2, position 4 fails 4 - 0 < 3, the offset becomes 3, then 4 -
        // 3 = 1 < 2 returns item 1 of the second group; a position past the end returns null.
        int index = 0;
        for (TaskType object : mList) {
            if ((position - index) < object.size()) {
                return object.getItem(position - index);
            }
            index += object.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a task when setData reorders the rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled convertView only ever comes from the same view type, so its tag holds a
        // ViewHolder with that branch's fields filled in.
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.baidu_task_list_tiltle, parent, false);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.baidu_task_title);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The header entry at offset 0 of a group is used directly as the title text.
                CharSequence str = (CharSequence) getItem(position);
                viewHolder.title.setText(str);
            }
            break;
            case TYPE_ITEM: {
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.baidu_task_list_item, parent, false);
                    viewHolder.mPlaying = (ImageView) convertView.findViewById(R.id.iv_playing);
                    viewHolder.mFileIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    viewHolder.mFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                    viewHolder.mFileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
                    viewHolder.mFileDate = (TextView) convertView.findViewById(R.id.tv_file_date);
                    viewHolder.mUpperText = (TextView) convertView.findViewById(R.id.tv_upper_name);
                    viewHolder.mSelectedButton = (ImageView) convertView.findViewById(R.id.cb_file);
                    viewHolder.mGoImage = (ButtonCircleProgressBar) convertView.findViewById(R.id.img_arrow);
                    viewHolder.tvFileSpeed=(TextView) convertView.findViewById(R.id.tv_file_speed);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                final TaskList item = (TaskList) getItem(position);
                viewHolder.mFileName.setText(item.getName());
                // The name visibility and the size colour are reset on every bind, because a
                // recycled row may still carry the red text of status "6".
                viewHolder.mFileName.setVisibility(View.VISIBLE);
                viewHolder.mFileSize.setTextColor(context.getResources().getColor(R.color.file_item_others_color));

                // Statuses "1" through "6" each set the visibility of all five status views, so a
                // row recycled from another status shows no leftovers.
                if ("5".equals(item.getStatus())) {//上传成功
                    viewHolder.mSelectedButton.setVisibility(View.VISIBLE);
                    viewHolder.mGoImage.setVisibility(View.GONE);
                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                    viewHolder.tvFileSpeed.setText(FileInfoUtils.getLegibilityFileSize(item.getSize()));
                    viewHolder.mFileSize.setVisibility(View.GONE);
                    viewHolder.mFileDate.setVisibility(View.GONE);
                    viewHolder.tvFileSpeed.setVisibility(View.VISIBLE);
                } else if ("1".equals(item.getStatus())) {//等待上传
                    viewHolder.mGoImage.setVisibility(View.GONE);
                    viewHolder.mSelectedButton.setVisibility(View.GONE);
                    viewHolder.mFileSize.setVisibility(View.VISIBLE);
                    viewHolder.mFileSize.setText(context.getString(R.string.DM_Netdisk_Task_Transfer_Waiting));
                    viewHolder.mFileDate.setVisibility(View.GONE);
                    viewHolder.tvFileSpeed.setVisibility(View.GONE);
                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("2".equals(item.getStatus())) {
                    viewHolder.mGoImage.setVisibility(View.GONE);
                    viewHolder.mSelectedButton.setVisibility(View.GONE);
                    viewHolder.mFileSize.setVisibility(View.GONE);
                    viewHolder.mFileDate.setVisibility(View.GONE);
                    viewHolder.tvFileSpeed.setVisibility(View.GONE);
                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("3".equals(item.getStatus())) {//上传中
                    viewHolder.mGoImage.setVisibility(View.VISIBLE);
                    viewHolder.mGoImage.setStatus(ButtonCircleProgressBar.Status.Starting);
                    // Progress is a percentage, for example 250 of 1000 bytes gives 25; a size of
                    // 0 gives 0 so there is no division by zero.
                    if (item.getSize() != 0) {
                        viewHolder.mGoImage.setProgress((int) (item.getCurrent_size() * 100 / item.getSize()));
                    } else {
                        viewHolder.mGoImage.setProgress(0);
                    }
                    viewHolder.mSelectedButton.setVisibility(View.GONE);
                    viewHolder.mFileSize.setVisibility(View.VISIBLE);
                    viewHolder.mFileDate.setVisibility(View.VISIBLE);
                    viewHolder.mFileSize.setText(FileInfoUtils.getLegibilityFileSize(item.getCurrent_size()));
                    viewHolder.mFileDate.setText("/" + FileInfoUtils.getLegibilityFileSize(item.getSize()));
                    viewHolder.tvFileSpeed.setVisibility(View.VISIBLE);
                    // Speed is shown as a readable size followed by "/s".
                    viewHolder.tvFileSpeed.setText(FileInfoUtils.getLegibilityFileSize(item.getSpeed()) + "/s");
                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("4".equals(item.getStatus())) {//上传暂停
                    viewHolder.mGoImage.setVisibility(View.VISIBLE);
                    viewHolder.mGoImage.setStatus(ButtonCircleProgressBar.Status.End);
                    if (item.getSize() != 0) {
                        viewHolder.mGoImage.setProgress((int) (item.getCurrent_size() * 100 / item.getSize()));
                    } else {
                        viewHolder.mGoImage.setProgress(0);
                    }
                    viewHolder.mSelectedButton.setVisibility(View.GONE);
                    viewHolder.mFileSize.setText(context.getString(R.string.DM_Netdisk_Task_Transfer_Pause));
                    viewHolder.mFileDate.setText("/" + FileInfoUtils.getLegibilityFileSize(item.getSize()));
                    viewHolder.tvFileSpeed.setVisibility(View.GONE);
                    viewHolder.mFileSize.setVisibility(View.VISIBLE);
                    viewHolder.mFileDate.setVisibility(View.VISIBLE);
                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("6".equals(item.getStatus())) {//上传失败
                    viewHolder.mGoImage.setVisibility(View.VISIBLE);
                    viewHolder.mGoImage.setStatus(ButtonCircleProgressBar.Status.End);
                    viewHolder.mGoImage.setProgress(0);
                    viewHolder.mSelectedButton.setVisibility(View.GONE);
                    viewHolder.mFileSize.setText(context.getString(R.string.DM_Netdisk_Task_Transfer_Exception));
                    viewHolder.mFileSize.setVisibility(View.VISIBLE);
                    // This red colour stays only until the next bind, which sets the normal colour
                    // again before the status branches run.
                    viewHolder.mFileSize.setTextColor(context.getResources().getColor(R.color.text_color_red));

                    viewHolder.mFileDate.setVisibility(View.GONE);
                    viewHolder.tvFileSpeed.setVisibility(View.GONE);
                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("7".equals(item.getStatus())) {
                     // Only this branch hides the file name. It is made visible again on every
                     // bind before the status branches.
                     viewHolder.mFileName.setVisibility(View.GONE);
                }
                // Applied after the status branch so that edit mode wins over the visibility that
                // branch chose.
                if (isEditModeUp) {
                    viewHolder.mSelectedButton.setVisibility(View.VISIBLE);
                    viewHolder.mGoImage.setVisibility(View.GONE);
                }

                // A category outside "1" to "7" sets no icon, so the row keeps whatever icon the
                // view already had.
                if ("1".equals(item.getCategory())) {//视频
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_video);
                } else if ("2".equals(item.getCategory())) {//音乐
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_music);
                } else if ("3".equals(item.getCategory())) {//图片
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_image);
                } else if ("4".equals(item.getCategory())) {//文档
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_doc);
                } else if ("5".equals(item.getCategory())) {//应用
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_apk);
                } else if ("6".equals(item.getCategory())) {//其他
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_other);
                } else if ("7".equals(item.getCategory())) {//种子
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_nhpa_torrent);
                }

                // Listeners are set again on every bind, so they capture the item now shown and
                // replace the one left by a recycled row.
                viewHolder.mGoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        operateSingleTask(item.getTask_id(), item.getStatus());
                    }
                });

                // The first tap outside edit mode posts "openUploadEditMode" and then selects the
                // row in the same tap.
                viewHolder.mSelectedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isEditModeUp) {
                            EventBus.getDefault().post(new TaskEvent("openUploadEditMode"));
                        }

                        // The flag lives on the TaskList item, so it survives view recycling and
                        // is restored by setSelected on each bind.
                        item.setSelected(!item.isSelected());
                        viewHolder.mSelectedButton.setSelected(item.isSelected());
                        if (item.isSelected()) {
                            // Long.parseLong throws NumberFormatException on a non-numeric task
                            // id. In the remove below, the primitive long is boxed to Long, so
                            // remove(Object) drops the first equal value rather than treating it
                            // as an index.
                            task_ids.add(Long.parseLong(item.getTask_id()));
                        } else {
                            task_ids.remove(Long.parseLong(item.getTask_id()));
                        }
                        // The delete button is enabled exactly when at least one task is selected.
                        if (task_ids.size() == 0) {
                            UpLoadTaskFragment.btnDeleteTask.setEnabled(false);
                        } else {
                            UpLoadTaskFragment.btnDeleteTask.setEnabled(true);
                        }
                        TaskListActivity.tvTitle.setText("已选" + task_ids.size());
                    }
                });

            }
            break;
        }
        return convertView;
    }

    /**
     * Maps the row status to an action code: "3" gives "1" (pause), "4" gives "2" (start), "6"
     * gives "4" (retry); any other status leaves action null, which string concatenation writes
     * into the URL as "null".
     */
    private void operateSingleTask(final String task_ids, String status) {
        final String action;

        if ("3".equals(status)) {
            action = "1";//暂停
        } else if ("4".equals(status)) {
            action = "2";//开始
        } else if ("6".equals(status)) {
            action = "4";//重试
        } else {
            action = null;
        }
        // subscribeOn puts the blocking getSync call on an IO thread wherever it sits in the
        // chain, and observeOn sends the result back to the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=operate&clienttype=111&channel=airdisk&access_token=" +
                        OkHttpUtils.access_token + "&device_id=" + OkHttpUtils.device_id + "&task_id=" + task_ids + "&action=" + action);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {

            // All three callbacks are empty, so the result is not used and the row changes only
            // when the adapter is given new data.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String result) {

            }
        });

    }

    /**
     * One holder class serves both row types; header rows fill only title, and item rows fill the
     * rest.
     */
    private class ViewHolder {
        public ProgressBar storageProgress;
        public TextView title;
        public TextView mFileName;
        public TextView mFileSize;
        public TextView mFileDate;
        public TextView mUpperText;
        public ImageView mPlaying;
        public ImageView mSelectedButton;
        public ImageView mFileIcon;
        public TextView tvFileSpeed;
        public ButtonCircleProgressBar mGoImage;
    }

    @Override
    public int getItemViewType(int position) {
        // For groups of sizes 3 and 2, positions 0 and 3 are headers and positions 1, 2 and 4 are
        // items; a position past the last group start also counts as an item.
        int index = 0;
        for (TaskType object : mList) {
            // the first entry of each group is its header
            int currentPosition = position - index;
            if (currentPosition == 0) {
                return TYPE_HEADER;
            }
            index += object.size();
        }
        return TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they cannot be clicked or selected.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, which is how headers are
        // kept out of clicks.
        return false;
    }


}
