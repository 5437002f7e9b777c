/*
 * Shows download tasks in a ListView as groups, each a header row followed by task rows. A flat
 * list position is mapped onto the TaskType groups by walking them and subtracting their sizes,
 * and the same walk decides whether a position is a header. Task rows show their status code
 * through a circular progress button, a selection checkbox and size or speed texts. Tapping the
 * progress button sends an operate request for that task on an IO thread. Tapping the checkbox
 * toggles the task, records its id in the static task_ids list, and updates the delete button and
 * title held as static views of DownLoadTaskFragment and TaskListActivity.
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
import com.zenribex.nasi.ui.DownLoadTaskFragment;
import com.zenribex.nasi.ui.TaskListActivity;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.view.ButtonCircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownLoadTaskListAdaper extends BaseAdapter {
    /**
     * Groups in display order; each group's size counts all of its rows, header included, since
     * getCount sums those sizes and getItemViewType treats each group's first row as its header.
     */
    private List<TaskType> mList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * One holder type serves both row kinds and is stored in the row view's tag; header rows fill
     * only title, and task rows fill the other views.
     */
    private class ViewHolder {
        public TextView title;
        public ImageView mPlaying;
        public ImageView mFileIcon;
        public TextView mFileName;
        public TextView mFileSize;
        public TextView mFileDate;
        public TextView mUpperText;
        public ImageView mSelectedButton;
        public ButtonCircleProgressBar mGoImage;
        public ProgressBar storageProgress;
        public TextView tvFileSpeed;
    }

    /**
     * These values must stay within 0 to getViewTypeCount() - 1, because ListView uses them to
     * sort its reusable views by type.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Shared by every instance and read on each bind and each checkbox tap; while true, task rows
     * show the checkbox instead of the progress button whatever their status.
     */
    public static boolean isEditModeDown = false;
    /**
     * Ids of the checked tasks, static so that other classes can read them; checkbox taps in this
     * adapter add and remove entries.
     */
    public static List<Long> task_ids = new ArrayList<>();

    public DownLoadTaskListAdaper(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so setData later clears and refills that
     * same list.
     */
    public DownLoadTaskListAdaper(Context context, List<TaskType> mList) {
        this.mList = mList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows. For example, groups of sizes 3 and 2 give 5 rows, with
        // headers at positions 0 and 3.
        int count = 0;
        if (mList != null) {
            for (TaskType classify : mList) {
                count += classify.size();
            }
        }
        return count;
    }

    /**
     * Refills the existing list instead of replacing the reference. Null or empty input leaves the
     * adapter with no rows, and notifyDataSetChanged makes the ListView rebind its visible rows.
     */
    public void setData(List<TaskType> taskInfos) {
        mList.clear();
        if (taskInfos != null && taskInfos.size() > 0) {
            mList.addAll(taskInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Tracks the position where the current group starts. With sizes 3 and 2, position 4
        // misses the first group (index 4 is not below 3) and then gives index 4 - 3 = 1 in the
        // second, its first row after the header. Positions at or past getCount return null.
        int currentPosition = 0;
        for (TaskType classify : mList) {
            int size = classify.size();
            int index = position - currentPosition;
            if (index < size) {
                return classify.getItem(index);
            }
            currentPosition += size;
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 标题头和内容
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_HEADER only when the position is exactly the first row of some group. With
        // sizes 3 and 2, positions 0 and 3 are headers and all others are items. The loop always
        // walks every group rather than stopping once it passes the position.
        int currentPosition = 0;
        for (TaskType classify : mList) {
            int size = classify.size();
            if (position - currentPosition == 0) { // 当前是标题头
                return TYPE_HEADER;
            } else { // 内容
                currentPosition += size;
            }
        }
        return TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // 树枝不能点，点击无效果
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are therefore disabled, so the ListView delivers no item clicks for them.
        return getItemViewType(position) != TYPE_HEADER; // 返回true 点击树枝时
        // 才有点击课应效果
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // ListView only passes back a convertView of the same view type, so each branch can cast
        // the tag to a ViewHolder whose views for that type are already set.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    view = inflater.inflate(R.layout.baidu_task_list_tiltle,
                            parent, false);
                    viewHolder.title = (TextView) view
                            .findViewById(R.id.baidu_task_title);
                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }
                // The header row needs the group's item at index 0 to be text, because it is cast
                // to CharSequence here.
                viewHolder.title.setText((CharSequence) getItem(position));
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    view = inflater.inflate(R.layout.baidu_task_list_item,
                            parent, false);
                    viewHolder.mPlaying =
                            (ImageView) view.findViewById(R.id.iv_playing);
                    viewHolder.mFileIcon =
                            (ImageView) view.findViewById(R.id.iv_icon);
                    viewHolder.mFileName =
                            (TextView) view.findViewById(R.id.tv_file_name);
                    viewHolder.mFileSize =
                            (TextView) view.findViewById(R.id.tv_file_size);
                    viewHolder.mFileDate =
                            (TextView) view.findViewById(R.id.tv_file_date);
                    viewHolder.mUpperText =
                            (TextView) view.findViewById(R.id.tv_upper_name);
                    viewHolder.mSelectedButton =
                            (ImageView) view.findViewById(R.id.cb_file);
                    viewHolder.mGoImage =
                            (ButtonCircleProgressBar) view.findViewById(R.id.img_arrow);
                    viewHolder.tvFileSpeed = (TextView) view.findViewById(R.id.tv_file_speed);

                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }

                // Every non-header row must hold a TaskList. The variable is final so that the
                // click listeners below can capture this row's task.
                final TaskList item = (TaskList) getItem(position);

                viewHolder.mFileName.setText(item.getName());
                // Shown again on every bind because status 7 hides the name, and this view may be
                // reused for another task.
                viewHolder.mFileName.setVisibility(View.VISIBLE);

                // The default colour is restored first because the failed branch turns this text
                // red, and a reused view would keep that colour.
                viewHolder.mFileSize.setTextColor(context.getResources().getColor(R.color.file_item_others_color));
                // Status is a string code compared with equals, so a null status matches no
                // branch. In the 5 branch the speed field shows the total size, and the checkbox
                // takes the place of the progress button.
                if ("5".equals(item.getStatus())) {
                    viewHolder.mSelectedButton.setVisibility(View.VISIBLE);

                    viewHolder.mGoImage.setVisibility(View.GONE);

                    viewHolder.mSelectedButton.setSelected(item.isSelected());

                    viewHolder.tvFileSpeed.setText(FileInfoUtils.getLegibilityFileSize(item.getSize()));
                    viewHolder.mFileSize.setVisibility(View.GONE);
                    viewHolder.mFileDate.setVisibility(View.GONE);
                    viewHolder.tvFileSpeed.setVisibility(View.VISIBLE);
                } else if ("1".equals(item.getStatus())) {// 任务等待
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

                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("3".equals(item.getStatus())) {// 任务运行
                    viewHolder.mGoImage.setVisibility(View.VISIBLE);
                    viewHolder.mGoImage.setStatus(ButtonCircleProgressBar.Status.Starting);
                    // The percentage is computed as current * 100 / size before the cast. For
                    // example, 512 of 2048 gives 51200 / 2048 = 25. A size of 0 shows 0 instead of
                    // dividing.
                    if (item.getSize() != 0)
                        viewHolder.mGoImage.setProgress((int) (item.getCurrent_size() * 100 / item.getSize()));
                    else viewHolder.mGoImage.setProgress(0);
                    viewHolder.mSelectedButton.setVisibility(View.GONE);

                    viewHolder.mFileSize.setVisibility(View.VISIBLE);
                    viewHolder.mFileDate.setVisibility(View.VISIBLE);
                    viewHolder.mFileSize.setText(FileInfoUtils.getLegibilityFileSize(item.getCurrent_size()));
                    viewHolder.mFileDate.setText("/" + FileInfoUtils.getLegibilityFileSize(item.getSize()));
                    viewHolder.tvFileSpeed.setVisibility(View.VISIBLE);
                    viewHolder.tvFileSpeed.setText(FileInfoUtils.getLegibilityFileSize(item.getSpeed()) + "/s");

                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("4".equals(item.getStatus())) {// 任务暂停
                    viewHolder.mGoImage.setVisibility(View.VISIBLE);
                    // Paused rows show the same percentage as running ones, but with the End state
                    // and no speed.
                    viewHolder.mGoImage.setStatus(ButtonCircleProgressBar.Status.End);
                    if (item.getSize() != 0)
                        viewHolder.mGoImage.setProgress((int) (item.getCurrent_size() * 100 / item.getSize()));
                    else viewHolder.mGoImage.setProgress(0);
                    viewHolder.mSelectedButton.setVisibility(View.GONE);

                    viewHolder.mFileSize.setText(context.getString(R.string.DM_Netdisk_Task_Transfer_Pause));
                    viewHolder.mFileDate.setText("/" + FileInfoUtils.getLegibilityFileSize(item.getSize()));
                    viewHolder.tvFileSpeed.setVisibility(View.GONE);
                    viewHolder.mFileSize.setVisibility(View.VISIBLE);
                    viewHolder.mFileDate.setVisibility(View.VISIBLE);

                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("6".equals(item.getStatus())) {// 任务失败
                    // Failed rows set progress to 0 and show the exception text in red.
                    viewHolder.mGoImage.setVisibility(View.VISIBLE);
                    viewHolder.mGoImage.setStatus(ButtonCircleProgressBar.Status.End);
                    viewHolder.mGoImage.setProgress(0);
                    viewHolder.mSelectedButton.setVisibility(View.GONE);

                    viewHolder.mFileSize.setText(context.getString(R.string.DM_Netdisk_Task_Transfer_Exception));
                    viewHolder.mFileSize.setTextColor(context.getResources().getColor(R.color.text_color_red));
                    viewHolder.mFileSize.setVisibility(View.VISIBLE);
                    viewHolder.mFileDate.setVisibility(View.GONE);
                    viewHolder.tvFileSpeed.setVisibility(View.GONE);

                    viewHolder.mSelectedButton.setSelected(item.isSelected());
                } else if ("7".equals(item.getStatus())) {
                    viewHolder.mFileName.setVisibility(View.GONE);
                }

                // Applied after the status branches so that edit mode overrides what they set for
                // the checkbox and the progress button.
                if (isEditModeDown) {
                    viewHolder.mSelectedButton.setVisibility(View.VISIBLE);
                    viewHolder.mGoImage.setVisibility(View.GONE);
                }

                // Category codes 1 to 7 each pick a type icon.
                if ("1".equals(item.getCategory())) {
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_video);
                } else if ("2".equals(item.getCategory())) {
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_music);
                } else if ("3".equals(item.getCategory())) {
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_image);
                } else if ("4".equals(item.getCategory())) {
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_doc);
                } else if ("5".equals(item.getCategory())) {
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_apk);
                } else if ("6".equals(item.getCategory())) {
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_other);
                } else if ("7".equals(item.getCategory())) {// BT任务
                    viewHolder.mFileIcon.setImageResource(R.drawable.bt_nhpa_torrent);
                }

                // Listeners are set again on every bind so that a reused view acts on the task it
                // now shows, not the one it was first built for.
                viewHolder.mGoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operateSingleTask(item.getTask_id(), item.getStatus());
                    }
                });

                final ViewHolder finalHolder = viewHolder;
                // finalHolder lets the listener update this row's own checkbox.
                viewHolder.mSelectedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap outside edit mode first asks, through EventBus, for edit mode to
                        // open; the toggle below still applies to this same tap.
                        if (!isEditModeDown) {
                            EventBus.getDefault().post(new TaskEvent("openDownloadEditMode"));
                        }
                        // Selection state lives on the TaskList, so it survives view reuse and is
                        // read back on the next bind.
                        item.setSelected(!item.isSelected());
                        finalHolder.mSelectedButton.setSelected(item.isSelected());

                        if (item.isSelected()) {
                            task_ids.add(Long.parseLong(item.getTask_id()));
                        } else {
                            // Removes one entry equal to this id. The id string must parse as a
                            // long, both here and when it is added, or parseLong throws.
                            task_ids.remove(Long.valueOf(Long.parseLong(item.getTask_id())));
                        }
                        // The delete button is enabled only while at least one task id is
                        // recorded.
                        if (task_ids.size() == 0) {
                            DownLoadTaskFragment.btnDeleteTask.setEnabled(false);
                        } else {
                            DownLoadTaskFragment.btnDeleteTask.setEnabled(true);
                        }

                        // The title shows the count of selected tasks, for example 已选2 after two
                        // tasks are checked.
                        TaskListActivity.tvTitle.setText("已选" + task_ids.size());
                    }
                });
                break;
            // Not reached, because getItemViewType only returns the two types handled above.
            default:
                view = convertView;
                break;
        }
        return view;
    }


    /**
     * Turns the row's status into an operate action and sends it for that task id: running (3)
     * sends 1, paused (4) sends 2 and failed (6) sends 4.
     */
    private void operateSingleTask(final String taskId, final String status) {

        // 根据当前任务状态决定发送给服务端的操作
        String action = null;
        if ("3".equals(status)) {
            action = "1";
        } else if ("4".equals(status)) {
            action = "2";
        } else if ("6".equals(status)) {
            action = "4";
        }

        final String finalAction = action;
        // subscribeOn moves the blocking request in call onto an IO thread, and observeOn delivers
        // the results on the main thread. The subscriber leaves the response, completion and any
        // error unused.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                subscriber.onNext(OkHttpUtils.getSync(OkHttpUtils.url
                        + "/rest/2.0/xpan/nas?method=operate&clienttype=111&channel=airdisk"
                        + "&access_token=" + OkHttpUtils.access_token + "&device_id=" + OkHttpUtils.device_id + "&task_id=" + taskId + "&action=" + finalAction));
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String voids) {
                    }
                });
    }
}
