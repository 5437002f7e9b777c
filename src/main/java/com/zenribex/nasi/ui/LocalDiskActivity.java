/*
 * Browses folders on a network disk and lets the user pick files to queue for upload to Baidu
 * Netdisk. getFiles sends a list request on an IO thread. Back on the main thread it replaces
 * `data`, derives mFolderArray from the result and refreshes the breadcrumb and the adapter.
 * Selection is kept in two places that the handlers update together: each LocaldiskFile's selected
 * flag and the fs_ids list of path/filesize maps. refreshUI switches between browsing and
 * selection mode from the size of fs_ids, and the click handlers read the bottom bar's visibility
 * as the mode flag. creatUploadTask posts fs_ids and ends the activity on success, and a
 * FinishEvent on the EventBus also closes it.
 */
package com.zenribex.nasi.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.LocaldiskFileAdaper;
import com.zenribex.nasi.model.FinishEvent;
import com.zenribex.nasi.model.LocaldiskFile;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.view.CommonWarningTip;
import com.zenribex.nasi.view.FolderSelector;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 本地网盘内部浏览
 */

public class LocalDiskActivity extends SupportActivity implements View.OnClickListener {

    /**
     * Listing of the shown folder. getFiles assigns a new list when the result is non-empty and
     * clears it in place when empty, so every change is passed to the adapter again through
     * setData.
     */
    private List<LocaldiskFile> data = new ArrayList<LocaldiskFile>();
    private LocaldiskFileAdaper adaper;
    private RecyclerView recyclerView;
    private Button upload_baidu;
    private TextView tvAll;
    private RelativeLayout selectLayout;
    private ViewGroup mLoadingView;
    private FrameLayout back;
    private LinearLayout bottom;
    private TextView baiduPath;
    private ImageView titlebar_left;
    private XRefreshView swipeRefresh;
    /**
     * Created anew by each showProgessDialog call and dismissed in both upload callbacks.
     */
    Dialog progressDialog;
    /**
     * Files chosen for upload, each a map with "path" and "filesize"; sent as the "list" form
     * field. Entries are removed by matching the file path with containsValue, so the path acts as
     * the identity.
     */
    private List<Map<String, Object>> fs_ids = new ArrayList<Map<String, Object>>();

