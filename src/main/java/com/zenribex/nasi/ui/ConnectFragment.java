/*
 * Shows the devices found by a scan and connects to one, either when the user taps it or on its
 * own when the scan finds only one device. The presenter from getP() sends in results through
 * onAddLocalDevice and onAddRemoteDevice. Each batch loses the entries already in mAdapter.data.
 * When a batch is marked complete, scanComplete updates the labels and may connect on its own. The
 * outcome comes back through onConnectToDevice, which marks the row and hands control to
 * MainActivity. The atomic flags isScaning, isConnecting and
 * isOnlyOneDeviceAndWaitGetOnLineCallBack, together with connectType, decide which calls do
 * anything. The adapter exists only after initData has run.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.DeviceListAdapter;
import com.zenribex.nasi.model.DMAllDevice;
import com.zenribex.nasi.present.ConnectFragmentP;
import com.zenribex.nasi.utils.NpaLinearLayoutManager;
import com.zenribex.nasi.view.CircleProgressDialog;
import com.zenribex.nasi.view.CommonWarningTip;
import com.zenribex.nasi.view.MessageDialog;
import com.zenribex.nasi.view.ProgressDialog;
import com.zenribex.nasi.view.UDiskPasswordInputDialog;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.RecyclerItemCallback;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ConnectFragment extends SupportFragment<ConnectFragmentP> implements View.OnClickListener {
    /**
     * Its data list is the single store of device rows that the filtering, auto-connect and status
     * marking all read and change.
     */
    DeviceListAdapter mAdapter;
    /**
     * Set only when the host activity is a MainActivity, so it remains null under any other host.
     */
    public MainActivity activity;

    @BindView(R.id.titlebar_title)
    TextView titlebar_title;
    @BindView(R.id.titlebar_left)
    public ImageView backButton;

    @BindView(R.id.img_guide)
    public ImageView img_guide;
    @BindView(R.id.layout_back)
    FrameLayout layout_back;
    @BindView(R.id.nodevice)
    public LinearLayout layout_noDevice;
    @BindView(R.id.lv_content)
    public RecyclerView recyclerView;
    @BindView(R.id.layout_warning)
    public CommonWarningTip warningTip;
    @BindView(R.id.iv_troubleshooting)
    public ImageView iv_troubleshooting;
    @BindView(R.id.btn_cancle)
    public Button btn_cancle;
    @BindView(R.id.tv_select_device)
    TextView tv_select_device;
    @BindView(R.id.iv_error_send)
    public ImageView ivErrorSend;
    @BindView(R.id.pb_scaning)
    ProgressBar pb_scaning;

    //Scan two-dimensional code interface
    @BindView(R.id.iv_titlebar_scan)
    TextView ivTitleScan;
    @BindView(R.id.layout_title_more)
    RelativeLayout layoutTitleMore;
    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;
    @BindView(R.id.layout_normal)
    RelativeLayout layoutNormal;
    @BindView(R.id.btn_qr_scan_enter)
    Button btn_qr_scan_enter;
    private RxPermissions rxPermissions;

    public static ConnectFragment newInstance() {
        // The arguments bundle is empty; the fragment receives no parameters.
        Bundle bundle = new Bundle();
        ConnectFragment fragment = new ConnectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (MainActivity.class.isInstance(getActivity())) {
            activity = ((MainActivity) getActivity());
        }
    }
    /**
     * Values for showType that say which view initData should show once the views exist.
     */
    public  final static int showCheckingView = 0;
    public  final static int showNoDevice = 1;
    /**
     * -1 means no view has been requested yet, and initData treats it the same as
     * showCheckingView.
     */
    public  int showType = -1;


    @Override
    public void initData(Bundle savedInstanceState) {
        parent = rootView;
        rxPermissions = new RxPermissions(getActivity());
        initView();
        getP().init();

        // Replays a show call that arrived before the fragment was added, because both show
        // methods record showType before they return early on isAdded().
        if (showType == showCheckingView || showType == -1) {
            showCheckingView();
        } else {
            showNoDeviceView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    // lock
    ReentrantLock lock = new ReentrantLock();
    /**
     * Holds the Rx subscriptions made by this fragment, and onDestroyView clears it so pending
     * callbacks stop reaching views that are gone.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Set by manualCheckDevice and by the share path, and scanComplete connects by itself only
     * while it is true.
     */
    boolean isAutoConnect = true;

    enum ConnectType {
        ShareDevice,
        ScanDevice,
    }

    /**
     * ShareDevice makes onAddLocalDevice discard LAN results, and manualCheckDevice sets it back
     * to ScanDevice.
     */
    public ConnectType connectType = ConnectType.ScanDevice;
    /**
     * scanComplete sets this when the only device is remote and its online state is still unknown.
     * onGetOnline then takes it once to decide whether to connect.
     */
    private AtomicBoolean isOnlyOneDeviceAndWaitGetOnLineCallBack = new AtomicBoolean(false);

    private void initView() {
        // btn_cancle gets this listener here and is also bound by @OnClick, so both lead to
        // onClick.
        btn_cancle.setOnClickListener(this);

        ivTitleScan.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        layoutNormal.setVisibility(View.VISIBLE);
        layoutTitleMore.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);

        layoutRefreshScan.setVisibility(View.VISIBLE);
        titlebar_title.setText(R.string.DM_MDNS_Scan_Ing_Title);

        tv_select_device.setText(R.string.DM_MDNS_Scan_Ing);
        NpaLinearLayoutManager linearLayoutManager = new NpaLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new DeviceListAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

        //Click to connect to the interface
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMAllDevice, DeviceListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMAllDevice model, int viewType, DeviceListAdapter.ViewHolder holder) {
                //If the device is connected, the connection is not switched.
                if (BaseValue.Host.startsWith(model.ip) && model.mac.equals(BaseValue.mac)) {
                    return;
                }
                if(model.onLine == DMAllDevice.OnLineStatu.OUTLINE) {
                    Toast.makeText(getActivity(), ConnectFragment.this.getString(R.string.DM_MDNS_Device_Status_Offline_Tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                //Reset all item states
                for (DMAllDevice device : mAdapter.data) {
                    device.statu = 0;
                }
                // The spinner is shown straight on the tapped row's view, without waiting for the
                // adapter to redraw.
                holder.itemView.findViewById(R.id.pb_device_statu).setVisibility(View.VISIBLE);
                //Click Touch Device Network Connection
                if(model.type == DMAllDevice.LAN) {
                    getP().connectDevice(model);
                }else {
                    getP().connectRemoteDevice(model);
                }
                model.statu = 1;

                // Disabling every row blocks a second tap from starting another connection, until
                // onConnectToDevice turns the rows back on.
                mAdapter.setAllItemsEnabled(false);
                tv_select_device.setText(ConnectFragment.this.getString(R.string.DM_MDNS_Connecting));
            }
        });

        //Listening for device deletion, restart events
        mAdapter.setOnSwipeListener(new DeviceListAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos, final DMAllDevice model) {
                // The position is checked against the current list before removal, so a position
                // out of range removes nothing from the list or the database.
                if (pos >= 0 && pos < mAdapter.data.size()) {
                    mAdapter.removeElement(pos);
                    getP().removeDeviceFromDB(model);
                }

            }

            @Override
            public void onRestart(int pos, final DMAllDevice model) {
                // A restart first asks for the password, and only the confirm button passes it,
                // with the row's model, to the presenter.
                ConnectFragment.this.
                        showUDiskPasswordInputDialog(new UDiskPasswordInputDialog.PasswordInputDialogListener() {
                            @Override
                            public void onclick(String password) {
                                getP().reStartDevice(model, password);
                            }
                        });

            }

            @Override
            public void onGetOnline(int pos, final DMAllDevice model) {
                // compareAndSet lets only the first online callback after scanComplete set the
                // flag start a connection. Later callbacks do nothing until a new scan sets the
                // flag again.
                if(isOnlyOneDeviceAndWaitGetOnLineCallBack.compareAndSet(true, false)) {
                    if(model.onLine == DMAllDevice.OnLineStatu.ONLINE) {
                        getP().connectRemoteDevice(model);
                        model.statu = 1;
                        mAdapter.setAllItemsEnabled(false);
                        tv_select_device.setText(ConnectFragment.this.getString(R.string.DM_MDNS_Connecting));
                    }else {
                        Toast.makeText(getActivity(), ConnectFragment.this.getString(R.string.DM_MDNS_Device_Status_Offline_Tip), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        //Abnormal tip pop-up fold
        warningTip.setCloseBtnListener(() -> {
            // Closing the warning also hides the error-send icon next to it.
            warningTip.closeAnim();
            ivErrorSend.setVisibility(View.GONE);
        });

        //Click warning tip to jump
        warningTip.setTipLayoutClickListenert(() -> {
            // The ordinal of the help type goes through the "TYPE" extra, so
            // TroubleShootingActivity must map it back with the same enum order.
            Intent intent = new Intent(getActivity(), TroubleShootingActivity.class);
            intent.putExtra("TYPE", TroubleShootingActivity.TroubleType.Connect_Device_Fail_Help.ordinal());
            startActivity(intent);
        });
    }

    /**
     * Drops incoming remote devices whose MAC matches a remote entry (type 1) already shown, then
     * appends the rest at the end. The filtering runs on the main thread under lock, and the
     * adapter is only changed on the main thread.
     */
    public void onAddRemoteDevice(final List<DMAllDevice> devices, final boolean isComplete) {
        Subscription s =  Observable
                .fromCallable(new Callable<List<DMAllDevice>>() {
                    @Override
                    public List<DMAllDevice> call() throws Exception {
                        lock.lock();
                        try {
                            // it.remove() removes from the list the caller passed in, so that same
                            // list, now shorter, is what reaches the subscriber.
                            Iterator<DMAllDevice> it = devices.iterator();
                            while (it.hasNext()) {
                                DMAllDevice temp = it.next();

                                // For each incoming device the loop stops at the first remote row
                                // with the same MAC. For example, incoming [A, B] against a remote
                                // row A leaves [B]. LAN rows never cause a removal here.
                                for (DMAllDevice adapter : mAdapter.data) {
                                    boolean isRemove = false;
                                    if (adapter.type == DMAllDevice.REMOTE) {

                                        if ((adapter.mac.equals(temp.mac))) {
                                            isRemove = true;
                                        }
                                    }
                                    if (isRemove) {
                                        it.remove();
                                        break;
                                    }
                                }
                            }
                        } finally {
                            lock.unlock();
                        }

                        return devices;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMAllDevice>>() {
                    @Override
                    public void call(List<DMAllDevice> devices) {
                        if (devices.size() > 0) {
                            // Remote devices go at the end of the list, so a local device stays
                            // first whenever there is one.
                            mAdapter.addData(devices);
                        }
                        if(isComplete) {
                            scanComplete();
                        }
                    }
                });
         // Kept so that onDestroyView can cancel it if the fragment's view goes away before the
         // subscriber runs.
         mSubscriptions.add(s);
    }

    public void onAddLocalDevice(final  List<DMAllDevice> devices, final boolean isComplete) {
        // A shared device connects directly, so local results are dropped. That includes
        // isComplete, so this path never calls scanComplete.
        if(connectType == ConnectType.ShareDevice) {
            //设备分享 直接链接不显示
            return;
        }
        Subscription ss =  Observable
                .fromCallable(new Callable<List<DMAllDevice>>() {
                    @Override
                    public List<DMAllDevice> call() throws Exception {
                        lock.lock();
                        try {
                            Iterator<DMAllDevice> it = devices.iterator();
                            while (it.hasNext()) {
                                DMAllDevice temp = it.next();

                                for (DMAllDevice adapter : mAdapter.data) {
                                    boolean isRemove = false;
                                    if (adapter.type == DMAllDevice.LAN) {

                                        // A LAN row matches on MAC or on IP, so a device with a
                                        // new MAC at an IP already listed is still dropped.
                                        if ((adapter.mac.equals(temp.mac)) || adapter.ip.equals(temp.ip)) {
                                            isRemove = true;
                                        }
                                    }
                                    if (isRemove) {
                                        it.remove();
                                        break;
                                    }
                                }
                            }
                        } finally {
                            lock.unlock();
                        }

                        return devices;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMAllDevice>>() {
                    @Override
                    public void call(List<DMAllDevice> devices) {
                        if (devices.size() > 0) {
                            // Local devices are put at index 0, so scanComplete's data.get(0)
                            // picks a local device before a remote one.
                            mAdapter.addData(0, devices);
                        }
                        if(isComplete) {
                            scanComplete();
                        }
                    }
                });
        mSubscriptions.add(ss);
    }

    //##################################################################################################################################
    //Pop-up Dialog

    UDiskPasswordInputDialog mUDiskPasswordInputDialog;
    CircleProgressDialog mCircleDialog;
    ProgressDialog mProgressDialog;
    Subscription intervalS;
    private View parent;

    //##################################################################################################################################

    @Override
    public ConnectFragmentP newP() {
        return new ConnectFragmentP();
    }

    public void showNoDeviceView() {
        showType = showNoDevice;
        if (!isAdded()) {
            return;
        }
        // Clearing isScaning lets the next manualCheckDevice call start a scan.
        setIsScaning(false);
        layout_noDevice.setVisibility(View.VISIBLE);
    }

    public void showCheckingView() {
        showType =  showCheckingView;
        if (!isAdded()) {
            return;
        }
        pb_scaning.setVisibility(View.VISIBLE);

        // The list is cleared directly, with no adapter notification at this point.
        mAdapter.data.clear();
        mAdapter.setAllItemsEnabled(true);

        tv_select_device.setText(getString(R.string.DM_MDNS_Scaning));
        btn_cancle.setText(getString(R.string.DM_Control_Cancel));

        layout_noDevice.setVisibility(View.GONE);
    }

    @Override
    @OnClick({
            R.id.btn_cancle, R.id.btn_scan_qr,
            R.id.btn_qr_scan_enter,
            R.id.layout_refresh_scan,
            R.id.btn_rescan_device,
            R.id.layout_title_more, R.id.iv_titlebar_scan,
            R.id.iv_troubleshooting
    })


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancle:
                // The button's label holds the state. The rescan label (set by scanComplete)
                // starts a new scan. The confirm label (set on success) goes ahead with the
                // connected device. Any other label cancels and shows the no-device view.
                if (btn_cancle.getText().equals(getString(R.string.DM_MDNS_rescan_Button))){
                    activity.showCheckingView(false, true);
                } else {
                    if (btn_cancle.getText().equals(getString(R.string.DM_Bottom_Bar_Button_Confirm))){
                        setIsScaning(false);
                        getP().stopCurCallback();
                        activity.onConnectToDevice(0);
                    } else {
                        closeDeviceConnect();
                        Logger.e("showNoDeviceView 1");
                        activity.showNoDeviceView();
                    }
                }

                break;

            case R.id.btn_qr_scan_enter:
                // The camera permission must be granted before the QR scanner opens with flag 0;
                // if it is refused, a toast is shown instead.
                rxPermissions
                        .request("android.permission.CAMERA")
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("flag", 0);
                                    QRScanActivity.startActivity(getActivity(), bundle);
                                } else {
                                    Toast.makeText(getContext(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        });

                break;

            case R.id.btn_scan_qr:
                rxPermissions
                        .request("android.permission.CAMERA")
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("flag", 0);
                                    QRScanActivity.startActivity(getActivity(), bundle);
                                } else {
                                    Toast.makeText(getContext(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        });

                break;

            case R.id.btn_rescan_device:
                activity.showCheckingView(false, true);
                break;

            case R.id.layout_refresh_scan:
                activity.showCheckingView(false, true);
                break;

            case R.id.iv_titlebar_scan:
                rxPermissions
                        .request("android.permission.CAMERA")
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("flag", 0);
                                    QRScanActivity.startActivity(getActivity(), bundle);
                                } else {
                                    Toast.makeText(getContext(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        });
                break;

            case R.id.iv_troubleshooting:
                Intent intent = new Intent(getActivity(), TroubleShootingActivity.class);
                intent.putExtra("TYPE", TroubleShootingActivity.TroubleType.Connect_Device_Fail_Help.ordinal());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    //Disable scan, disconnect device
    public void closeDeviceConnect()  {
        // isScaning is cleared before the presenter closes the connection, so a scan can be
        // started again straight away.
        isScaning.set(false);
        setIsConnecting(false);
        getP().closeDeviceConnect();
    }

    public void manualCheckDevice(boolean isPause) {
        // Auto-connect is enabled by default.
        manualCheckDevice(isPause, true);
    }

    AtomicBoolean isScaning = new AtomicBoolean(false);
    AtomicBoolean isConnecting = new AtomicBoolean(false);


    public void manualCheckDevice(boolean isPause, boolean isAutoConnect) {

        // While a scan is running this is a no-op. The flag is cleared by scanComplete,
        // showNoDeviceView, deviceConncted or closeDeviceConnect.
        if (isScaning.compareAndSet(false, true)) {
            this.isAutoConnect =  isAutoConnect;
            isOnlyOneDeviceAndWaitGetOnLineCallBack.set(false);
            connectType = ConnectType.ScanDevice;
            // The presenter's current callback is stopped before the list is cleared, and the new
            // scan starts only after the view has been reset.
            getP().stopCurCallback();
            showCheckingView();
            getP().manualCheckDevice(isPause);
        }
    }

    /**
     * Starts a connection from a given IP for a shared device. Unlike manualCheckDevice, it skips
     * the isScaning guard.
     */
    public void showShareDeviceAndInitService(String ip) {
        connectType = ConnectType.ShareDevice;
        isOnlyOneDeviceAndWaitGetOnLineCallBack.set(false);
        isAutoConnect = true;
        getP().stopCurCallback();
        showCheckingView();
        // Clearing the stored device info empties BaseValue.Host (the value scanComplete reads to
        // treat a device as already connected), so an older connection does not stop the new one.
        BaseValue.cleanDeviceInfo();
        getP().initTask(ip);
    }

    public void onConnectToDevice(int errorCode, DMAllDevice allDevice) {
        // The rows are turned back on and isConnecting is cleared whatever the result; errorCode 0
        // means success.
        mAdapter.setAllItemsEnabled(true);
        setIsConnecting(false);
        if (errorCode == 0) {
            btn_cancle.setText(getString(R.string.DM_Bottom_Bar_Button_Confirm));
            deviceConncted(allDevice);
        } else {
            deviceDisConncted();
            debugLog(errorCode);
        }
    }

    public void onErrorSendTip() {
        MessageDialog mdialog = new MessageDialog(getActivity(), 2);
        mdialog.setTitleContent(getString(R.string.DM_setting_getotaupgrade_successful_tips));
        mdialog.setMessage(getString(R.string.DM_Send_Error_Reminds));
        mdialog.setLeftBtn(ConnectFragment.this.getString(R.string.DM_Send_Error_Reminds_Cancel),
                (dialog, which) -> {

                });
        mdialog.setRightBtn(ConnectFragment.this.getString(R.string.DM_Send_Error_Title),
                (dialog, which) -> {
                    startActivity(new Intent(getActivity(), ErrorSendActivity.class));
                });
        mdialog.show();
    }

    public void setIsConnecting(boolean isConnect) {
        this.isConnecting.set(isConnect);
    }

    public  void setIsScaning(boolean isScaning) {
        this.isScaning.set(isScaning);
    }

    public void onScanFailOrNoDevice(int errorCode) {
        // The error goes to the activity only when no device was found; if any rows exist, they
        // stay on screen for the user to choose.
        if(mAdapter.data.size()<=0){
            activity.onConnectToDevice(errorCode);
        }
        scanComplete();
        debugLog(errorCode);
    }

    /**
     * Ends a scan or a batch: stops the spinner, updates the labels and, unless a connection is in
     * progress, may connect to the only device found.
     */
    public void scanComplete() {
        setIsScaning(false);
        pb_scaning.setVisibility(View.GONE);
        // Only the scanning label is replaced, so "connecting" or "connected" text set meanwhile
        // is kept.
        if(tv_select_device.getText().equals(getString(R.string.DM_MDNS_Scaning))) {
            tv_select_device.setText(getString(R.string.DM_MDNS_Scan_Done));
        }
        // Once a connection has succeeded the confirm label stays; in every other case the button
        // becomes rescan.
        if(!btn_cancle.getText().equals(getString(R.string.DM_Bottom_Bar_Button_Confirm))) {
            btn_cancle.setText(getString(R.string.DM_MDNS_rescan_Button));
        }
        if(isConnecting.get())
        {
            return;
        }
        boolean onlyOne = isOnlyOnDevice();
        // A non-empty host means a device is already connected. With a single device the code
        // hands off at once; with several, the list is left for the user.
        if(!TextUtils.isEmpty(BaseValue.Host)) {
            if(onlyOne){
                getP().stopCurCallback();
                activity.onConnectToDevice(0);
            }
            return;
        }
        if (mAdapter.data != null && mAdapter.data.size() > 0) {
            final DMAllDevice model = mAdapter.data.get(0);
            // Example: [LAN X, remote X] with the same MAC counts as one device, and LAN X comes
            // first, so connectDevice runs. With two different MACs, nothing happens by itself.
            if(onlyOne && isAutoConnect) {
                if(model.type == DMAllDevice.LAN) {
                    getP().connectDevice(model);
                }else {
                    // For remote devices of any model other than the three named, the online state
                    // is checked first; those three connect without that check.
                    if(!model.model.equalsIgnoreCase("H2") && !model.model.equalsIgnoreCase("A1")
                            && !model.model.equalsIgnoreCase("A2")) {
                        if(model.onLine != DMAllDevice.OnLineStatu.ONLINE) {
                             if(model.onLine == DMAllDevice.OnLineStatu.OUTLINE) {
                                 Toast.makeText(getActivity(), ConnectFragment.this.getString(R.string.DM_MDNS_Device_Status_Offline_Tip), Toast.LENGTH_SHORT).show();
                                 return;
                             }else {
                                 // The state is neither ONLINE nor OUTLINE, so the connection
                                 // waits for onGetOnline to report it.
                                 isOnlyOneDeviceAndWaitGetOnLineCallBack.set(true);
                             }
                            return;
                        } else {
                            getP().connectRemoteDevice(model);
                        }
                    }else {
                        getP().connectRemoteDevice(model);
                    }
                }
                // Marks the first row as connecting and locks the list, just as a manual tap does.
                model.statu = 1;

                mAdapter.setAllItemsEnabled(false);
                tv_select_device.setText(ConnectFragment.this.getString(R.string.DM_MDNS_Connecting));
            }
        }
    }

    /**
     * Returns true when every row has the same MAC as the first, ignoring case, and false for an
     * empty list. Example: two rows "aa" and "AA" give true.
     */
    public  boolean isOnlyOnDevice() {
        boolean isHaveOneDevice = false;
        List<DMAllDevice> data = mAdapter.data;
        if (data != null && mAdapter.data.size() > 0) {
            DMAllDevice model = mAdapter.data.get(0);
            for (DMAllDevice device : mAdapter.data) {
                if (!device.mac.equalsIgnoreCase(model.mac)) {
                    isHaveOneDevice = false;
                    break;
                } else {
                    isHaveOneDevice = true;
                }
            }
        }
        return isHaveOneDevice;
    }

    public void deviceConncted(DMAllDevice model) {
        List<DMAllDevice> data = mAdapter.data;
        boolean isFind = false;
        // Every status is reset, and only the first row whose type and MAC both match is marked 2,
        // so a device listed as both LAN and remote shows as connected once.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).statu = 0;
            if(!isFind) {
                if (data.get(i).type == model.type) {
                    if (data.get(i).mac.equals(model.mac)) {
                        data.get(i).statu = 2;
                        isFind = true;
                    }
                }
            }
        }

        mAdapter.notifyDataSetChanged();
        tv_select_device.setText(getString(R.string.DM_MDNS_Connection));

        // Stops the presenter's callback before passing success to the activity, and then releases
        // the scan flag.
        getP().stopCurCallback();
        activity.onConnectToDevice(0);
        setIsScaning(false);
    }

    public void deviceDisConncted() {
        // Clears every row's status and shows the failure text; the rows are turned back on by the
        // caller, onConnectToDevice.
        for (DMAllDevice device : mAdapter.data) {
            device.statu = 0;
        }
        mAdapter.notifyDataSetChanged();
        tv_select_device.setText(getString(R.string.DM_SetUI_Connect_Failed));
    }

    @BindView(R.id.layout_refresh_scan)
    RelativeLayout layoutRefreshScan;

    private void showUDiskPasswordInputDialog(UDiskPasswordInputDialog.PasswordInputDialogListener listener) {
        // Any earlier dialog is dismissed first, so only one password dialog is ever held. The
        // cancel button gets no listener.
        closeUDiskPasswordInputDialog();
        mUDiskPasswordInputDialog = new UDiskPasswordInputDialog(getActivity());
        mUDiskPasswordInputDialog.setTitleContent(getString(R.string.DM_Setting_Secure_Access_Passsword));
        mUDiskPasswordInputDialog.setRightBtn(getString(R.string.DM_SetUI_Confirm), listener);
        mUDiskPasswordInputDialog.setLeftBtn(getString(R.string.DM_SetUI_Cancel), null);
        mUDiskPasswordInputDialog.show();
    }

    private void closeUDiskPasswordInputDialog() {
        if (mUDiskPasswordInputDialog != null) {
            if (mUDiskPasswordInputDialog.isShowing()) {
                mUDiskPasswordInputDialog.dismiss();
            }
        }
        mUDiskPasswordInputDialog = null;
    }

    protected void cancelProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * Shows a reboot progress bar that moves forward every totalTime*10 ms. takeUntil lets ticks 0
     * to 101 through, so the bar fills in about totalTime seconds. For example, 60 gives 600 ms
     * per tick and about 61 s in total. The last tick closes the dialog and starts a rescan.
     */
    public void CreateProgressWindow(int totalTime) {
        cancelProgressDialog();
        // CompositeSubscription.remove also unsubscribes the earlier timer, so a new call restarts
        // the count.
        if (intervalS != null) {
            mSubscriptions.remove(intervalS);
        }

        mProgressDialog = new ProgressDialog.Builder(getActivity())
                .setStyle(0)
                .setTitler(getString(R.string.DM_Setings_More_Reboot_Ing))
                .build();
        mProgressDialog.setBackGroundColor(R.drawable.progress_roundcornor_down_wirte);
        mProgressDialog.setProgress(0);
        mProgressDialog.show();

        intervalS = Observable.interval(totalTime * 10,
                TimeUnit.MILLISECONDS).
                subscribeOn(Schedulers.computation()).
                observeOn(AndroidSchedulers.mainThread())
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return aLong > 100;
                    }
                })
                .distinct()
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (aLong > 100) {
                            // The timer is removed before the dialog closes, so no tick can arrive
                            // after mProgressDialog has been set to null.
                            mSubscriptions.remove(intervalS);
                            cancelProgressDialog();
                            activity.showCheckingView(false, true);
                        } else {
                            mProgressDialog.setProgress(aLong.intValue());
                        }
                    }
                });
        mSubscriptions.add(intervalS);
    }

    public  void  showLoadingDialog() {
        // When a loading dialog is already showing it is reused and no second one is created.
        if (mCircleDialog != null) {
            if (mCircleDialog.isShowing()) {
                return;
            }
        }
        mCircleDialog = new CircleProgressDialog(getActivity(), R.style.Progress_Dialog);
        mCircleDialog.setUnCancelable();
        mCircleDialog.show();
    }

    public void dissmissLoadingDialog() {
        // The reference is cleared only if the dialog is still showing; a dialog closed some other
        // way keeps its reference.
        if (mCircleDialog != null) {
            if (mCircleDialog.isShowing()) {
                mCircleDialog.dismiss();
                mCircleDialog = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("ConnectScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConnectScreen");
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cleared first so that no Rx callback touches the views. Then the
        // presenter is stopped and every dialog this fragment holds is closed.
        mSubscriptions.clear();
        getP().stop();
        cancelProgressDialog();
        dissmissLoadingDialog();
        closeUDiskPasswordInputDialog();
        super.onDestroyView();
    }

    private void  debugLog(int errorCode) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect;
    }



}
