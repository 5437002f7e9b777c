/*
 * Shows a remote netdisk folder listing in a RecyclerView and lets the user pick files to queue as
 * NAS download tasks, sort the list, walk folders through a path bar, and sign out. getFiles
 * fetches a folder on an RxJava io thread, then on the main thread replaces data, recomputes
 * mFolderArray from the reply, and redraws the adapter and path bar. Each navigation action (path
 * bar, back, pull-to-refresh, sort confirm) rebuilds a path from mFolderArray and calls getFiles
 * again. Selection lives in two places that the handlers keep in step: the selected flag on each
 * BaiduNetdiskFile and the fs_ids list, while refreshUI swaps the title bar and bottom bar by
 * fs_ids size. A FinishEvent, posted on a token of "0" or after sign-out, makes handleFinish wipe
 * stored login values and return to OauthActivity.
 */
package com.zenribex.nasi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.BaiduNasStorage;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.BaiduNetdiskFileAdaper;
import com.zenribex.nasi.model.BaiduNetdiskFile;
import com.zenribex.nasi.model.FinishEvent;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.utils.SPUtils;
import com.zenribex.nasi.view.BaiduFileSortDialog;
import com.zenribex.nasi.view.CommonWarningTip;
import com.zenribex.nasi.view.FolderSelector;
import com.zenribex.nasi.view.MessageDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BaiduNetdiskActivity extends SupportActivity implements View.OnClickListener {

    private FrameLayout back;                           //返回按钮
    private RelativeLayout logoutLayout;                //退出登录
    private RelativeLayout upAnddownlLayout;            //上传下载进度
    private RelativeLayout selectLayout;                //全选、完成布局
    private FolderSelector mPathView;                                 //全路径显示区域

    private String mRootName;                                         //根目录名称
    private String[] mFolderArray;                                    //整个全路径数组
    private LinearLayout bottom;                                      //底部布局
    private ImageButton upLoad;                                       //上传按钮
    private ImageView baiduFileSort;                                  //排序
    /**
     * Copy of the refresh view's layout params, reused by refreshUI to add or remove a bottom
     * margin as the selection bar shows and hides.
     */
    private FrameLayout.LayoutParams lp;                              //文件布局
    Dialog progressDialog;                                            //进度框

    private RecyclerView recyclerView;                                //列表
    private ViewGroup mLoadingView;                                   //加载中布局
    private ImageView titlebar_left;

    //布局相应元素
    private XRefreshView swipeRefresh;
    private LayoutInflater mInflater;                                 //布局填充器
    private LinearLayout mEmptyLayout;                                //无数据显示布局layout
    private TextView mEmptyText;                                      //无设备的content或没有文件的文件夹的content
    private ImageView mEmptyImageView;                                //无设备或无文件显示图像
    private CommonWarningTip warningTip;                              //错误提示框
    private ImageView ivErrorSend;                                    //设备离线或报错显示图像

    private TextView tvAll;
    private String order;                                             //排序关键字
    /**
     * Set together with order by setOrder: an empty value adds "&desc=1" to the list URL, and any
     * other value leaves that parameter out.
     */
    private String desc;                                              //是否降序
    private BaiduNetdiskFileAdaper adaper;
    /**
     * Entries of the folder last loaded; getFiles replaces the list object on a non-empty reply
     * and clears it in place on an empty one, and positions from adapter callbacks index into it.
     */
    private List<BaiduNetdiskFile> data = new ArrayList<>();
    /**
     * File ids of the selected entries, sent as a JSON array by creatDownloadTask; a non-empty
     * list is what puts the screen into selection mode through refreshUI.
     */
    private List<Long> fs_ids = new ArrayList<>();

    private FrameLayout taskFrameLayout;                                //任务按钮布局
    private ImageView taskNewTip;                                       //任务按钮提示

    /**
     * Builds views and listeners, then loads the root folder, reports storage and registers for
     * events; NewApi is suppressed for the Context.getDrawable calls below, which need API 21.
     */
    @SuppressLint("NewApi")
    @Override
    public void initData(Bundle savedInstanceState) {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adaper = new BaiduNetdiskFileAdaper(this);
        adaper.setItemClickListener(new BaiduNetdiskFileAdaper.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, BaiduNetdiskFileAdaper.FileViewHolder viewHolder) {
                // A click opens a folder only outside selection mode (bottom bar hidden); on a
                // file it toggles selection while in that mode, and otherwise only shows a toast,
                // since files are not opened from this screen.
                BaiduNetdiskFile bean = data.get(position);
                if ("1".equals(bean.getIsdir()) && bottom.getVisibility() == View.GONE) {
                    getFiles(bean.getPath(), false);
                } else if ("0".equals(bean.getIsdir())) {

                    if (bottom.getVisibility() == View.VISIBLE) {
                        if (bean.isSelected()) {
                            // Drops this entry's id from fs_ids before its flag is flipped below,
                            // so the list and the flags stay in step.
                            for (int i = 0; i < fs_ids.size(); i++) {
                                if (fs_ids.get(i).equals(bean.getFs_id())) {
                                    fs_ids.remove(i);
                                }
                            }
                        } else {
                            fs_ids.add(bean.getFs_id());
                        }
                        bean.setSelected(!bean.isSelected());
                        adaper.setData(data);
                        viewHolder.mSelectedButton.setSelected(bean.isSelected());
                        // refreshUI runs only while something stays selected, so deselecting the
                        // last file keeps selection mode with a count of 0 until back or the close
                        // button clears it.
                        if (fs_ids.size() != 0) {
                            refreshUI();
                        }
                        TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
                        titlebar_title.setText("已选"+fs_ids.size());
                    }else{
                        // Outside selection mode a file click does nothing but show this toast.
                        Toast.makeText(BaiduNetdiskActivity.this, getString(R.string.DM_Netdisk_File_Net_Surpport_View), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        adaper.setItemLongClickListener(new BaiduNetdiskFileAdaper.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position, BaiduNetdiskFileAdaper.FileViewHolder viewHolder) {
                // A long press starts selection mode only when nothing is selected yet and only on
                // a file, which becomes the first selected entry.
                if (fs_ids.size() == 0) {
                    BaiduNetdiskFile bean = data.get(position);
                    if ("0".equals(bean.getIsdir())) {
                        fs_ids.add(bean.getFs_id());
                        bean.setSelected(!bean.isSelected());
                        adaper.setData(data);
                        view.setSelected(bean.isSelected());
                        refreshUI();
                    }
                }
            }
        });
        adaper.setSelectedButtonClickListener(new BaiduNetdiskFileAdaper.OnSelectedButtonClickListener() {
            @Override
            public void onSelectedButtonClick(View view, int position) {
                // The round select button toggles like a click in selection mode, but it has no
                // folder check, so any row's id can enter fs_ids this way.
                BaiduNetdiskFile bean = data.get(position);
                if (bean.isSelected()) {
                    for (int i = 0; i < fs_ids.size(); i++) {
                        if (fs_ids.get(i).equals(bean.getFs_id())) {
                            fs_ids.remove(i);
                        }
                    }
                } else {
                    fs_ids.add(bean.getFs_id());
                }
                bean.setSelected(!bean.isSelected());
                adaper.setData(data);
                view.setSelected(bean.isSelected());
                if (fs_ids.size() != 0) {
                    refreshUI();
                }
                TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
                titlebar_title.setText("已选"+fs_ids.size());
            }
        });
        ((TextView) findViewById(R.id.titlebar_title)).setText(OkHttpUtils.baidu_name);
        back = (FrameLayout) findViewById(R.id.layout_back);
        titlebar_left = (ImageView) findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        findViewById(R.id.layout_normal).setVisibility(View.VISIBLE);
        logoutLayout = (RelativeLayout) findViewById(R.id.layout_title_more);
        upAnddownlLayout = (RelativeLayout) findViewById(R.id.layout_search);
        taskFrameLayout = (FrameLayout) findViewById(R.id.layout_task);
        taskNewTip = (ImageView) findViewById(R.id.iv_task_new_tips);
        selectLayout = (RelativeLayout) findViewById(R.id.layout_refresh_scan);
        bottom = (LinearLayout) findViewById(R.id.bottom_up_bar);
        upload_baidu = (Button) findViewById(R.id.btn_upload_baidu);
        logoutLayout.setVisibility(View.VISIBLE);
        taskFrameLayout.setVisibility(View.VISIBLE);
        upAnddownlLayout.setVisibility(View.INVISIBLE);
        selectLayout.setVisibility(View.GONE);
        ImageView logoutIv = (ImageView) findViewById(R.id.img_more);
        ImageView uploadAnddonwnIv = (ImageView) findViewById(R.id.img_search);
        tvAll = (TextView) findViewById(R.id.text_selectall);
        logoutIv.setBackground(getDrawable(R.drawable.netdisk_logout));
        uploadAnddonwnIv.setBackground(getDrawable(R.drawable.netdisk_tranfer_list));
        tvAll.setText(getString(R.string.DM_Control_Select));
        tvAll.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        upload_baidu.setOnClickListener(this);
        taskFrameLayout.setOnClickListener(this);
        upLoad = (ImageButton) findViewById(R.id.ibtn_netdisk_upload);
        upLoad.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        mLoadingView = (ViewGroup) findViewById(R.id.loading);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adaper);

        swipeRefresh = (XRefreshView) findViewById(R.id.swipe_refresh);
        lp = new FrameLayout.LayoutParams(swipeRefresh.getLayoutParams());
        // While the list scrolls the upload button hides; on idle it returns only if no file is
        // selected, so it stays hidden in selection mode.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (fs_ids.size() == 0) {
                            upLoad.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        upLoad.setVisibility(View.GONE);
                }
            }
        });

        swipeRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Rebuilds the current folder from mFolderArray, e.g. ["a","b"] gives "/a/b", and
                // reloads it with isRefresh set so the pull spinner, not the loading view, is what
                // gets stopped.
                if(mFolderArray != null && mFolderArray.length > 0){
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mFolderArray.length; i++) {
                        sb.append("/");
                        sb.append(mFolderArray[i]);
                    }
                    getFiles(sb.toString(), true);
                }else if(mFolderArray.length == 0){
                    getFiles("/", true);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });
        //下拉刷新
        swipeRefresh.setPullRefreshEnable(true);
        swipeRefresh.setMoveForHorizontal(true);
        swipeRefresh.setPinnedTime(800);
        swipeRefresh.setPullLoadEnable(false);
        back.setOnClickListener(this);
        mRootName = getString(R.string.DM_Siderbar_Netdisk);
        mPathView = (FolderSelector) findViewById(R.id.et_navigate);
        // Position -1 is the root entry and other positions index mFolderArray; tapping the last
        // (current) folder does nothing. With ["a","b","c"], position 1 builds "/a/b".
        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int position) {
                if(mFolderArray != null){
                    int length = mFolderArray.length - 1;
                    if(position == length){
                        return;
                    }
                    if(position == -1 && mFolderArray.length != 0){
                        getFiles("/" ,false);
                    }else if(position != -1 && mFolderArray.length -1 > position){
                        String path = "";
                        for (int i = 0; i <= position; i++) {
                            path += "/" + mFolderArray[i];
                        }
                        getFiles(path ,false);
                    }
                }
            }
        });
        baiduFileSort = (ImageView) findViewById(R.id.iv_baidu_file_sort);
        baiduFileSort.setOnClickListener(this);
        // Starts at the root with an empty array, so the path bar shows only mRootName until a
        // load fills it.
        mFolderArray = new String[]{};
        mPathView.setFoder(mRootName, mFolderArray);
        initEmptyConfig();
        setOrder();
        getFiles("/", false);
        monitor();
        // Registration here is undone in onDestroy; it lets handleFinish receive FinishEvent posts
        // from getFiles and the sign-out flow.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化异常文件显示配置
     */
    public void initEmptyConfig() {
        // Inflated without a parent and handed to the refresh view as its empty view; getFiles
        // switches it with enableEmptyView and sets its icon and text.
        mEmptyLayout = (LinearLayout) mInflater.inflate(R.layout.filemanager_typer_dir_empty, null);
        mEmptyText = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
        mEmptyImageView = (ImageView) mEmptyLayout.findViewById(R.id.emptyImageView);
        warningTip = (CommonWarningTip) mEmptyLayout.findViewById(R.id.filemanager_warning_tip);
        ivErrorSend = (ImageView) mEmptyLayout.findViewById(R.id.iv_error_send);
        swipeRefresh.setEmptyView(mEmptyLayout);
    }

    /**
     * 从百度云获取列表
     *
     * @param path 路径
     */
    private void getFiles(final String path, final boolean isRefresh) {
        // A pull refresh shows its own spinner, so the full loading view appears only for the
        // other loads.
        if(!isRefresh){
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // The body below runs on an io thread (subscribeOn) and its result is delivered on the
        // main thread (observeOn), so views are touched only in the subscriber.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String token = DMSdk.getInstance().getBaiduNetDiskAccessToken();
                // A token equal to "0" posts a FinishEvent, handled on the main thread by
                // handleFinish; the request below still goes out.
                if ("0".equals(token)){
                    EventBus.getDefault().post(new FinishEvent("finish"));
                }
                Date date = new Date(System.currentTimeMillis());
                // Current time in whole seconds, sent as the time parameter.
                Integer time = Integer.valueOf(String.valueOf(date.getTime() / 1000));
                String nameEnCode = null;
                try {
                    // The path goes into the dir parameter encoded, so "/a b" becomes "%2Fa+b".
                    nameEnCode = URLEncoder.encode(path, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String syncWay = "";
                // Both branches build the same list query and differ only in whether "&desc=1" is
                // appended, decided by desc from setOrder.
                if("".equals(desc)){
                    syncWay = OkHttpUtils.url + "/rest/2.0/xpan/file?method=list&clienttype=111" +
                            "&channel=airdisk" + "&access_token=" + OkHttpUtils.access_token + "&dir=" + nameEnCode +
                            "&order=" + order + "&desc=1"+ "&device_id=" + OkHttpUtils.device_id + "&time=" + time;
                }else{
                    syncWay = OkHttpUtils.url + "/rest/2.0/xpan/file?method=list&clienttype=111" +
                            "&channel=airdisk" + "&access_token=" + OkHttpUtils.access_token + "&dir=" + nameEnCode +
                            "&order=" + order + "&device_id=" + OkHttpUtils.device_id + "&time=" + time;
                }
                String file = OkHttpUtils.getSync(syncWay);
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()) //在主线程显示
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Stops whichever indicator this load started, leaving data, path bar and list as
                // they were.
                if (isRefresh){
                    swipeRefresh.stopRefresh();
                }else{
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(String msg) {
                // The indicator is stopped first so it ends whether or not the reply has entries.
                if (isRefresh){
                    swipeRefresh.stopRefresh();
                }else{
                    mLoadingView.setVisibility(View.GONE);
                }
                // The reply's "list" array holds the entries, mapped to BaiduNetdiskFile by field
                // name.
                JSONObject object = JSON.parseObject(msg);
                JSONArray list = object.getJSONArray("list");
                // A non-empty reply takes the folder from the first entry's parent: "/a/b/c.txt"
                // splits to ["", "a", "b", "c.txt"] and copyOfRange(1, 3) keeps ["a", "b"].
                if (list.size() > 0) {
                    data = JSONObject.parseArray(list.toJSONString(), BaiduNetdiskFile.class);
                    swipeRefresh.enableEmptyView(false);
                    String[] dirs = data.get(0).getPath().split("/");
                    mFolderArray = Arrays.copyOfRange(dirs, 1, dirs.length - 1);
                } else {
                    data.clear();
                    swipeRefresh.enableEmptyView(true);
                    mEmptyImageView.setImageResource(R.drawable.list_empty_icon);
                    mEmptyText.setText(R.string.DM_No_File);
                    // An empty folder has no entry to read, so the requested path is split
                    // instead; "/a/b" yields ["a","b"], while "/" splits to an empty array and
                    // Math.min keeps the range at (0, 0) rather than failing on start 1.
                    String[] dirs = path.split("/");
                    mFolderArray = Arrays.copyOfRange(dirs, Math.min(1, dirs.length), dirs.length);
                }
                mPathView.setFoder(mRootName, mFolderArray);
                // The adapter gets the current data list after the path bar is updated, on both
                // branches.
                adaper.setData(data);
            }
        });
    }

    private void creatDownloadTask() {
        // The dialog is created here and dismissed by the subscriber below.
        showProgessDialog();
        final Map<String, String> formParams = new HashMap<>();
        formParams.put("access_token", OkHttpUtils.access_token);
        formParams.put("clienttype", OkHttpUtils.clienttype);
        formParams.put("channel", OkHttpUtils.channel);
        formParams.put("device_id", OkHttpUtils.device_id);
        formParams.put("type", "2");
        // Serializes fs_ids to a JSON array string such as "[12,34]"; type "2" is sent as given.
        formParams.put("fs_ids", JSONArray.parseArray(JSON.toJSONString(fs_ids)).toJSONString());
        Observable.create(
                new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Runs on an io thread; the reply is parsed on the main thread.
                        String result = OkHttpUtils.postSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=download", formParams);
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                }).observeOn(AndroidSchedulers.mainThread()) //在主线程显示
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
            }

            @Override
            public void onNext(String s) {
                // The progress dialog is not cancelable and is dismissed here or in onError. No
                // answer, an error or no task queued keeps the selection for another try.
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(s);
                if (object == null || object.getIntValue("errno") != 0 || object.getIntValue("succ_count") == 0) {
                    Toast.makeText(BaiduNetdiskActivity.this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(BaiduNetdiskActivity.this, getString(R.string.DM_Upload_To_Baidu_Add_Task_Ok), Toast.LENGTH_SHORT).show();
                // On success the selection is cleared in both fs_ids and the entry flags,
                // refreshUI leaves selection mode, and the task button shows its new-task marker.
                fs_ids.clear();
                refreshUI();
                for(BaiduNetdiskFile file : data){
                    file.setSelected(false);
                }
                adaper.setData(data);
                taskNewTip.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads storage figures from DMSdk on an io thread and posts them to the NAS monitor method as
     * a JSON message with path, total and used; the reply and any error are ignored.
     */
    private void monitor() {
        Observable.fromCallable(new Callable<BaiduNasStorage>() {
            @Override
            public BaiduNasStorage call() throws Exception {
                return DMSdk.getInstance().getDeviceQuota();
            }
        }).map(new Func1<BaiduNasStorage, String>() {
            @Override
            public String call(BaiduNasStorage baiduNasStorage) {
                Map<String, String> formParams = new HashMap<>();
                formParams.put("access_token", OkHttpUtils.access_token);
                formParams.put("clienttype", OkHttpUtils.clienttype);
                formParams.put("channel", OkHttpUtils.channel);
                formParams.put("device_id", OkHttpUtils.device_id);
                formParams.put("type", "usb");
                JSONObject obj = new JSONObject();
                obj.put("deviceId",OkHttpUtils.device_id);
                obj.put("action","usbIn");
                obj.put("path",baiduNasStorage.getPath());
                // Appending "" turns the numbers into strings inside the JSON message.
                obj.put("total",baiduNasStorage.getTotal()+"");
                obj.put("used",baiduNasStorage.getUsed()+"");
                formParams.put("message",obj.toJSONString());
                return OkHttpUtils.postSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=monitor", formParams);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * Switches between selection mode and browsing by fs_ids size: selection hides the upload,
     * logout and task buttons, shows the bottom bar and select-all, adds a 300 bottom margin to
     * the list, turns off pull refresh and shows a close icon with a count title; an empty list
     * does the reverse and sets a fixed title.
     */
    private void refreshUI() {
        if (fs_ids.size() > 0) {
            upLoad.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            taskFrameLayout.setVisibility(View.GONE);
            bottom.setVisibility(View.VISIBLE);
            lp.setMargins(0, 0, 0, 300);
            swipeRefresh.setLayoutParams(lp);
            swipeRefresh.setPullRefreshEnable(false);
            tvAll.setVisibility(View.VISIBLE);
            titlebar_left.setImageResource(R.drawable.sel_upload_close);
            ((TextView) findViewById(R.id.titlebar_title)).setText("已选" + fs_ids.size());
        } else {
            upLoad.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            taskFrameLayout.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
            tvAll.setVisibility(View.GONE);
            lp.setMargins(0, 0, 0, 0);
            swipeRefresh.setLayoutParams(lp);
            swipeRefresh.setPullRefreshEnable(true);
            titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
            ((TextView) findViewById(R.id.titlebar_title)).setText("百度网盘");
        }
    }

    /**
     * Runs on the main thread since FinishEvent can be posted from getFiles' io thread; it
     * overwrites the stored token, name, device id and a stored time value, then opens
     * OauthActivity and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFinish(FinishEvent finishEvent) {
        SPUtils.put(this, "access_token", "0");
        OkHttpUtils.access_token = "0";
        SPUtils.put(this, "baidu_name", "");
        OkHttpUtils.baidu_name = "";
        OkHttpUtils.device_id = "";
        SPUtils.put(this, "baidu_vip_close_time", 0L);
        Toast.makeText(this, "授权过期，请重新登录百度网盘！", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, OauthActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration done at the end of initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Bottom bar button that triggers creatDownloadTask.
     */
    private Button upload_baidu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baidu_netdisk;
    }

    /**
     * No presenter is used; the method returns null.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onBackPressedSupport() {
        // Back first leaves selection mode if active; otherwise it goes up one folder and closes
        // only at the root. With ["a","b"] it loads "/a"; with ["a"] the built path is empty and
        // "/" is loaded.
        if (bottom.getVisibility() == View.VISIBLE) {
            fs_ids.clear();
            refreshUI();
            for(BaiduNetdiskFile file : data){
                file.setSelected(false);
            }
            adaper.setData(data);
        }else{
            if (mFolderArray != null && mFolderArray.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mFolderArray.length - 1; i++) {
                    sb.append("/");
                    sb.append(mFolderArray[i]);
                }
                if(sb.toString().equals("")){
                    getFiles("/", false);
                }else{
                    getFiles(sb.toString(), false);
                }
            } else {
                finish();
            }
        }
    }

    private void showProgessDialog() {
        // Each call makes a new non-cancelable dialog, 600 by 600 at 0.9 alpha; the field keeps
        // only the latest, which is the one creatDownloadTask dismisses.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_task_prograss);
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = 600;
        params.height = 600;
        params.alpha = 0.9f;
        window.setAttributes(params);
        progressDialog.show();
    }

    /**
     * Asks for confirmation; on confirm it sets the SDK token to "0", calls the device unbind
     * method, and on a reply posts FinishEvent so handleFinish clears the stored login.
     */
    private void exitBaiduId(){
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleContent(getString(R.string.DM_Netdisk_Id_Logout_Title));
        dialog.setMessage(getString(R.string.DM_Netdisk_Id_Logout_Tips));
        dialog.setLeftBtn(getString(R.string.DM_Verysync_Notset_Tip_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgessDialog();
                // Token reset and unbind run in that order on one io thread, and only the unbind
                // reply reaches the main thread.
                Observable.fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return DMSdk.getInstance().setBaiduNetDiskAccessToken("0");
                    }
                }).map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        String result = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/device?method=unbind&clienttype=111" +
                                "&channel=airdisk" + "&access_token=" + OkHttpUtils.access_token + "&device_id=" + OkHttpUtils.device_id);
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        EventBus.getDefault().post(new FinishEvent("finish"));
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * On confirm, setOrder re-reads OkHttpUtils.baiduSort and the current folder, built from
     * mFolderArray as in pull refresh, is reloaded with the full loading view.
     */
    private void showSortDialog() {
        BaiduFileSortDialog.Builder sortDialog = new BaiduFileSortDialog.Builder(BaiduNetdiskActivity.this)
                .setType(2)
                .showDate(true)
                .showSize(true)
                .showName(true)
                .setTitleContent(getString(R.string.DM_File_Sort))
                .setLeftBtn(getString(R.string.DM_SetUI_Cancel), null)
                .isOnlyTimeSort(false)
                .setRightBtn(getString(R.string.DM_SetUI_Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setOrder();
                        if(mFolderArray != null && mFolderArray.length > 0){
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < mFolderArray.length; i++) {
                                sb.append("/");
                                sb.append(mFolderArray[i]);
                            }
                            getFiles(sb.toString(), false);
                        }else if(mFolderArray.length == 0){
                            getFiles("/", false);
                        }
                    }
                });
        sortDialog.build().show();
    }

    /**
     * Maps OkHttpUtils.baiduSort to the list query: 1 and 2 sort by name, 3 and 4 by size, 5 and 6
     * by time; odd cases leave desc empty (URL adds desc=1), even cases set it non-empty (no desc
     * parameter), and any other value falls back to case 1.
     */
    private void setOrder(){
        switch (OkHttpUtils.baiduSort){
            case 1:
                order = "name";
                desc = "";
                break;
            case 2:
                order = "name";
                desc = "aesc";
                break;
            case 3:
                order = "size";
                desc = "";
                break;
            case 4:
                order = "size";
                desc = "aesc";
                break;
            case 5:
                order = "time";
                desc = "";
                break;
            case 6:
                order = "time";
                desc = "aesc";
                break;
            default:
                order = "name";
                desc = "";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the task list clears the new-task marker.
            case R.id.layout_task:
                Intent intent = new Intent(this, TaskListActivity.class);
                startActivity(intent);
                taskNewTip.setVisibility(View.GONE);
                break;
            case R.id.layout_back:
                // The title-bar back button doubles as the close button in selection mode.
                if(bottom.getVisibility() == View.VISIBLE){
                    fs_ids.clear();
                    refreshUI();
                    for(BaiduNetdiskFile file : data){
                        file.setSelected(false);
                    }
                    adaper.setData(data);
                }else{
                    finish();
                }
                break;
            case R.id.text_selectall:
                // The label text doubles as the state; select-all clears fs_ids first so no id
                // appears twice, then adds every entry, folders included.
                if(tvAll.getText().equals(getString(R.string.DM_Control_Select))){
                    fs_ids.clear();
                    for(BaiduNetdiskFile file : data){
                        file.setSelected(true);
                        fs_ids.add(file.getFs_id());
                    }

                    tvAll.setText(getString(R.string.DM_Control_Uncheck_All));
                }else if(tvAll.getText().equals(getString(R.string.DM_Control_Uncheck_All))){
                    fs_ids.clear();
                    for(BaiduNetdiskFile file : data){
                        file.setSelected(false);
                    }
                    tvAll.setText(getString(R.string.DM_Control_Select));
                }
                // refreshUI is not called here, so unselecting all stays in selection mode with a
                // count of 0.
                TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
                titlebar_title.setText("已选"+fs_ids.size());
                adaper.setData(data);
                break;
            case R.id.iv_baidu_file_sort:
                showSortDialog();
                break;
            case R.id.ibtn_netdisk_upload:
                Intent uploadIntent = new Intent(this, LocalDiskActivity.class);
                // Request code 1 is passed, but onActivityResult checks only the result code.
                startActivityForResult(uploadIntent, 1);
                break;
            case R.id.btn_upload_baidu:
                creatDownloadTask();
                break;
            case R.id.layout_title_more:
                exitBaiduId();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever the request code, shows the new-task marker on the task button.
        if(resultCode == Activity.RESULT_OK) {
            taskNewTip.setVisibility(View.VISIBLE);
        }
    }
}
