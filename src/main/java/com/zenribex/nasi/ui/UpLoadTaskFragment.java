/*
 * Shows a list of upload tasks and keeps it up to date. While the fragment is resumed, a Timer
 * polls the server's progress method every 2500 ms on an I/O thread, and the JSON answer is parsed
 * on the main thread into TaskList rows. Rows are split into two titled groups: statuses 3, 1, 4
 * and 6 first, then status 5. The first poll records an id order in sort, and later polls reuse
 * that order so rows keep their places. Rows picked in edit mode are kept in the adapter's static
 * task_ids, which lasts across refreshes and feeds the batch request sent by the delete button.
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
import com.zenribex.nasi.adapter.UpLoadTaskListAdaper;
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

public class UpLoadTaskFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the title argument.
     */
    private static final String KEY = "title";

    public UpLoadTaskListAdaper adaper;
    private ViewGroup mLoadingView;
    private ListView listView;
    private LinearLayout bottom;
    private TextView mEmptyText;
    private LinearLayout mEmptyLayout;
    /**
     * Static so other classes can reach the button; it is reassigned on every onCreateView and
     * enabled only while task_ids is non-empty.
     */
    public static Button btnDeleteTask;


    /**
     * Copy of the list's original layout params, shared by setMargin and closeMargin so only the
     * bottom margin changes between them.
     */
    private FrameLayout.LayoutParams lp;
    /**
     * Created here and again in startTimer after stopTimer nulls it, because a cancelled Timer
     * cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Task ids in first-seen order. It is only appended to and never cleared, so a task keeps its
     * place across polls.
     */
    private List<String> sort = new ArrayList<>(); //排序结果
    private List<TaskList> data = new ArrayList<>(); //服务器返回全部数据
    private List<TaskList> sortedData = new ArrayList<>(); //重新排序后的获取的数据
    private List<TaskType> sortedDataWithTitle = new ArrayList<>(); //加了标题头的排序数据
    private boolean isFirst = true; //是否是第一次请求数据
    /**
     * Set to 1 by recordSort or sortBy as soon as either group gets a row, and reset to 0 when the
     * server list is empty; it is sent as the suffix of the "upload" event.
     */
    private int countAllTask; //是否有任务 (0 或 1)
    private int countFailTask; //状态为6的任务数量
    /**
     * Checked before a poll result is pushed to the adapter, so answers that arrive after
     * stopTimer do not replace the task rows.
     */
    private boolean isStarting = true; //定时器是否启动

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        mLoadingView = (ViewGroup) view.findViewById(R.id.loading);
        listView = (ListView) view.findViewById(R.id.list);
        bottom = (LinearLayout) view.findViewById(R.id.bottom);

        mEmptyText = (TextView) view.findViewById(R.id.emptyTextView);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.emptyRl);

        // Asks for confirmation before sending the batch request for every id in task_ids; Cancel
        // does nothing.
        btnDeleteTask = (Button) view.findViewById(R.id.btn_delect_baidu);
        btnDeleteTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitleContent(getString(R.string.DM_setting_getotaupgrade_successful_tips));
                dialog.setMessage(getString(R.string.DM_Netdisk_Task_Multiselect_Delete_Dlog_Tips));
                dialog.setLeftBtn(getString(R.string.DM_Verysync_Notset_Tip_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // operateMultiTask copies task_ids into the request and then clears it, so
                        // the selection is empty once the request has been sent.
                        operateMultiTask();
                        EventBus.getDefault().post(new TaskEvent("upload"));
                    }
                });
                dialog.show();
            }
        });

        adaper = new UpLoadTaskListAdaper(getActivity());
        listView.setAdapter(adaper);

        // Taken after setAdapter, from the params the inflated layout gave the list.
        lp = new FrameLayout.LayoutParams(listView.getLayoutParams());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only view type 1 is a task row; other positions are ignored.
                if (adaper.getItemViewType(position) == 1) {
                    TaskList data = (TaskList) adaper.getItem(position);
                    // Outside edit mode a tap does nothing. Inside it, the tap flips the row's
                    // flag, the checkbox and the shared id set together; for example, picking ids
                    // 12 and then 15 gives a title of "已选2".
                    if (UpLoadTaskListAdaper.isEditModeUp) {
                        data.setSelected(!data.isSelected());
                        view.findViewById(R.id.cb_file).setSelected(data.isSelected());
                        if (data.isSelected()) {
                            // Ids are stored as Long. The remove call below uses the same boxed
                            // type, so equals matches and the id is removed.
                            UpLoadTaskListAdaper.task_ids.add(Long.valueOf(Long.parseLong(data.getTask_id())));
                        } else {
                            UpLoadTaskListAdaper.task_ids.remove(Long.valueOf(Long.parseLong(data.getTask_id())));
                        }
                        if (UpLoadTaskListAdaper.task_ids.size() == 0) {
                            btnDeleteTask.setEnabled(false);
                        } else {
                            btnDeleteTask.setEnabled(true);
                        }
                        TaskListActivity.tvTitle.setText("已选" + UpLoadTaskListAdaper.task_ids.size());
                    }
                }
            }
        });
        // A long press on a task row only asks, through EventBus, for upload edit mode to be
        // opened; it does nothing when edit mode is already on.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int type = adaper.getItemViewType(position);
                if (type == 1) { //点击数据时
                    if (!UpLoadTaskListAdaper.isEditModeUp) {
                        EventBus.getDefault().post(new TaskEvent("openUploadEditMode"));
                    }
                }
                return false;
            }
        });

        return view;
    }

    Dialog progressDialog;

    /**
     * Fixed 600 x 600 px window at 0.9 opacity that cannot be cancelled. It is stored in
     * progressDialog so the callbacks of operateMultiTask can dismiss it.
     */
    private void showProgessDialog() {
        progressDialog = new Dialog(getActivity());
        progressDialog.setContentView(R.layout.dialog_task_prograss);
        progressDialog.setCancelable(false);
        Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = 600;//定义宽度
        lp.height = 600;//定义高度
        lp.alpha = 0.9f; // 透明度
        dialogWindow.setAttributes(lp);
        progressDialog.show();

    }


    /**
     * Shows the bottom bar and leaves a 150 px margin under the list while the bar is visible.
     */
    public void setMargin() {
        bottom.setVisibility(View.VISIBLE);
        lp.setMargins(0, 0, 0, 150);
        listView.setLayoutParams(lp);
    }

    /**
     * Hides the bottom bar and gives the list back its full height.
     */
    public void closeMargin() {
        bottom.setVisibility(View.GONE);
        lp.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(lp);
    }

    public static UpLoadTaskFragment newInstance(String title) {
        UpLoadTaskFragment mUpLoadTaskFragment = new UpLoadTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, title);
        mUpLoadTaskFragment.setArguments(bundle);
        return mUpLoadTaskFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts polling every time the fragment becomes visible; onStop ends it, and the next
        // onResume starts a fresh Timer.
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    /**
     * Rebuilds task_ids from every task in both groups. The inner loops start at index 1, so entry
     * 0 of each group is never cast to TaskList or selected. The delete button is enabled even
     * when the groups hold no tasks.
     */
    public void selectAllTaskId() {
        UpLoadTaskListAdaper.task_ids.clear();
        for (int i = 0; i < sortedDataWithTitle.size(); i++) {
            for (int j = 1; j < sortedDataWithTitle.get(i).size(); j++) {
                ((TaskList) sortedDataWithTitle.get(i).getItem(j)).setSelected(true);
                UpLoadTaskListAdaper.task_ids.add(Long.valueOf(Long.parseLong(((TaskList) sortedDataWithTitle.get(i).getItem(j)).getTask_id())));
            }
        }
        adaper.setData(sortedDataWithTitle);
        TaskListActivity.tvTitle.setText("已选" + UpLoadTaskListAdaper.task_ids.size());
        btnDeleteTask.setEnabled(true);
    }

    /**
     * Unselects every task row and empties task_ids. It leaves the title text and the delete
     * button as they are.
     */
    public void clearAllTaskId() {
        UpLoadTaskListAdaper.task_ids.clear();
        for (int i = 0; i < sortedDataWithTitle.size(); i++) {
            for (int j = 1; j < sortedDataWithTitle.get(i).size(); j++) {
                ((TaskList) sortedDataWithTitle.get(i).getItem(j)).setSelected(false);
            }
        }
        adaper.setData(sortedDataWithTitle);
    }

    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        isStarting = true;
        // Delay 0 runs the first poll at once, and then one poll every 2500 ms on the Timer
        // thread. getList moves the work onto Rx schedulers, so the Timer thread does not wait for
        // the network.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getList();
            }
        }, 0L, 2500L);// 每2500毫秒刷新一次
    }

    public void stopTimer() {
        if (timer != null) {
            // cancel drops any waiting runs. Setting the field to null makes startTimer build a
            // new Timer.
            timer.cancel();
            timer = null;
        }
        isStarting = false;
    }

    private void getList() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // When the SDK gives the token "0", a FinishEvent is posted, but the progress
                // request below is still sent.
                if ("0".equals(DMSdk.getInstance().getBaiduNetDiskAccessToken())) {
                    EventBus.getDefault().post(new FinishEvent("finish"));
                }
                // Blocking GET with type=1, run on the io scheduler because of subscribeOn below.
                String response = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=progress&clienttype=111&channel=airdisk&access_token=" +
                        OkHttpUtils.access_token + "&device_id=" + OkHttpUtils.device_id + "&type=1");
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String response) {
                        // Runs on the main thread. Parsing expects a JSON object with a "list"
                        // array.
                        mLoadingView.setVisibility(View.GONE);
                        JSONObject jsonData = JSON.parseObject(response);
                        JSONArray listData = jsonData.getJSONArray("list");
                        if (listData.size() > 0) {
                            mEmptyLayout.setVisibility(View.GONE);
                            data = JSONObject.parseArray(listData.toJSONString(), TaskList.class);
                            for (TaskList t : data) {
                                // Each poll builds new TaskList objects, so the selected flag is
                                // copied back from task_ids to keep checked rows checked.
                                t.setSelected(UpLoadTaskListAdaper.task_ids.contains(Long.valueOf(Long.parseLong(t.getTask_id()))));
                            }
                            // The first answer with at least one task records the order. Later
                            // answers are arranged by sortBy using that order.
                            if (isFirst) {
                                recordSort();
                                isFirst = false;
                            } else {
                                sortBy();
                            }
                            if (isStarting) {
                                adaper.setData(sortedDataWithTitle);
                            }

                        } else {
                            // On an empty list both groups are removed and the empty view is
                            // shown. This update happens even when isStarting is false.
                            countAllTask = 0;
                            sortedDataWithTitle.clear();
                            adaper.setData(sortedDataWithTitle);
                            mEmptyText.setText(getString(R.string.DM_Netdisk_Task_Download_Blank));
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                        // Posts "upload0" or "upload1" after every answer, so listeners can tell
                        // whether any upload task exists.
                        EventBus.getDefault().post(new TaskEvent("upload" + countAllTask));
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
     * @Title: recordSort
     * @Description: 记录初始的排序 状态 3 -> 1 -> 4 -> 6, 然后状态 5 (已完成)
     */
    private void recordSort() {
        // Builds the two groups straight from data, one pass per status. For example, ids A(1),
        // B(3), C(5) and D(6) give sort [B, A, D, C], an in-progress group B, A, D with a failed
        // count of 1, and a completed group C. Tasks with any other status are left out of both
        // groups and out of sort.
        sortedData.clear();
        sortedDataWithTitle.clear();

        for (int i = 0; i < data.size(); i++) {
            if ("3".equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
            }
        }
        for (int i = 0; i < data.size(); i++) {
            if ("1".equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
            }
        }
        for (int i = 0; i < data.size(); i++) {
            if ("4".equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
            }
        }
        countFailTask = 0;
        for (int i = 0; i < data.size(); i++) {
            if ("6".equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
                countFailTask++;
            }
        }
        countAllTask = 0;
        // The group title is the string resource followed by the row count in brackets. It is
        // built before any row is added, and both groups are added even when they are empty.
        TaskType mTaskTypeUpLoad = new TaskType(getString(R.string.DM_Netdisk_Task_Transfer_Uploading) + "(" + sortedData.size() + ")");
        for (int i = 0; i < sortedData.size(); i++) {
            mTaskTypeUpLoad.addItem(sortedData.get(i));
            if (countAllTask == 0) {
                countAllTask = 1;
            }
        }
        sortedDataWithTitle.add(mTaskTypeUpLoad); //排序后再加标题头
        // sortedData is only scratch space between passes, so it is cleared before the completed
        // pass collects status 5.
        sortedData.clear();

        for (int i = 0; i < data.size(); i++) {
            if ("5".equals(data.get(i).getStatus())) {
                sortedData.add(data.get(i));
                sort.add(data.get(i).getTask_id());
            }
        }
        TaskType mTaskTypeUpLoaded = new TaskType(getString(R.string.DM_Netdisk_Task_Transfer_Compelete) + "(" + sortedData.size() + ")");
        for (int i = 0; i < sortedData.size(); i++) {
            mTaskTypeUpLoaded.addItem(sortedData.get(i));
            if (countAllTask == 0) {
                countAllTask = 1;
            }
        }
        sortedDataWithTitle.add(mTaskTypeUpLoaded); //排序后再加标题头
        sortedData.clear();
    }

    /**
     * @Title: sortBy
     * @Description: 根据记录的排序进行重新排序
     */
    private void sortBy() {

        // Same grouping as recordSort, but the order comes from sort, not from the server. For
        // example, with sort [A, B, C], a poll with C(3), A(1), B(3) and a new D(1) makes sort [A,
        // B, C, D] and gives the in-progress order B, C, A, D.
        sortedData.clear();
        sortedDataWithTitle.clear();

        // Each status pass walks sort first and data second, so rows keep their first-seen order
        // even when the server reorders them. A task whose id was not recorded yet is appended to
        // the end of the recorded order first.
        for (int j = 0; j < data.size(); j++) {
            if (!sort.contains(data.get(j).getTask_id())) {
                sort.add(data.get(j).getTask_id());
            }
        }
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id())) {
                    if ("3".equals(data.get(j).getStatus())) {
                        sortedData.add(data.get(j));
                    }
                }
            }
        }
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id())) {
                    if ("1".equals(data.get(j).getStatus())) {
                        sortedData.add(data.get(j));
                    }
                }
            }
        }
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id())) {
                    if ("4".equals(data.get(j).getStatus())) {
                        sortedData.add(data.get(j));
                    }
                }
            }
        }
        // Counts status-6 rows again on every poll. getCountFailTask returns this value.
        countFailTask = 0;
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id())) {
                    if ("6".equals(data.get(j).getStatus())) {
                        sortedData.add(data.get(j));
                        countFailTask++;
                    }
                }
            }
        }

        countAllTask = 0;
        TaskType mTaskTypeUpLoad = new TaskType(getString(R.string.DM_Netdisk_Task_Transfer_Uploading) + "(" + sortedData.size() + ")");
        for (int i = 0; i < sortedData.size(); i++) {
            mTaskTypeUpLoad.addItem(sortedData.get(i));
            if (countAllTask == 0) {
                countAllTask = 1;
            }
        }
        sortedDataWithTitle.add(mTaskTypeUpLoad); //排序后再加标题头
        sortedData.clear();

        // Completed rows follow the recorded order too, so finished tasks stay in the order they
        // were first seen.
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (sort.get(i).equals(data.get(j).getTask_id())) {
                    if ("5".equals(data.get(j).getStatus())) {
                        sortedData.add(data.get(j));
                    }
                }
            }
        }

        TaskType mTaskTypeUpLoaded = new TaskType(getString(R.string.DM_Netdisk_Task_Transfer_Compelete) + "(" + sortedData.size() + ")");
        for (int i = 0; i < sortedData.size(); i++) {
            mTaskTypeUpLoaded.addItem(sortedData.get(i));
            if (countAllTask == 0) {
                countAllTask = 1;
            }
        }
        sortedDataWithTitle.add(mTaskTypeUpLoaded); //排序后再加标题头
        sortedData.clear();
    }

    /**
     * 执行批量操作
     */
    private void operateMultiTask() {
        // The dialog is shown before the request and stays up until onNext or onError dismisses
        // it.
        showProgessDialog();
        final Map<String, String> formParams = new HashMap<String, String>();
        formParams.put("access_token", OkHttpUtils.access_token);
        formParams.put("clienttype", OkHttpUtils.clienttype);
        formParams.put("channel", OkHttpUtils.channel);
        formParams.put("device_id", OkHttpUtils.device_id);
        // type=1 matches the type of the progress poll; action=1 is sent as given.
        formParams.put("type", "1");
        formParams.put("action", "1");
        // The Long set is written as a JSON number array, for example ids 12 and 15 become
        // "[12,15]". Parsing it and writing it again gives the same array text.
        String jsonArr = JSON.toJSONString(UpLoadTaskListAdaper.task_ids);
        formParams.put("task_ids", JSONArray.parseArray(jsonArr).toJSONString());
        // Cleared before the request runs. The next poll then shows every row as unselected,
        // whether or not the request works.
        UpLoadTaskListAdaper.task_ids.clear();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Blocking POST of the form fields, run on the io scheduler. The result is handed
                // to the main thread.
                String response = OkHttpUtils.postSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=batch", formParams);
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        // Any exception while sending or reading the request shows the failure
                        // toast.
                        Toast.makeText(getContext(), getString(R.string.DM_SetUI_Failed_Operation), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String response) {
                        // The dialog is not cancelable. It is closed here, or in onError if the
                        // request errors. No answer or an error answer is told as a failure.
                        progressDialog.dismiss();
                        // errno 0 counts as success; any other value counts as failure.
                        JSONObject result = JSON.parseObject(response);
                        Toast.makeText(getContext(), getString(result == null || result.getIntValue("errno") != 0
                                ? R.string.DM_SetUI_Failed_Operation : R.string.DM_Netdisk_Task_Multiselect_Delete_OK), Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
