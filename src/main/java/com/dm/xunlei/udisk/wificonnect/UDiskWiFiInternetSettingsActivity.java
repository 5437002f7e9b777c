/*
 * Lets the user switch a device's Wi-Fi client mode on or off, scan the access points the device
 * can see, and then connect the device to one, forget one or add a hidden one. onStart asks the
 * device for its client status. A status of 0 turns the toggle on and starts a ScanApListService
 * scan, whose callback fills the list and the connected-AP header row. A click on a list row leads
 * through a chain of prompt dialogs that ends in a ClientTask or ForgerRemoteApTask, which runs
 * one DMSdk call on a background thread. Dialog input reaches those tasks through shared fields
 * (mSelectRemoteAP, connectRemoteAp, add_ssid, add_password), so each field must be set before its
 * task starts.
 */
package com.dm.xunlei.udisk.wificonnect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.NetWork.NetWorkUtils;
import com.dm.NetWork.airdevice.ScanApList.ScanApListService;
import com.dm.xunlei.udisk.Network.Adapter.APListAdapter;
import com.dm.xunlei.udisk.Network.Dialog.AlertDmDialogDefault;
import com.dm.xunlei.udisk.Network.Dialog.WaitProgressDialog;
import com.dm.xunlei.udisk.Network.View.CustomButtonView1;
import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.zenribex.dmsdk.model.DMSupportFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Relies on inherited helpers (setTitleText, getRefreshButton, showLoading, showErrorToast,
 * showWaitRestartDialog, sendRemoteApBrocast) for the title bar, loading indicator, error toasts
 * and restart-wait dialogs.
 */
public class UDiskWiFiInternetSettingsActivity extends BaseActivity {

    // 判定是否只扫描设备热点的参数Key
    public static final String PARAMETER_SCAN_FALG = "ScanFlag";

    /**
     * 请求类型
     */
    private static int REQUEST_GET_CLIENT_STATUS = 0; // 获取设备热点状态
    private static int REQUEST_OPEN_CLIENT = 1; // 打开设备热点
    private static int REQUEST_CLOSE_CLIENT = 2; // 关闭设备热点
    private static int REQUEST_SET_REMOTEAP = 3; // 连接热点
    private static int REQUEST_GET_SUPPORT_FUCNTION = 4; // 获取设备支持类型
    private static int REQUEST_ADD_HIDDENAP = 5; // 添加隐藏ap

    private static final String KEY_PREFERENCE = "ADD_HIDE_NETWORK"; // 存储本地的文件名
    private static final String KEY_SSID = "SSID"; // 保存SSID

    /**
     * Built when the activity is constructed on the main thread, so scan callbacks post their view
     * changes through it.
     */
    Handler mHandler = new Handler();
    private CustomButtonView1 cbv_top;
    private ImageView ibRefresh;
    private TextView tvDavInfoMessage, tvPromptMessage, tvErrorMessage;
    private View failedView;
    private View successedView;
    private ListView apListView;
    /**
     * Non-null only while a scan is running, which lets StartScanTask refuse to start a second
     * scan. Every listener callback and StopScanTask set it back to null.
     */
    private ScanApListService mScanApListService;
    private boolean onlyDeviceScan;

    // 当前选中的DMRemoteAP
    DMRemoteAP mSelectRemoteAP;

    /**
     * Hands the AP chosen in a dialog to the REQUEST_SET_REMOTEAP ClientTask, which reads it in
     * doInBackground and again in onPostExecute.
     */
    private DMRemoteAP connectRemoteAp;
    /**
     * Holds the phone's gateway SSID, captured just before each request that leads to a
     * restart-wait dialog.
     */
    private String curRequestSSID;
    private Dialog promptDialog;
    private Dialog adPassword;
    private WaitProgressDialog waitDialog;

    // 输入ssid、密码窗口
    private Dialog addNetWorkDialog;
    private static final int showUpKeyBoard = 0; // 弹出拉起键盘
    /**
     * Shared by the password and add-network dialogs. It is reassigned each time one of them
     * opens, so the keyboard message always focuses the field of the latest dialog.
     */
    private EditTextButtonView mETBV = null;
    private Button okButton;
    private Handler dialogHandler; // 弹出对话框的handler, 主要用来拉起键盘

    private RelativeLayout rlyt_wifi_connected_name;
    private ImageView wifi_rssi_icon;
    private TextView tv_connected_name;

