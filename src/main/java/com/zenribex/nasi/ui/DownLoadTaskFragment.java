/*
 * Shows download tasks in two titled groups and keeps them current by polling a remote progress
 * list. onResume starts a Timer that calls getList every 2500 ms. Each fetch runs on an io thread
 * and is handled on the main thread. There it is parsed, ordered by recordSort on the first
 * non-empty result and by sortBy afterwards, and handed to the adapter. Selected ids live in the
 * adapter's static task_ids, which item clicks, selectAllTaskId and clearAllTaskId change. The
 * delete button confirms, then operateMultiTask sends those ids in one batch request. Edit-mode,
 * task-count and finish events go out over EventBus.
 */
package com.zenribex.nasi.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.DownLoadTaskListAdaper;
import com.zenribex.nasi.event.TaskEvent;
import com.zenribex.nasi.model.FinishEvent;
import com.zenribex.nasi.model.TaskList;
import com.zenribex.nasi.model.TaskType;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownLoadTaskFragment extends Fragment {

    private static final String KEY = "title"; //title 参数的 key
    public static Button btnDeleteTask;
    private ViewGroup mLoadingView;
    private ListView listView;
    private LinearLayout bottom;
    /**
     * Created eagerly so the first onResume can schedule on it; stopTimer cancels it and sets it
     * to null, and startTimer then builds a new one, because a cancelled Timer cannot take new
     * tasks.
     */
    private Timer timer = new Timer(); //用来不断拉取任务列表
    public DownLoadTaskListAdaper adaper;
    /**
     * Task ids in the order they are shown, kept for the life of the fragment so each later fetch
     * keeps the order of the first one.
     */
    private List<String> sort = new ArrayList<>();
    /**
     * Tasks from the latest fetch, with selection flags restored from task_ids.
     */
    private List<TaskList> data = new ArrayList<>();
    /**
     * Scratch list that recordSort and sortBy refill group by group and clear when done.
     */
    private List<TaskList> sortedData = new ArrayList<>();
    /**
     * The groups given to the adapter; recordSort and sortBy always build exactly two of them.
     */
    private List<TaskType> sortedDataWithTitle = new ArrayList<>();
    private TextView mEmptyText;
    private LinearLayout mEmptyLayout;
    private FrameLayout.LayoutParams lp;
    /**
     * Stays true until the first fetch that returns at least one task.
     */
    private boolean isFirst = true;
    private int countFailTask;
    /**
     * True while polling is active; getList only pushes data to the adapter when this is set, so a
     * reply that arrives after stopTimer leaves the list alone.
     */
    private boolean isStarting = true;
    /**
     * Not a count: recordSort and sortBy set it to 1 when either group holds a task, and it is 0
     * otherwise.
     */
    private int countAllTask;
    Dialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        mLoadingView = view.findViewById(R.id.loading);
        listView = view.findViewById(R.id.list);
        bottom = view.findViewById(R.id.bottom);
        mEmptyText = view.findViewById(R.id.emptyTextView);
        mEmptyLayout = view.findViewById(R.id.emptyRl);

        // Stored in a static field, so code outside this instance can reach the same button.
        btnDeleteTask = view.findViewById(R.id.btn_delect_baidu);
        btnDeleteTask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageDialog dialogPortrait = new MessageDialog(getActivity());
                dialogPortrait.setTitleContent(getString(R.string.DM_setting_getotaupgrade_successful_tips));
                dialogPortrait.setMessage(getString(R.string.DM_Netdisk_Task_Multiselect_Delete_Dlog_Tips));
                dialogPortrait.setLeftBtn(getString(R.string.DM_Verysync_Notset_Tip_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialogPortrait.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs before the event is posted; operateMultiTask copies and clears the
                        // selection itself and sends its request on an io thread.
                        operateMultiTask();
                        EventBus.getDefault().post(new TaskEvent("download"));
                    }
                });
                dialogPortrait.show();

            }
        });

        adaper = new DownLoadTaskListAdaper(getActivity());
        listView.setAdapter(adaper);

        // Every new view starts out of edit mode, because the flag is static and may still be set
        // from an earlier view.
        DownLoadTaskListAdaper.isEditModeDown = false;
        // A copy of the list's own layout params, which setMargin and closeMargin change and apply
        // again.
        lp = new FrameLayout.LayoutParams(listView.getLayoutParams());
        //监听选中事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int itemViewType = adaper.getItemViewType(position);
                int realPosition = position;
                // Only rows of view type 1 are handled, and only in edit mode; other rows ignore
                // taps.
                switch (itemViewType) {
                    case 1:
                        TaskList item = (TaskList) adaper.getItem(realPosition);
                        if (DownLoadTaskListAdaper.isEditModeDown) {
                            item.setSelected(!item.isSelected());
                            // The row's check box is updated at once, so the list does not have to
                            // be rebuilt.
                            view.findViewById(R.id.cb_file).setSelected(item.isSelected());
                            if (item.isSelected()) {
                                DownLoadTaskListAdaper.task_ids.add(Long.parseLong(item.getTask_id()));
                            } else {
                                // Removes the boxed id by value, the same kind of object that was
                                // added.
                                DownLoadTaskListAdaper.task_ids.remove(Long.valueOf(Long.parseLong(item.getTask_id())));
                            }

                            // With nothing selected the delete button is turned off, so an empty
                            // batch cannot be confirmed.
                            if (DownLoadTaskListAdaper.task_ids.size() == 0) {//如果数据为空，
                                btnDeleteTask.setEnabled(false);
                            } else {
                                btnDeleteTask.setEnabled(true);
                            }


                            //显示已选几个
                            TaskListActivity.tvTitle.setText("已选" + DownLoadTaskListAdaper.task_ids.size());
                        }
                        break;
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int itemViewType = adaper.getItemViewType(position);
                switch (itemViewType) {
                    case 1:
                        //显示bottombar 打开多选
                        if (!DownLoadTaskListAdaper.isEditModeDown) {
                            // Edit mode is not switched on here; the event is posted and whatever
                            // receives it opens the bottom bar. A long press while already editing
                            // does nothing.
                            EventBus.getDefault().post(new TaskEvent("openDownloadEditMode"));
                        }
                        break;
                }
                // Returns false, so the long press is not marked as consumed.
                return false;
            }
        });
        return view;
    }

    private void showProgessDialog() {

        progressDialog = new Dialog(getActivity());
        progressDialog.setContentView(R.layout.dialog_task_prograss);
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed at 600 by 600 pixels with 0.9 alpha. It cannot be cancelled by the user;
        // operateMultiTask dismisses it in both onNext and onError.
        lp.width = 600;
        lp.height = 600;
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        progressDialog.show();
    }

    public void setMargin() {
        bottom.setVisibility(View.VISIBLE);
        // A 150-pixel bottom margin keeps the last rows from sitting under the bar that is now
        // shown.
        lp.setMargins(0, 0, 0, 150);
        listView.setLayoutParams(lp);
    }

    public void closeMargin() {
        bottom.setVisibility(View.GONE);
        lp.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(lp);
    }

    /**
     * Stores the title in the arguments under KEY.
     */
    public static DownLoadTaskFragment newInstance(String title) {
        DownLoadTaskFragment fragment = new DownLoadTaskFragment();
        final Bundle args = new Bundle();
        args.putString(KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling runs from onResume until onStop, so a fragment that is not visible makes no
        // requests.
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    public void selectAllTaskId() {
        DownLoadTaskListAdaper.task_ids.clear();
        // Entry 0 of each group is skipped, and entries from index 1 on are treated as TaskList
        // rows. Example: groups of sizes 4 and 2 select 3 + 1 = 4 tasks.
        for (int i = 0; i < sortedDataWithTitle.size(); i++) {
            for (int j = 1; j < sortedDataWithTitle.get(i).size(); j++) {
                ((TaskList) sortedDataWithTitle.get(i).getItem(j)).setSelected(true);
                DownLoadTaskListAdaper.task_ids.add(Long.parseLong(((TaskList) sortedDataWithTitle.get(i).getItem(j)).getTask_id()));
            }
        }
        // The groups are passed again so the adapter redraws every check box.
        adaper.setData(sortedDataWithTitle);
        TaskListActivity.tvTitle.setText("已选" + DownLoadTaskListAdaper.task_ids.size());
        // Enabled even when no task was selected.
        btnDeleteTask.setEnabled(true);
    }

    public void clearAllTaskId() {
        // Clears the selection and unchecks every row, but leaves the title text and the delete
        // button as they were.
        DownLoadTaskListAdaper.task_ids.clear();
        for (int i = 0; i < sortedDataWithTitle.size(); i++) {
            for (int j = 1; j < sortedDataWithTitle.get(i).size(); j++) {
                ((TaskList) sortedDataWithTitle.get(i).getItem(j)).setSelected(false);
            }
        }
        adaper.setData(sortedDataWithTitle);
    }

    /*********************************************获取任务列表******************************************************/
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        isStarting = true;
        // Runs on the Timer's own thread; getList moves the work to RxJava schedulers, so no view
        // is touched here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getList();
            }
            //注意要第一次执行,不然无法获取百度是否登录
        }, 0, 2500);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Set after the timer is gone, so a reply still in flight is not shown.
        isStarting = false;
    }


    private void getList() {

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // When the token is "0" a finish event is posted, but the progress request is
                // still made below.
                if ("0".equals(DMSdk.getInstance().getBaiduNetDiskAccessToken())) {
                    EventBus.getDefault().post(new FinishEvent("finish"));
                }
                subscriber.onNext(OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=progress&clienttype=111&channel=airdisk&access_token=" + OkHttpUtils.access_token + "&type=2&device_id=" + OkHttpUtils.device_id));
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                mLoadingView.setVisibility(View.GONE);
                JSONObject jsonObject = JSON.parseObject(s);
                JSONArray list = jsonObject.getJSONArray("list");
                if (list.size() > 0) {
                    mEmptyLayout.setVisibility(View.GONE);
                    //得到所有任务列表的json字符串，解析获取
                    data = JSONObject.parseArray(list.toJSONString(), TaskList.class);
                    for (TaskList t : data) {
                        // Rows that were selected before the refresh stay selected, because the
                        // new objects take their flag from task_ids.
                        t.setSelected(DownLoadTaskListAdaper.task_ids.contains(Long.valueOf(Long.parseLong(t.getTask_id()))));
                    }
                    // Only the first non-empty fetch records the order in sort. Every later fetch
                    // is arranged by that recorded order, and ids not seen before are appended
                    // to it so that new tasks are shown too.
                    if (isFirst) {
                        //只有第一次进入界面的时候记录顺序
                        recordSort();
                        isFirst = false;
                    } else {
                        for (TaskList t : data) {
                            if (!sort.contains(t.getTask_id())) {
                                sort.add(t.getTask_id());
                            }
                        }
                        //接下来按照第一次的顺序排序
                        sortBy();
                    }
                    // When polling has stopped, the lists are still rebuilt but the adapter is not
                    // updated.
                    if (isStarting) {
                        adaper.setData(sortedDataWithTitle);
                    }
                } else {
                    // An empty list resets the groups and shows the empty text; isFirst and sort
                    // are left as they are.
                    countAllTask = 0;
                    sortedDataWithTitle.clear();
                    adaper.setData(sortedDataWithTitle);
                    mEmptyText.setText(getString(R.string.DM_Netdisk_Task_Upload_Blank));
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                //通知是否有任务
                EventBus.getDefault().post(new TaskEvent("download" + countAllTask));
            }
        });
    }

    public int getCountFailTask() {
        return countFailTask;
    }

    public int getCountAllTask() {
        return countAllTask;
    }

    /**
     * Builds the first section from status "3", then "1", "4" and "6" rows, each in fetch order,
     * and the second from status "5" rows. It adds every id to sort in that same order. Example:
     * A=3, B=6, C=5, D=1 gives A, D, B titled "(3)", then C titled "(1)"; sort is A, D, B, C, and
     * countFailTask is 1.
     */
    private void recordSort() {
        sortedData.clear();
        sortedDataWithTitle.clear();
        for (int i = 0; i < data.size(); i++) {
            if (("3").equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
            }
        }

        for (int i = 0; i < data.size(); i++) {
            if (("1").equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
            }
        }

        for (int i = 0; i < data.size(); i++) {
            if (("4").equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
            }
        }

        // countFailTask counts status "6" rows only; it is reset here so it matches this fetch
        // alone.
        countFailTask = 0;
        for (int i = 0; i < data.size(); i++) {
            if (("6").equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
                countFailTask++;
            }
        }


        countAllTask = 0;
        // The title carries the count of rows in the group, read before the rows are added.
        TaskType downLoadTask = new TaskType(getString(R.string.DM_Netdisk_Task_Transfer_Downloading) + "(" + sortedData.size() + ")");
        for (int j = 0; j < sortedData.size(); j++) {
            downLoadTask.addItem(sortedData.get(j));
            countAllTask = 1;
        }
        sortedDataWithTitle.add(downLoadTask);

        // The same scratch list is emptied and reused for the second group.
        sortedData.clear();
        for (int i = 0; i < data.size(); i++) {
            if (("5").equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
            }
        }
        TaskType completeTask = new TaskType(getString(R.string.DM_Netdisk_Task_Transfer_Compelete) + "(" + sortedData.size() + ")");
        for (int j = 0; j < sortedData.size(); j++) {
            completeTask.addItem(sortedData.get(j));
            countAllTask = 1;
        }

        sortedDataWithTitle.add(completeTask);
        sortedData.clear();
    }

    /**
     * Same grouping as recordSort, but within each status the order follows sort instead of the
     * fetch. A task whose status changed moves to its new group and keeps its place in sort.
     * Example: with sort A, D, B, C, E, if B becomes "5" and E is a new "3", the first group is A,
     * E, D and the second is B, C. Each pass checks every sort id against every row.
     */
    private void sortBy() {
        sortedData.clear();
        sortedDataWithTitle.clear();

        // Ids still in sort that are missing from this fetch match no row and are skipped; sort
        // itself is never trimmed.
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id()) && ("3".equals(data.get(j).getStatus()))) {
                    sortedData.add(data.get(j));
                }
            }

        }
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id()) && ("1".equals(data.get(j).getStatus()))) {
                    sortedData.add(data.get(j));
                }
            }

        }
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id()) && ("4".equals(data.get(j).getStatus()))) {
                    sortedData.add(data.get(j));
                }
            }
        }

        countFailTask = 0;
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id()) && ("6".equals(data.get(j).getStatus()))) {
                    sortedData.add(data.get(j));
                    countFailTask++;
                }
            }
        }


        // A single task in either group sets it to 1; the empty branch in getList is what resets
        // it to 0.
        countAllTask = 0;
        TaskType downLoadTask = new TaskType(getString(R.string.DM_Netdisk_Task_Transfer_Downloading) + "(" + sortedData.size() + ")");
        for (int j = 0; j < sortedData.size(); j++) {
            downLoadTask.addItem(sortedData.get(j));
            countAllTask = 1;
        }
        sortedDataWithTitle.add(downLoadTask);

        sortedData.clear();
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id()) && ("5".equals(data.get(j).getStatus()))) {
                    sortedData.add(data.get(j));
                }
            }
        }
        TaskType completeTask = new TaskType(getString(R.string.DM_Netdisk_Task_Transfer_Compelete) + "(" + sortedData.size() + ")");
        for (int j = 0; j < sortedData.size(); j++) {
            completeTask.addItem(sortedData.get(j));
            countAllTask = 1;
        }
        sortedDataWithTitle.add(completeTask);
        sortedData.clear();

    }

    private void operateMultiTask() {
        // The dialog is shown first and stays up until the batch reply or an error arrives.
        showProgessDialog();
        Map<String, String> formParams = new HashMap<>();
        formParams.put("access_token", OkHttpUtils.access_token);
        formParams.put("clienttype", OkHttpUtils.clienttype);
        formParams.put("channel", OkHttpUtils.channel);
        formParams.put("device_id", OkHttpUtils.device_id);
        formParams.put("type", "2");
        formParams.put("action", "1");
        // The ids are turned into a JSON array string before the shared set is cleared, so the
        // request keeps its own copy.
        JSONArray task_ids = JSONArray.parseArray(JSON.toJSONString(DownLoadTaskListAdaper.task_ids));
        formParams.put("task_ids", task_ids.toJSONString());
        // The selection is cleared before the request is sent, so it is empty whether the delete
        // succeeds or fails.
        DownLoadTaskListAdaper.task_ids.clear();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on the io scheduler; a thrown exception reaches onError below.
                subscriber.onNext(OkHttpUtils.postSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=batch", formParams));
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.DM_SetUI_Failed_Operation), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                // No answer or an error answer is told as a failure.
                progressDialog.dismiss();
                // The reply counts as a success only when it parses and its "errno" is 0; a reply
                // that cannot be parsed or has any other value shows the failure toast.
                JSONObject result = JSON.parseObject(s);
                Toast.makeText(getContext(), getString(result == null || result.getIntValue("errno") != 0
                        ? R.string.DM_SetUI_Failed_Operation : R.string.DM_Netdisk_Task_Multiselect_Delete_OK), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