    private LayoutInflater mInflater;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
    private ImageView mEmptyImageView;
    private CommonWarningTip warningTip;
    private ImageView ivErrorSend;
    private String mRootName;
    private FolderSelector mPathView;
    /**
     * Path segments of the shown folder below the root, e.g. "/a/b" is {"a","b"} and the root is
     * empty. The breadcrumb, pull refresh and back navigation all rebuild paths from it.
     */
    private String[] mFolderArray;
    /**
     * Copy of the refresh view's layout params, taken once; refreshUI changes only its bottom
     * margin and sets it back on the view.
     */
    private FrameLayout.LayoutParams lp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_disk;
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Wires the adapter listeners, binds views, and sets up pull refresh and the breadcrumb. It
     * then loads the root "/" and registers on the EventBus. initEmptyConfig must run after
     * swipeRefresh is found, because it sets the empty view on it.
     */
    @SuppressLint("NewApi")
    @Override
    public void initData(Bundle savedInstanceState) {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adaper = new LocaldiskFileAdaper(this);
        adaper.setItemClickListener(new LocaldiskFileAdaper.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position, LocaldiskFileAdaper.FileViewHolder holder) {
                final LocaldiskFile file = data.get(position);
                // isdir "1" marks a folder and "0" a file. Any other value matches neither branch,
                // so the tap does nothing.
                boolean isDir = "1".equals(file.getIsdir());
                // Folders open only in browsing mode (bottom bar hidden). In selection mode a
                // folder tap is ignored.
                if (isDir && bottom.getVisibility() == View.GONE) {
                    getFiles(file.getPath(), false);
                } else if ("0".equals(file.getIsdir())) {   //说明点击的是文件
                    // Outside selection mode a file tap only shows a toast; selection mode starts
                    // with a long press or a checkbox tap.
                    if (bottom.getVisibility() == View.VISIBLE) {
                        if (file.isSelected()) {
                            // Deselecting removes the fs_ids entries whose values contain this
                            // file's path.
                            for (int i = 0; i < fs_ids.size(); i++) {
                                if (fs_ids.get(i).containsValue(file.getPath())) {
                                    fs_ids.remove(i);
                                }
                            }
                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("path", path_(file.getPath()));
                            map.put("filesize", file.getSize());
                            fs_ids.add(map);
                        }
                        // The flag is flipped only after fs_ids is updated, because the branch
                        // above reads the old state.
                        file.setSelected(!file.isSelected());
                        adaper.setData(data);

                        holder.mSelectedButton.setSelected(file.isSelected());
                        // refreshUI runs only while something is selected. When the count drops to
                        // 0, selection mode stays on until back or the close button clears it.
                        if (fs_ids.size() != 0) {
                            refreshUI();
                        }
                        ((TextView) findViewById(R.id.titlebar_title)).setText("已选" + fs_ids.size());
                    } else {
                        Toast.makeText(LocalDiskActivity.this, getString(R.string.DM_Netdisk_File_Net_Surpport_View), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        adaper.setItemLongClickListener(new LocaldiskFileAdaper.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position, LocaldiskFileAdaper.FileViewHolder holder) {
                // A long press enters selection mode only when nothing is selected yet and the
                // item is a file; later long presses are ignored.
                if (fs_ids.size() == 0) {
                    final LocaldiskFile file = data.get(position);
                    if ("0".equals(file.getIsdir())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", path_(file.getPath()));
                        map.put("filesize", file.getSize());
                        fs_ids.add(map);
                        file.setSelected(!file.isSelected());
                        adaper.setData(data);
                        v.setSelected(file.isSelected());
                        refreshUI();
                    }
                }
            }
        });

        // The checkbox toggles any item, folders included, in either mode. The first tick calls
        // refreshUI, which turns selection mode on.
        adaper.setSelectedButtonClickListener(new LocaldiskFileAdaper.OnSelectedButtonClickListener() {
            @Override
            public void onSelectedButtonClick(View v, int position) {
                final LocaldiskFile file = data.get(position);
                if (file.isSelected()) {
                    for (int i = 0; i < fs_ids.size(); i++) {
                        if (fs_ids.get(i).containsValue(file.getPath())) {
                            fs_ids.remove(i);
                        }
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", path_(file.getPath()));
                    map.put("filesize", file.getSize());
                    fs_ids.add(map);
                }
                file.setSelected(!file.isSelected());
                adaper.setData(data);
                v.setSelected(file.isSelected());
                if (fs_ids.size() != 0) {
                    refreshUI();
                }
                ((TextView) findViewById(R.id.titlebar_title)).setText("已选" + fs_ids.size());
            }
        });

        ((TextView) findViewById(R.id.titlebar_title)).setText("本地网盘");
        back = (FrameLayout) findViewById(R.id.layout_back);
        titlebar_left = (ImageView) findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector); //在这里设置返回

        selectLayout = (RelativeLayout) findViewById(R.id.layout_refresh_scan);
        bottom = (LinearLayout) findViewById(R.id.bottom_up_bar);
        upload_baidu = (Button) findViewById(R.id.btn_upload_baidu);
        baiduPath = (TextView) findViewById(R.id.baidu_text_path);
        baiduPath.setText("上传至：百度网盘/来自：AirDisk");
        upload_baidu.setText(getString(R.string.DM_Netdisk_Task_Upload));
        selectLayout.setVisibility(View.GONE);

        tvAll = (TextView) findViewById(R.id.text_selectall);
        tvAll.setText(getString(R.string.DM_Control_Select));
        tvAll.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        upload_baidu.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        mLoadingView = (ViewGroup) findViewById(R.id.loading);

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(adaper);

        swipeRefresh = (XRefreshView) findViewById(R.id.swipe_refresh);
        // Captured once so refreshUI can adjust the bottom margin without rebuilding the params.
        lp=new FrameLayout.LayoutParams(swipeRefresh.getLayoutParams());
        swipeRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Rebuilds the shown folder's path, e.g. {a,b} gives "/a/b". It reloads with
                // refresh=true so the pull indicator, not the loading overlay, is stopped when the
                // answer arrives.
                if (mFolderArray != null && mFolderArray.length > 0) {
                    StringBuilder stringBuilder=new StringBuilder();
                    for(int i=0;i<mFolderArray.length;i++){
                        stringBuilder.append("/").append(mFolderArray[i]);
                    }
                    getFiles(stringBuilder.toString(), true);
                } else if (mFolderArray.length == 0) {
                    getFiles("/", true);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });

        swipeRefresh.setPullRefreshEnable(true);
        swipeRefresh.setMoveForHorizontal(true);
        swipeRefresh.setPinnedTime(800); //设置动画时间
        // Only pull-down refresh is used. getFiles fetches the whole listing at once, so load-more
        // stays off and onLoadMore does nothing.
        swipeRefresh.setPullLoadEnable(false);

        back.setOnClickListener(this);

        mRootName = "本地网盘";

        mPathView = (FolderSelector) findViewById(R.id.et_navigate);
        // Starts at the root with no segments, matching the first getFiles("/") call below.
        mFolderArray = new String[0];
        mPathView.setFoder(mRootName, mFolderArray);
        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int item) {
                if (mFolderArray != null) {
                    // item indexes mFolderArray and -1 means the root. Tapping the current folder
                    // (last index) does nothing. -1 from a subfolder loads "/". A smaller index
                    // loads that prefix, e.g. {a,b,c} with item 1 loads "/a/b".
                    if (mFolderArray.length - 1 == item) {
                        return;
                    }else if(item == -1 && mFolderArray.length != 0){
                        getFiles("/",false);
                    }else if(item != -1 && mFolderArray.length - 1 > item) {
                        String sPath = "";
                        for (int i = 0; i <= item; i++) {
                            sPath = sPath + "/" + mFolderArray[i];
                        }
                        getFiles(sPath,false);
                    }
                }
            }
        });
        // Must come before the first getFiles, whose callback toggles the empty view and writes to
        // mEmptyImageView and mEmptyText.
        initEmptyConfig();

        getFiles("/", false);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化空列表
     */
    public void initEmptyConfig() {
        // Inflated without a parent and handed to XRefreshView, which shows it when
        // enableEmptyView(true) is set.
        mEmptyLayout = (LinearLayout) mInflater.inflate(R.layout.filemanager_typer_dir_empty, null);
        mEmptyText = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
        mEmptyImageView = (ImageView) mEmptyLayout.findViewById(R.id.emptyImageView);
        warningTip = (CommonWarningTip) mEmptyLayout.findViewById(R.id.filemanager_warning_tip);
        ivErrorSend = (ImageView) mEmptyLayout.findViewById(R.id.iv_error_send);

        swipeRefresh.setEmptyView(mEmptyLayout);
    }

    /**
     * 获取网盘路径下的文件（包括文件夹）
     */
    private void getFiles(final String path, final boolean refresh) {
        // A normal load shows the overlay; a refresh relies on the pull header. onNext and onError
        // each clear whichever of the two this flag selected.
        if (!refresh) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // A token of "0" posts FinishEvent, which handleFinish receives on the main thread
                // to close the activity. The list request below is still sent.
                if ("0".equals(DMSdk.getInstance().getBaiduNetDiskAccessToken())){
                    EventBus.getDefault().post(new FinishEvent("finish"));
                }
                String encode = null;
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run.
                try {
                    encode = URLEncoder.encode(path, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The path is URL-encoded whole, so "/a b" is sent as "%2Fa+b".
                String url = OkHttpUtils.url + "/rest/2.0/xpan/nas?method=list&access_token=" + OkHttpUtils.access_token
                        + "&path=" + encode + "&fs_id=1&clienttype=111&channel=airdisk&device_id=" + OkHttpUtils.device_id;
                // getSync blocks, which is acceptable here because subscribeOn puts this call on
                // an IO thread.
                String json = OkHttpUtils.getSync(url);
                subscriber.onNext(json);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refresh) {
                            swipeRefresh.stopRefresh();
                        } else {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(String json) {
                        if (refresh) {
                            swipeRefresh.stopRefresh();
                        } else {
                            mLoadingView.setVisibility(View.GONE);
                        }
                        // The response is expected to carry the entries in a "list" array.
                        JSONObject jsonObject = JSON.parseObject(json);
                        JSONArray mData = jsonObject.getJSONArray("list");
                        if (mData.size() > 0) {
                            data = JSONObject.parseArray(mData.toJSONString(), LocaldiskFile.class);

                            swipeRefresh.enableEmptyView(false);
                            // Segments are taken from the first entry's path, without its file
                            // name. "/a/b/f.txt" splits to ["", "a", "b", "f.txt"], and range 1 to
                            // length-1 gives {a,b}. "/f.txt" at the root gives an empty array.
                            String[] mpath = data.get(0).getPath().split("/");
                            mFolderArray = Arrays.copyOfRange(mpath, 1, mpath.length - 1);

                        } else {//如果是空的情况需要特殊处理
                            // Cleared in place, so the list object stays the same.
                            data.clear();

                            swipeRefresh.enableEmptyView(true);
                            mEmptyImageView.setImageResource(R.drawable.list_empty_icon);
                            mEmptyText.setText(R.string.DM_No_File);

                            // An empty folder has no entry to take the path from, so the requested
                            // path is used, keeping its last segment. For example, "/a/b" gives
                            // [a,b]. The root, "/", splits to an empty array and gives an empty
                            // array.
                            String[] mpath = path.split("/");
                            mFolderArray = Arrays.copyOfRange(mpath, Math.min(1, mpath.length), mpath.length); //给前面的显示路径点创造条件
                        }
                        // The breadcrumb and adapter are updated last, once both mFolderArray and
                        // data hold the new folder.
                        mPathView.setFoder(mRootName, mFolderArray);
                        adaper.setData(data); // 直接赋值操作
                    }
                });
    }


    /**
     * 显示上传进度对话框
     */
    private void showProgessDialog() {
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_task_prograss);
        progressDialog.setCancelable(false);// 点点空白区域Diolog不消失
        Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fixed 600×600 pixels, regardless of screen size.
        lp.width = 600; // 宽度
        lp.height = 600; // 高度
        lp.alpha = 0.9f; // 透明度
        dialogWindow.setAttributes(lp);
        progressDialog.show();
    }

    /**
     * 点击上传至百度网盘，进行上传任务
     */
    private void creatUploadTask() {
        showProgessDialog();
        // Form fields for the upload request. "list" is fs_ids as JSON array text, an array of
        // objects with "path" and "filesize" keys. Files are saved to the fixed folder in
        // save_path.
        final Map<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("access_token", OkHttpUtils.access_token);
        formParams.put("clienttype", OkHttpUtils.clienttype);
        formParams.put("channel", OkHttpUtils.channel);
        formParams.put("device_id", OkHttpUtils.device_id);
        formParams.put("save_path", "/来自：AirDisk");
        formParams.put("list", JSONArray.parseArray(JSON.toJSONString(fs_ids)).toJSONString());
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // postSync blocks on the IO thread chosen by subscribeOn.
                String jsonStr = OkHttpUtils.postSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=upload", formParams);
                subscriber.onNext(jsonStr);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(String json) {
                        // On success, the selection is cleared and the activity finishes with
                        // RESULT_OK (-1). No answer, an error or no task queued keeps the
                        // selection for another try. Errors reach onError, which dismisses the
                        // dialog.
                        progressDialog.dismiss();
                        JSONObject jsonObject = JSON.parseObject(json);
                        if (jsonObject == null || jsonObject.getIntValue("errno") != 0 || jsonObject.getIntValue("succ_count") == 0) {
                            Toast.makeText(LocalDiskActivity.this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(LocalDiskActivity.this, getString(R.string.DM_Upload_To_Baidu_Add_Task_Ok), Toast.LENGTH_SHORT).show();
                        fs_ids.clear();
                        refreshUI();
                        // Clears each entry's flag so it stays in step with the emptied fs_ids.
                        for (LocaldiskFile file : data) {
                            file.setSelected(false);
                        }
                        adaper.setData(data);
                        Intent intent = new Intent();
                        setResult(-1, intent);
                        finish();
                    }
                });
    }

    /**
     * 通过fs_id的大小来控制上传按钮的显示隐藏和文件选择
     */
    private void refreshUI() {
        // Selection mode shows the bottom bar and the select-all text, and swaps the back icon for
        // a close icon. It also turns pull refresh off so the listing is not reloaded while
        // choosing.
        if (fs_ids.size() > 0) {
            bottom.setVisibility(View.VISIBLE);
            // A bottom margin of 300 pixels keeps the last rows from sitting under the bottom bar.
            lp.setMargins(0,0,0,300);
            swipeRefresh.setLayoutParams(lp);
            swipeRefresh.setPullRefreshEnable(false);
            tvAll.setVisibility(View.VISIBLE);
            titlebar_left.setImageResource(R.drawable.sel_upload_close);
            ((TextView) findViewById(R.id.titlebar_title)).setText("已选" + fs_ids.size());
        } else {
            // Browsing mode: restores the zero margin, pull refresh, back icon and root title.
            bottom.setVisibility(View.GONE);
            tvAll.setVisibility(View.GONE);
            lp.setMargins(0,0,0,0);
            swipeRefresh.setLayoutParams(lp);
            swipeRefresh.setPullRefreshEnable(true);
            titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
            ((TextView) findViewById(R.id.titlebar_title)).setText("本地网盘");
        }
    }

    // 在主线程中调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFinish(FinishEvent event) {
        // Any FinishEvent posted on the default bus closes this activity while it is registered,
        // including the one getFiles posts when the token reads "0".
        finish();
    }


    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down; pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressedSupport() {
        // Three levels: selection mode clears the selection; a subfolder goes up one level; the
        // root finishes.
        if (bottom.getVisibility() == View.VISIBLE){
            fs_ids.clear();
            refreshUI();
            for (LocaldiskFile file : data) {
                file.setSelected(false);
            }
            adaper.setData(data);
        }else if (mFolderArray != null && mFolderArray.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Drops the last segment: {a,b} gives "/a", while {a} leaves the builder empty and
            // loads "/".
            for (int i = 0; i < mFolderArray.length - 1; i++) {
                stringBuilder.append("/").append(mFolderArray[i]);
            }
            if (stringBuilder.toString().equals("")) {
                getFiles("/", false);
            } else {
                getFiles(stringBuilder.toString(), false);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upload_baidu:
                creatUploadTask();
                break;
            case R.id.layout_back:
                // The title-bar button clears the selection in selection mode, else finishes
                // directly. Unlike system back, it never goes up a folder.
                if (bottom.getVisibility() == View.VISIBLE){
                    fs_ids.clear();
                    refreshUI();
                    for (LocaldiskFile file : data) {
                        file.setSelected(false);
                    }
                    adaper.setData(data);
                }else {
                    finish();
                }
                break;
            case R.id.text_selectall:
                // The mode is read from the button text compared with string resources. Select all
                // adds every shown item to fs_ids, folders included, and replaces any earlier
                // selection.
                if (tvAll.getText().equals(getString(R.string.DM_Control_Select))) {
                    fs_ids.clear();
                    for (LocaldiskFile file : data) {
                        file.setSelected(true);
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", path_(file.getPath()));
                        map.put("filesize", file.getSize());
                        fs_ids.add(map);
                    }
                    tvAll.setText(getString(R.string.DM_Control_Uncheck_All));
                } else if (tvAll.getText().equals(getString(R.string.DM_Control_Uncheck_All))) {
                    // Unselect all empties fs_ids without calling refreshUI, so the bottom bar
                    // stays visible showing "已选0".
                    fs_ids.clear();
                    for (LocaldiskFile file : data) {
                        file.setSelected(false);
                    }
                    tvAll.setText(getString(R.string.DM_Control_Select));
                }
                ((TextView) findViewById(R.id.titlebar_title)).setText("已选" + fs_ids.size());
                adaper.setData(data);
                break;
        }
    }

    /**
     * 原样返回路径
     */
    private String path_(String path) {
        // Returns the same string, so each path stored in fs_ids equals getPath(), which removal
        // by containsValue depends on.
        return path;
    }
}