    /**
     * Four icons indexed by the 0..3 level from calculateSignalLevel(rssi, 4). This set is used
     * for encrypted APs.
     */
    private int ic_wifi_lock_signal[] = {R.drawable.dm_lib_wifi_ic_lock_signal_0,
            R.drawable.dm_lib_wifi_ic_lock_signal_1, R.drawable.dm_lib_wifi_ic_lock_signal_2,
            R.drawable.dm_lib_wifi_ic_lock_signal_3};

    /**
     * Unlocked icon set, chosen when the AP's encryption info is exactly "NONE".
     */
    private int ic_wifi_signal[] = {R.drawable.dm_lib_wifi_ic_signal_0, R.drawable.dm_lib_wifi_ic_signal_1,
            R.drawable.dm_lib_wifi_ic_signal_2, R.drawable.dm_lib_wifi_ic_signal_3};

    /**
     * Starts as an empty string, so the null check in ClientTask only fails if the add-network
     * dialog hands back a null SSID.
     */
    private String add_ssid = ""; // 添加隐藏ap ssid
    private String add_password = ""; // 添加隐藏ap 密码

    private LinearLayout footView;

    /**
     * The scanned AP whose SSID matches the device's connected remote AP. It is taken out of the
     * list, shown in the header row, and passed to the forget dialog when that row is clicked.
     */
    private DMAP mAP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first, so every findViewById in initView, which runs after
        // super.onCreate, has views to find.
        setContentView(R.layout.dm_lib_wifi_setting);
        super.onCreate(savedInstanceState);
        initPara();
        initView();
        initHandler();
    }

    private void initPara() {
        // Defaults to scanning only the device's hotspot when the Intent is missing or carries no
        // ScanFlag extra.
        onlyDeviceScan = true;
        mScanApListService = null;

        Intent intent = getIntent();
        if (intent != null) {
            onlyDeviceScan = intent.getBooleanExtra(UDiskWiFiInternetSettingsActivity.PARAMETER_SCAN_FALG,
                    true);
        }
    }

    private void initView() {
        setTitleText(getString(R.string.DM_Wi_FiSet_Section_Row_1));
        apListView = (ListView) findViewById(R.id.lvWiFiList);
        ibRefresh = getRefreshButton();
        if (ibRefresh != null) {
            ibRefresh.setVisibility(View.VISIBLE);
            ibRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartScanTask();
                }
            });
        }

        tvDavInfoMessage = (TextView) findViewById(R.id.tvDavInfoMessage);
        tvPromptMessage = (TextView) findViewById(R.id.tvPromptMessage);
        tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        tvDavInfoMessage.setText(R.string.DM_Connect_Internet);
        tvErrorMessage.setText(R.string.DM_Connect_No_AP);
        tvPromptMessage.setVisibility(View.GONE);

        failedView = findViewById(R.id.failedLayout);
        successedView = findViewById(R.id.successedLayout);
        failedView.setVisibility(View.GONE);
        successedView.setVisibility(View.VISIBLE);

        cbv_top = (CustomButtonView1) findViewById(R.id.cbv_top);
        // Turns the custom view into a toggle. The listener below undoes each tap until the user
        // confirms it in showDMClientDialog.
        cbv_top.setToToogle();
        cbv_top.setOnToogleClickListener(new CustomButtonView1.onToogleClickListener() {

            @Override
            public void onClick(boolean isToogleOn) {
                // isToogleOn is the state the user asked for. The toggle is put back to the
                // opposite state, and the confirm dialog later applies or restores it.
                if (isToogleOn == true) {
                    cbv_top.setToogleState(false, false);
                    showDMClientDialog(true);
                } else {
                    cbv_top.setToogleState(true, false);
                    showDMClientDialog(false);
                }
            }
        });

        rlyt_wifi_connected_name = (RelativeLayout) findViewById(R.id.rlyt_wifi_connected_name);
        wifi_rssi_icon = (ImageView) findViewById(R.id.wifi_switch_listadapter_info);
        tv_connected_name = (TextView) findViewById(R.id.wifi_switch_listadapter_name);

        rlyt_wifi_connected_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAP is only set once a scan has matched the connected AP, so a click before that
                // does nothing.
                if (mAP == null) {
                    return;
                }

                showForgetApInfoDialog(mAP);
            }
        });

        cbv_top.setTitle(getResources().getString(R.string.DM_Wi_FiSet_Section_Row_1));
        cbv_top.setToogleState(false, false);

        // 添加隐藏ap 按钮
        footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dm_lib_add_network_bottom, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The status result goes to setDMClientUI, which starts the first scan only when client
        // mode is on (status 0).
        new ClientTask(REQUEST_GET_CLIENT_STATUS).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any running scan and hides the loading indicator when the activity leaves the
        // screen.
        StopScanTask();
    }

    protected void StartScanTask() {
        // Prevents overlapping scans: a second refresh tap while one is running is ignored.
        if (mScanApListService != null) {
            return;
        }

        ScanApListService.IScanApListService l = new ScanApListService.IScanApListService() {

            @Override
            public void onResult(List<DMAP> list, DMRemoteAP remoteAP) {
                // A result missing either the AP list or the remote-AP info is dropped, and the
                // current list stays as it was.
                if (list != null && remoteAP != null) {
                    showScanResult(list, remoteAP);
                }
                mScanApListService = null;
            }

            @Override
            public void onError(int errorCode) {
                // The failure layout is shown through mHandler, because this callback may not run
                // on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        failedView.setVisibility(View.VISIBLE);
                        successedView.setVisibility(View.GONE);
                        rlyt_wifi_connected_name.setVisibility(View.GONE);

                    }
                });
                mScanApListService = null;
            }

            @Override
            public void onDestory() {
                mScanApListService = null;
            }
        };
        // The guard above has already made the field null here, so this call only hides any old
        // loading indicator before the new scan shows its own.
        StopScanTask();
        mScanApListService = new ScanApListService(this, l, onlyDeviceScan, true, handler, getLoadingProgress());
        mScanApListService.execute();
        showLoading();
    }

    protected void showConnectedSsid(final DMAP ap) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (ap == null) {
                    rlyt_wifi_connected_name.setVisibility(View.GONE);
                    return;
                }

                // Chooses the unlocked icon set only for "NONE" encryption and the lock icons for
                // everything else.
                int[] ic = (ap.getEncryptInfo().equals("NONE") ? ic_wifi_signal
                        : ic_wifi_lock_signal);
                int level = -1;
                try {
                    // With 4 levels the result is 0..3 and matches the array length. For example,
                    // an RSSI of -50 gives level 3 and -100 gives level 0.
                    level = WifiManager.calculateSignalLevel(ap.getWifiSignal(), 4);
                } catch (Exception e) {
                }
                // A level of -1 means calculateSignalLevel threw, so the icon is hidden instead of
                // being indexed with -1.
                if (level != -1) {
                    wifi_rssi_icon.setImageResource(ic[level]);
                    wifi_rssi_icon.setVisibility(View.VISIBLE);
                } else {
                    wifi_rssi_icon.setVisibility(View.GONE);
                }

                tv_connected_name.setText(ap.getSsid());
                rlyt_wifi_connected_name.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void StopScanTask() {
        if (mScanApListService != null) {
            mScanApListService.destory();
            mScanApListService = null;
        }
        hideLoading();
    }

    protected void showScanResult(List<DMAP> list, final DMRemoteAP remoteAP) {
        // An empty or null list switches to the failure layout, and no adapter or click listener
        // is installed.
        if (list == null || list.size() <= 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    failedView.setVisibility(View.VISIBLE);
                    successedView.setVisibility(View.GONE);
                }
            });
            return;
        }

        for (DMAP dmap : list) {
            // Finds the AP the device is connected to by exact SSID match and moves it from the
            // list into the header row.
            if (remoteAP.getIsConnect() && remoteAP.getSsid() != null &&
                    remoteAP.getSsid().equals(dmap.getSsid())) {

                mAP = dmap;
                showConnectedSsid(mAP);
                list.remove(dmap);
                // Leaving the loop right after remove keeps the for-each iterator from advancing
                // over a changed list, which would throw ConcurrentModificationException.
                break;
            }
        }

        final APListAdapter mAPListAdapter = new APListAdapter(this, list, remoteAP);
        apListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DMAP ap = (DMAP) mAPListAdapter.getItem(position);
                try {
                    // A click on the AP the device is already connected to (SSID compared ignoring
                    // case) offers forget instead of connect.
                    if (remoteAP != null &&
                            remoteAP.getIsConnect() &&
                            remoteAP.getSsid() != null &&
                            remoteAP.getSsid().equalsIgnoreCase(ap.getSsid())) {
                        showForgetApInfoDialog(ap);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showAPInfoDialog(ap);
            }
        });

        // The adapter is built here but attached inside the post, so the ListView is only touched
        // on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                failedView.setVisibility(View.GONE);
                successedView.setVisibility(View.VISIBLE);
                apListView.setAdapter(mAPListAdapter);
            }
        });
    }

    protected void showAPInfoDialog(DMAP ap) {
        // Copies the scanned AP's fields into a new DMRemoteAP. The password dialog and connect
        // prompt then finish and send this same object.
        mSelectRemoteAP = new DMRemoteAP();
        mSelectRemoteAP.setSsid(ap.getSsid());
        mSelectRemoteAP.setChannel(ap.getChannel());
        mSelectRemoteAP.setEncrypt(ap.getEncryptInfo());
        mSelectRemoteAP.setTkipAes(ap.getTkipAes());
        mSelectRemoteAP.setMac(ap.getMac());

        if (ap.getEncryptInfo() != null) {
            // "WPA2-1X" APs get a not-supported toast and no dialog. When encryption info is null,
            // no dialog opens at all.
            if (ap.getEncryptInfo().equalsIgnoreCase("WPA2-1X")) {
                Toast.makeText(UDiskWiFiInternetSettingsActivity.this, R.string.DM_SetUI_Wireless_Connect_Nonsupport, Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if (ap.getRecord() == 1) {
                // 这个AP已经保存过密码
                popRememberAPAskWindow(ap);
            } else {
                // Open networks skip the password dialog: an empty password is set and only a
                // connect confirmation is shown.
                if (ap.getEncryptInfo().equals("NONE")) {
                    mSelectRemoteAP.setPassword("");
                    popRemoteAPAskWindow(mSelectRemoteAP);
                } else {
                    popPasswordWindos(mSelectRemoteAP);
                }
            }
        }

        return;
    }

    protected void showForgetApInfoDialog(final DMAP ap) {
        String btn4 = getString(R.string.DM_SetUI_Ap_Info_Forget);
        // Two buttons, Cancel and Forget. The count passed to prompt matches the array length.
        String[] buttonList = new String[]{getString(R.string.DM_SetUI_Ap_Info_Cancel), btn4};

        String info = String.format(getString(R.string.DM_SetUI_Device_Wireless_Remoteap_Connected), ap.getSsid());
        promptDialog = AlertDmDialogDefault.prompt(UDiskWiFiInternetSettingsActivity.this,
                info,
                null, new AlertDmDialogDefault.OnPromptListener() {

                    @Override
                    public void onPromptPositive() {
                        promptDialog.cancel();

                        // 忘记ap
                        new ForgerRemoteApTask().execute(new String[]{ap.getSsid(), ap.getMac()});
                    }

                    @Override
                    public void onPromptNegative() {
                        promptDialog.cancel();
                    }

                    @Override
                    public void onPromptMid() {
                    }
                }, buttonList, 2);
    }

    private void popRememberAPAskWindow(final DMAP ap) {
        mSelectRemoteAP = new DMRemoteAP();
        mSelectRemoteAP.setSsid(ap.getSsid());
        mSelectRemoteAP.setChannel(ap.getChannel());
        mSelectRemoteAP.setEncrypt(ap.getEncryptInfo());
        mSelectRemoteAP.setTkipAes(ap.getTkipAes());
        mSelectRemoteAP.setMac(ap.getMac());
        mSelectRemoteAP.setPassword(ap.getPassword());

        String btn1 = getString(R.string.DM_SetUI_Ap_Info_Connect);
        String btn2 = getString(R.string.DM_SetUI_Ap_Info_Forget);
        // Three buttons. As wired below, Positive connects with the saved password, Mid forgets
        // the AP and Negative only closes.
        String[] buttonList = new String[]{getString(R.string.DM_SetUI_Ap_Info_Cancel), btn2, btn1};

        String info = String.format(getString(R.string.DM_SetUI_Device_Wireless_Remoteap_Connect_Ask), ap.getSsid());
        promptDialog = AlertDmDialogDefault.prompt(UDiskWiFiInternetSettingsActivity.this,
                info,
                null, new AlertDmDialogDefault.OnPromptListener() {

                    @Override
                    public void onPromptPositive() {
                        promptDialog.cancel();
                        // mSelectRemoteAP was rebuilt above with ap.getPassword(), so the connect
                        // needs no password input.
                        connectRemoteAp(mSelectRemoteAP);
                    }

                    @Override
                    public void onPromptNegative() {
                        promptDialog.cancel();
                    }

                    @Override
                    public void onPromptMid() {
                        promptDialog.cancel();
                        // 忘记ap
                        new ForgerRemoteApTask().execute(new String[]{ap.getSsid(), ap.getMac()});
                    }
                }, buttonList, 3, null);

        return;
    }

    private void popRemoteAPAskWindow(final DMRemoteAP remoteAP) {
        String btn1 = getString(R.string.DM_SetUI_Ap_Info_Connect);
        String btn2 = getString(R.string.DM_SetUI_Ap_Info_Forget);
        // Only Cancel and Connect are shown, so onPromptMid below is left empty.
        String[] buttonList = new String[]{getString(R.string.DM_SetUI_Ap_Info_Cancel), btn1};

        String info = String.format(getString(R.string.DM_SetUI_Device_Wireless_Remoteap_Connect_Ask), remoteAP.getSsid());
        promptDialog = AlertDmDialogDefault.prompt(UDiskWiFiInternetSettingsActivity.this,
                info,
                null, new AlertDmDialogDefault.OnPromptListener() {

                    @Override
                    public void onPromptPositive() {
                        promptDialog.cancel();
                        // The caller passes mSelectRemoteAP as remoteAP, so the object sent here
                        // is the same one shown in the prompt.
                        connectRemoteAp(mSelectRemoteAP);
                    }

                    @Override
                    public void onPromptNegative() {
                        promptDialog.cancel();
                    }

                    @Override
                    public void onPromptMid() {
                    }
                }, buttonList, 2, null);

        return;
    }

    protected void connectRemoteAp(DMRemoteAP ap) {
        // Stores the target in the shared field before the task starts, because doInBackground
        // reads connectRemoteAp rather than taking a parameter.
        connectRemoteAp = ap;
        new ClientTask(REQUEST_SET_REMOTEAP).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void initHandler() {
        // 处理dialog
        dialogHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == showUpKeyBoard) {
                    mETBV.beFocus();
                    mETBV.pullUpKeyboard();
                }
            }
        };
    }

    @SuppressWarnings("deprecation")
    private void popPasswordWindos(DMRemoteAP ap) {
        // The password dialog works on mSelectRemoteAP, not on the ap parameter. The caller passes
        // the same object, and ap only supplies the SSID in the title.
        adPassword = AlertDmDialogDefault.popPasswordWindos2(UDiskWiFiInternetSettingsActivity.this,
                String.format(getString(R.string.DM_SetUI_Input_Password_Dialog), ap.getSsid()),
                new AlertDmDialogDefault.OnInputListener() {

                    @Override
                    public void onInputPositive(DialogInterface dialog, String password) {
                        // This repeats the 8-character minimum that validate enforces on the OK
                        // button. A short password here shows an error and closes the dialog
                        // without connecting.
                        if (password == null || password.length() < 8) {
                            showErrorToast(ERROR_PASSWORD_TOOSHORT);
                            adPassword.cancel();
                            return;
                        }

                        mSelectRemoteAP.setPassword(password);
                        connectRemoteAp(mSelectRemoteAP);
                        adPassword.cancel();
                    }

                    @Override
                    public void onInputNegative(DialogInterface dialog) {
                        adPassword.cancel();
                    }
                }, null);
        okButton = (Button) adPassword.findViewById(R.id.dialog_ok_two);
        // OK starts disabled and is only enabled by validate once at least 8 characters are typed.
        okButton.setEnabled(false);
        mETBV = (EditTextButtonView) adPassword.findViewById(R.id.etbv_dialog_password);
        dialogHandler.sendEmptyMessage(showUpKeyBoard); // 在dialog中拉起键盘

        // 限制输入长度为32
        InputFilter[] filters = new InputFilter[1];
        // Caps input at 32 characters, so the accepted password length is 8 to 32.
        filters[0] = new InputFilter.LengthFilter(32);
        mETBV.getEditTextView().setFilters(filters);

        // 监听输入框
        mETBV.setOnEditTextContentListener(new EditTextButtonView.onEditTextContentListener() {

            @Override
            public void onChange(String content) {
                validate(mETBV.getContentText().toString());
            }
        });
    }

    private void validate(String input) {
        // getContentText().toString() always yields a string here. For example, "abc1234" (7
        // characters) keeps OK disabled, and "abc12345" (8) enables it.
        if (input != null && input.length() == 0) {
            okButton.setEnabled(false);
        } else if (input.length() < 8) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Dialog clicks delivered to the activity itself are ignored; each dialog here handles its
     * buttons through its own listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    protected void refreshUI() {
        @SuppressWarnings("unchecked")
        APListAdapter mAPListAdapter = new APListAdapter(this, new ArrayList<DMAP>(), null);
        if (null != apListView) {
            apListView.setAdapter(mAPListAdapter);
        }

        // The refresh button is visible only while client mode is on, so no rescan is started when
        // the device's client is off.
        if (ibRefresh.getVisibility() == View.VISIBLE) {
            StartScanTask();
        }
    }

    /* ---------------------------------------定义请求接口----------------------------------------- */
    class ClientTask extends AsyncTask<Void, Void, Object> {
        /**
         * Stays at -1 only if the constructor is bypassed. Any type not matched below returns
         * status -1.
         */
        private int type = -1;

        public ClientTask(int type) {
            this.type = type;
        }

        @Override
        protected Object doInBackground(Void... params) {
            Integer status;
            if (type == REQUEST_GET_CLIENT_STATUS) {
                status = DMSdk.getInstance().getClientStatus();
            } else if (type == REQUEST_OPEN_CLIENT) {
                status = DMSdk.getInstance().setClientStatus(true);
            } else if (type == REQUEST_CLOSE_CLIENT) {
                status = DMSdk.getInstance().setClientStatus(false);
            } else if (type == REQUEST_SET_REMOTEAP) {
                status = DMSdk.getInstance().setDeviceRemoteAP(connectRemoteAp);
            } else if (type == REQUEST_GET_SUPPORT_FUCNTION) {
                status = DMSdk.getInstance().getSupportFunction();
            } else if (type == REQUEST_ADD_HIDDENAP) {
                // A null SSID returns -1 without calling the SDK, and onPostExecute then shows the
                // generic error toast.
                if (add_ssid == null) {
                    return -1;
                }

                status = DMSdk.getInstance().addHiddenAP(add_ssid, add_password);
            } else {
                status = -1;
            }
            return status;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // REQUEST_CLOSE_CLIENT has no branch here; after a close only the waiting dialog from
            // showDMClientDialog gives feedback.
            if (type == REQUEST_GET_CLIENT_STATUS) {
                setDMClientUI((Integer) result);
            } else if (type == REQUEST_OPEN_CLIENT) {
                // On success the scan starts at once. On failure the refresh button is removed and
                // the toggle is put back to off.
                if ((Integer) result == 0) {
                    StartScanTask();
                } else {
                    showErrorToast(ERROR_GETPARAMETER);
                    ibRefresh.setVisibility(View.GONE);
                    cbv_top.setToogleState(false, false);
                }
            } else if (type == REQUEST_SET_REMOTEAP) {
                if ((Integer) result == 0) {
                    // Records the phone's current gateway SSID before the restart-wait dialog.
                    // That dialog receives the target AP and a value of 40 here.
                    curRequestSSID = NetWorkUtils.getGatewaySSID(UDiskWiFiInternetSettingsActivity.this);
                    showWaitRestartDialog(curRequestSSID, connectRemoteAp, 40);
                } else {
                    showErrorToast(ERROR_GETPARAMETER);
                }
            } else if (type == REQUEST_GET_SUPPORT_FUCNTION) {
                Integer support = (Integer) result;
                // Only a positive support mask is checked for the hidden-AP flag. Any other result
                // removes the footer.
                if (support > 0 && DMSupportFunction.isSupportAPHide(support)) {
                    // 设备支持添加隐藏热点
                    apListView.removeFooterView(footView);
                    // Passing false as isSelectable keeps the footer out of the item-click path,
                    // so only its own click listener opens the add-network dialog.
                    apListView.addFooterView(footView, null, false);
                    footView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popAddNetworkWindos();
                        }
                    });
                } else {
                    apListView.removeFooterView(footView);
                }
            } else if (type == REQUEST_ADD_HIDDENAP) {
                Integer res = (Integer) result;
                System.out.println("addhide:" + res);
                // Status 0 shows a restart-wait dialog with a DMRemoteAP built from the entered
                // SSID and password and a value of 20. Status 10261 gets its own toast naming the
                // SSID, and any other status gets the generic error.
                if (res == 0) {
                    curRequestSSID = NetWorkUtils.getGatewaySSID(UDiskWiFiInternetSettingsActivity.this);
                    DMRemoteAP mDMRemoteAP = new DMRemoteAP();
                    mDMRemoteAP.setSsid(add_ssid);
                    mDMRemoteAP.setPassword(add_password);
                    showWaitRestartDialog(curRequestSSID, mDMRemoteAP, 20);
                } else if (res == 10261) {
                    Toast.makeText(UDiskWiFiInternetSettingsActivity.this, String.format(
                            getString(R.string.DM_Add_Network_Not_Find), add_ssid), Toast.LENGTH_SHORT).show();
                } else {
                    showErrorToast(ERROR_GETPARAMETER);
                }
            }
        }
    }

    /* 输入add ap弹出框 */
    private void popAddNetworkWindos() {
        addNetWorkDialog = AlertDmDialogDefault.popAddNetWorkWindos(UDiskWiFiInternetSettingsActivity.this,
                new AlertDmDialogDefault.OnInputListener2() {

                    @Override
                    public void onInputPositive(DialogInterface dialog, String ssid, String password) {
                        // The SSID is saved before the request, so getLastSsid pre-fills it the
                        // next time the dialog opens, even if adding fails.
                        setSsid(ssid);
                        // These fields are the only path from the dialog to the
                        // REQUEST_ADD_HIDDENAP task, so they must be assigned before it executes.
                        add_ssid = ssid;
                        add_password = password;
                        addNetWorkDialog.cancel();
                        new ClientTask(REQUEST_ADD_HIDDENAP).executeOnExecutor(Executors.newCachedThreadPool());
                    }

                    @Override
                    public void onInputNegative(DialogInterface dialog) {
                        addNetWorkDialog.cancel();
                    }
                }, getLastSsid());
        okButton = (Button) addNetWorkDialog.findViewById(R.id.dialog_ok_two);
        mETBV = (EditTextButtonView) addNetWorkDialog.findViewById(R.id.etbv_dialog_ssid);
        // The dialog may already hold the last saved SSID, so the initial OK state follows the
        // field's current content.
        String ssid = mETBV.getContentText().toString();
        if (ssid == null || ssid.trim().length() == 0) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }

        dialogHandler.sendEmptyMessage(showUpKeyBoard); // 在dialog中拉起键盘

        // 限制输入长度为32
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(32);
        mETBV.getEditTextView().setFilters(filters);

        // 监听输入框
        mETBV.setOnEditTextContentListener(new EditTextButtonView.onEditTextContentListener() {
            @Override
            public void onChange(String content) {
                // Any non-blank SSID enables OK. Unlike the password dialog there is no minimum
                // length, and the password is not checked here.
                if (content == null || content.trim().length() == 0) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the device's supported functions on every resume, so the add-hidden-network
        // footer follows the current device.
        new ClientTask(REQUEST_GET_SUPPORT_FUCNTION).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 统一刷新UI，设备热点处于打开或关闭转态
     *
     * @param status 设备热点状态
     */
    private void setDMClientUI(int status) {
        // Only 0 means client mode is on. In that case the toggle is set on, a scan starts and
        // refresh is shown. Any other value clears the list and hides refresh.
        if (status == 0) { // 0-开启，其他-关闭
            // 设备热点开关处于打开状态
            cbv_top.setToogleState(true, false);
            StartScanTask();
            ibRefresh.setVisibility(View.VISIBLE);
        } else {
            // 设备热点开关处于关闭状态
            cbv_top.setToogleState(false, false);
            apListView.setAdapter(null);
            // INVISIBLE also turns off rescans in refreshUI, which checks for VISIBLE.
            ibRefresh.setVisibility(View.INVISIBLE);
        }
    }

    /*----------------------------------UI交互----------------------------------*/
    // 热点开启或者关闭对话框提示
    protected void showDMClientDialog(final boolean enabled) {
        String btn2 = getString(R.string.DM_SetUI_Ap_Info_Continue);

        String[] buttonList = new String[]{getString(R.string.DM_SetUI_Ap_Info_Cancel), btn2};
        // The same warning text is shown for both enabling and disabling client mode.
        String info = getString(R.string.DM_SetUI_Device_Wireless_Closed_Tips) + "\n\n"
                + getString(R.string.DM_SetUI_Ap_Info_If_Continue);
        promptDialog = AlertDmDialogDefault.prompt(UDiskWiFiInternetSettingsActivity.this,
                info,
                null, new AlertDmDialogDefault.OnPromptListener() {

                    @Override
                    public void onPromptPositive() {
                        promptDialog.cancel();
                        // The list is cleared and refresh hidden before the request, because the
                        // device's Wi-Fi settings are about to change.
                        apListView.setAdapter(null);
                        ibRefresh.setVisibility(View.INVISIBLE);
                        successedView.setVisibility(View.GONE);

                        if (enabled) {
                            cbv_top.setToogleState(true, false);
                            new ClientTask(REQUEST_OPEN_CLIENT).executeOnExecutor(Executors.newCachedThreadPool());
                        } else {
                            cbv_top.setToogleState(false, false);
                            // Scanning is stopped before client mode is turned off.
                            StopScanTask();
                            new ClientTask(REQUEST_CLOSE_CLIENT).executeOnExecutor(Executors.newCachedThreadPool());
                        }
                        curRequestSSID = NetWorkUtils.getGatewaySSID(UDiskWiFiInternetSettingsActivity.this);
                        // Shows a waiting dialog with a value of 10, using the gateway SSID
                        // captured above, while the open or close request runs.
                        showWaitingRestartDialog(UDiskWiFiInternetSettingsActivity.this, UDiskWiFiInternetSettingsActivity.this,
                                10, R.style.dm_lib_wifi_Dialog);
                    }

                    @Override
                    public void onPromptNegative() {
                        promptDialog.cancel();
                        // Cancel puts the toggle back to its pre-tap state, matching the revert
                        // done in the toggle listener.
                        if (enabled) {
                            cbv_top.setToogleState(false, false);
                        } else {
                            cbv_top.setToogleState(true, false);
                        }
                    }

                    @Override
                    public void onPromptMid() {
                    }
                }, buttonList, 2);
    }

    /**
     * Forgets a remote AP. The parameters are ssid and mac, in that order. A wait dialog covers
     * the call and is dismissed on either outcome.
     */
    class ForgerRemoteApTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One WaitProgressDialog is created lazily and reused. If it is already showing, it is
            // dismissed first and then shown again.
            if (waitDialog == null) {
                waitDialog = new WaitProgressDialog(UDiskWiFiInternetSettingsActivity.this);
            } else if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is the SSID and params[1] the MAC. The integer status goes back unchanged
            // to onPostExecute, where 0 means success.
            return DMSdk.getInstance().forgetRemoteAp(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 0) {
                Toast.makeText(UDiskWiFiInternetSettingsActivity.this, R.string.DM_SetUI_Success_Operation,
                        Toast.LENGTH_SHORT).show();
                // On success the list is cleared and rescanned (when client mode is on), the
                // connected row is hidden, and a broadcast reports the remote-AP change.
                refreshUI();
                rlyt_wifi_connected_name.setVisibility(View.GONE);

                sendRemoteApBrocast();
            } else {
                Toast.makeText(UDiskWiFiInternetSettingsActivity.this, R.string.DM_SetUI_Failed_Operation,
                        Toast.LENGTH_SHORT).show();
            }
            // Dismissed for both outcomes, so the wait dialog never outlives the request.
            waitDialog.dismiss();
        }
    }

    /* 获取最近添加隐藏Ap时使用的SSID */
    public String getLastSsid() {
        SharedPreferences sPref = getSharedPreferences(KEY_PREFERENCE, MODE_PRIVATE);
        // Returns an empty string when no hidden-network SSID has been saved yet.
        return sPref.getString(KEY_SSID, "");
    }

    /* 保存最近使用到的SSID */
    public void setSsid(String ssid) {
        SharedPreferences sPref = getSharedPreferences(KEY_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(KEY_SSID, ssid);
        // commit writes synchronously on the calling thread and overwrites the previous SSID under
        // the same key.
        editor.commit();
    }
}
