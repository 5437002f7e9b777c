/*
 * Shows the device found for a scanned, typed or shared code and connects the phone to it. On
 * start or on a new intent, the bundle's BackClass ordinal and bcCode JSON are read and a loading
 * panel is shown. The presenter is then asked either to resolve shared data or to parse the code.
 * The public on* methods move the screen to the device panel, the no-device panel or the
 * connection-failure panel. connectStatu stops the connect button from starting a second attempt,
 * and warningTipIntent carries the TYPE extra for the troubleshooting screen that the warning tip
 * opens.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmsdk.RxBus;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.DeviceOnChangeEvent;
import com.zenribex.nasi.model.DMAllDevice;
import com.zenribex.nasi.model.QRScanDeviceInfo;
import com.zenribex.nasi.present.QRScanConnectFragmnetP;
import com.zenribex.nasi.view.CircleProgressDialog;
import com.zenribex.nasi.view.CommonWarningTip;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

public class QRScanConnectActivity extends SupportActivity<QRScanConnectFragmnetP> {

    @BindView(R.id.loading)
    LinearLayout loading;

    @BindView(R.id.iv_device_icon)
    ImageView iv_device_icon;

    @BindView(R.id.btn_device_connect)
    Button btn_device_connect;
    @BindView(R.id.titlebar_title)
    TextView titlebar_title;
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    @BindView(R.id.rtly_device_info)
    RelativeLayout rtly_device_info;

    @BindView(R.id.btn_rescan_device)
    Button btn_rescan_device;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.nodevice)
    RelativeLayout nodevice;

    @BindView(R.id.devide_outLine)
    TextView devide_outLine;

    @BindView(R.id.device_model)
    TextView device_model;

    @BindView(R.id.qr_warning_tip)
    CommonWarningTip warningTip;

    @BindView(R.id.tv_titler)
    TextView tv_titler;

    /**
     * Created lazily by showCircleDialog and set back to null by closeCircleDialog once dismissed,
     * so each spinner shown after a close is a new, non-cancelable instance.
     */
    CircleProgressDialog mCircleDialog;
    private QRScanDeviceInfo deviceInfo;
    private String bcCodeJson;
    /**
     * Only normal lets the connect button start an attempt; conncting blocks further taps, and
     * after fail the retry goes through btn_rescan_device instead.
     */
    public statu connectStatu = statu.normal;
    Intent warningTipIntent;

    enum statu {
        /**
         * Each id equals the constant's position in the declaration.
         */
        normal(0),
        conncting(1),
        complete(2),
        fail(3);
        public int id;

        statu(int id) {
            this.id = id;
        }
    }

    /**
     * Sent between screens as an ordinal, so reordering these constants changes which value a
     * sender's int maps to.
     */
    public enum BackClass {
        QRScanFragment,
        QRManulInputFragment,
        SHARED_DEVICE
    }

    /**
     * Kept when the intent carries no bundle.
     */
    BackClass backClass = BackClass.QRScanFragment;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QRScanConnectActivity.class);
        intent.putExtra("bundle", bundle);
        // NEW_TASK lets this start from any Context, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes parseArg read the new bundle instead of the one the
        // activity was first started with.
        setIntent(intent);
        parseIntentDataAndInit();
    }

    @Override
    public QRScanConnectFragmnetP newP() {
        return new QRScanConnectFragmnetP();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        parseIntentDataAndInit();
    }

    /**
     * Runs on each launch and each new intent: the screen goes back to loading before any
     * presenter call, and warningTipIntent is rebuilt, which drops the TYPE extra left by an
     * earlier code.
     */
    public void parseIntentDataAndInit() {
        parseArg();
        initView();
        if (TextUtils.isEmpty(bcCodeJson)) {
            finish();
        }
        // SHARED_DEVICE sends the JSON to getTmpData; both other sources, including the default
        // QRScanFragment, go to parseBcCodeJson.
        if (backClass == BackClass.SHARED_DEVICE) {
            //共享的格式
            getP().getTmpData(bcCodeJson);
        } else {
            //真实的二维码格式
            getP().parseBcCodeJson(bcCodeJson);
        }
        warningTipIntent = new Intent(this, TroubleShootingActivity.class);
        // The tip's close button only animates it away; tapping the tip body opens
        // TroubleShootingActivity with whatever TYPE the latest error stored.
        warningTip.setCloseBtnListener(() -> {
            warningTip.closeAnim();
        });
        warningTip.setTipLayoutClickListenert(() -> {
            startActivity(warningTipIntent);
        });
    }

    //从共享的格式上取到真实的二维码格式
    public void onGetTmpData(String bcCodeJson) {
        // A non-empty code goes straight to the device lookup without parseBcCodeJson; an empty
        // one closes the screen and shows a short toast.
        if (!TextUtils.isEmpty(bcCodeJson)) {
            getP().getDeviceInfoByBcCode(bcCodeJson);
        } else {
            finish();
            Toast.makeText(this, "out of date", Toast.LENGTH_SHORT).show();
        }
    }

    public void onParseBcCodeJson(String bcCode) {
        // An empty parse result is shown as an illegal code, with a retry label on the button.
        if (TextUtils.isEmpty(bcCode)) {
            showNoDevice(true, getString(R.string.DM_Lanch_QR_Scan_Illegal));
        } else {
            getP().getDeviceInfoByBcCode(bcCode);
        }
    }

    /**
     * The checks run in order: no info counts as unauthorized, an offline device gets the offline
     * view, and an empty license counts as unauthorized; only a device that passes all three is
     * stored in deviceInfo for the connect button to use.
     */
    public void onRequestDeviceInfo(QRScanDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            onUnauth();
            return;
        }
        if (!deviceInfo.isOnLine) {
            onOutOnLine(deviceInfo);
            return;
        }
        //授权成功才有授权码
        if (TextUtils.isEmpty(deviceInfo.license)) {
            onUnauth();
            return;
        }
        this.deviceInfo = deviceInfo;
        showDevice();

    }

    public void onNoNetWork() {
        // The tip and TYPE set here are replaced inside showNoDevice, because the No_Internet
        // message takes its first branch; showRetry false labels the button to open the system
        // settings.
        warningTip.show(String.format(getString(R.string.DM_MDNS_Phone_Network_Error_Help), ""));
        warningTipIntent.putExtra("TYPE", TroubleShootingActivity.TroubleType.Phone_Network_Error_Help.ordinal());
        showNoDevice(false, getString(R.string.DM_Lanch_QR_Scan_No_Internet));
    }

    /**
     * showDevice runs first because it hides devide_outLine and enables the connect button; the
     * lines after it show the offline label again and disable the button. The argument is not
     * stored in deviceInfo, so its icon and name are set here directly.
     */
    public void onOutOnLine(QRScanDeviceInfo deviceInfo) {
        showDevice();
        warningTip.show(String.format(getString(R.string.DM_MDNS_Deivce_Offline_Help), ""));
        warningTipIntent.putExtra("TYPE", TroubleShootingActivity.TroubleType.Deivce_Offline_Help.ordinal());
        devide_outLine.setVisibility(View.VISIBLE);
        if (deviceInfo != null) {
            String model = deviceInfo.getModel();
            // A null model returns before the name is set and before the connect button is
            // disabled.
            if (model == null) return;
            // Models are compared after upper-casing: "h2" gets the t2 icon, "a1" or "a2" the q1
            // icon, and any other model the q3c icon.
            if (model.toUpperCase().equals("H2") || model.toUpperCase().equals("H2")) {
                iv_device_icon.setImageResource(R.drawable.qr_scan_t2_connect);
            } else if (model.toUpperCase().equals("A1") || model.toUpperCase().equals("A2")) {
                iv_device_icon.setImageResource(R.drawable.qr_scan_q1_connect);
            } else {
                iv_device_icon.setImageResource(R.drawable.qr_scan_q3c_connect);
            }
            // Shows only the name, while showDevice shows model and name.
            device_model.setText(deviceInfo.name);
        }
        btn_device_connect.setEnabled(false);
    }

    public void onBcCodeIllegal() {
        showNoDevice(true, getString(R.string.DM_Lanch_QR_Scan_Illegal));
    }

    public void onUnauth() {
        // The unauthorized message depends on where the code came from; a shared invitation
        // reports it with the no-internet text.
        switch (backClass) {
            case QRScanFragment:
                showNoDevice(true, getString(R.string.DM_Lanch_QR_Scan_Device_Not_Authorized_Subtitle));
                break;
            case QRManulInputFragment:
                showNoDevice(true, getString(R.string.DM_Lanch_BC_Device_Not_Authorized_Subtitle));
                break;
            case SHARED_DEVICE:
                showNoDevice(true, getString(R.string.DM_Lanch_QR_Scan_No_Internet));
                break;
        }
    }

    private void parseArg() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // A missing BackClass key reads as 0, which is QRScanFragment; an int at or above the
            // enum size throws on the array index.
            backClass = BackClass.values()[bundle.getInt("BackClass")];
            bcCodeJson = bundle.getString("bcCode");
        }
    }

    private void initView() {
        showLoading();
        btn_device_connect.setText(getString(R.string.DM_Lanch_QR_Scan_Start_Connect));
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);

        if (backClass == BackClass.QRManulInputFragment) {
            titlebar_title.setText(R.string.DM_Lanch_BC_Input_Portal_Title);
        } else if (backClass == BackClass.QRScanFragment) {
            titlebar_title.setText(R.string.DM_Lanch_QR_Scan_Title);
        } else {
            titlebar_title.setText(R.string.DM_Settings_Share_Airdisk_Be_Invitated_Bounced_Head);
        }
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        rtly_device_info.setVisibility(View.GONE);
        nodevice.setVisibility(View.GONE);
    }

    private void showNoDevice(Boolean showRetry, String string) {
        // The no-internet message and both not-authorized messages count as device-network
        // problems and show the caption with the device-network tip. Both inner branches set the
        // same not-authorized caption. Any other message, such as the illegal-code text, hides the
        // caption and shows the illegal-code tip.
        if (
                string.equals(getString(R.string.DM_Lanch_QR_Scan_No_Internet)) ||
                        string.equals(getString(R.string.DM_Lanch_QR_Scan_Device_Not_Authorized_Subtitle))
                        || string.equals(getString(R.string.DM_Lanch_BC_Device_Not_Authorized_Subtitle))
        ) {
            tv_titler.setVisibility(View.VISIBLE);
            if (string.equals(getString(R.string.DM_Lanch_QR_Scan_No_Internet))) {
                tv_titler.setText(getString(R.string.DM_Lanch_QR_Scan_Device_Not_Authorized_Caption));
            } else {
                tv_titler.setText(getString(R.string.DM_Lanch_QR_Scan_Device_Not_Authorized_Caption));
            }
            warningTip.show(String.format(getString(R.string.DM_MDNS_Device_Network_Error_Help), ""));
            warningTipIntent.putExtra("TYPE", TroubleShootingActivity.TroubleType.Device_Network_Error_Help.ordinal());
        } else {
            tv_titler.setVisibility(View.GONE);
            warningTip.show(String.format(getString(R.string.DM_MDNS_BC_Illeagal_Help), ""));
            warningTipIntent.putExtra("TYPE", TroubleShootingActivity.TroubleType.BC_Illeagal_Help.ordinal());
        }
        loading.setVisibility(View.GONE);
        rtly_device_info.setVisibility(View.GONE);
        nodevice.setVisibility(View.VISIBLE);
        message.setText(string);
        // The label chosen here also decides what a tap does, because onClick compares the button
        // text: Rescan, Reenter and Know close the screen, and the open-settings label opens the
        // system settings.
        if (showRetry) {
            switch (backClass) {
                case QRScanFragment:
                    btn_rescan_device.setText(getString(R.string.DM_Lanch_QR_Scan_Rescan));
                    break;
                case QRManulInputFragment:
                    btn_rescan_device.setText(getString(R.string.DM_Lanch_BC_Input_Reenter));
                    break;
                case SHARED_DEVICE:
                    btn_rescan_device.setText(getString(R.string.DM_Control_Know));
                    break;
            }
        } else {
            btn_rescan_device.setText(getString(R.string.DM_Access_Vault_Notset_Open_Toset));
        }
    }

    //连接失败的界面
    private void showConnectFailView(String string) {
        tv_titler.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        rtly_device_info.setVisibility(View.GONE);
        nodevice.setVisibility(View.VISIBLE);
        message.setText(string);
        // onClick matches this label to retry the connection with the stored deviceInfo.
        btn_rescan_device.setText(getString(R.string.DM_Device_Connecting_Retry));
    }

    private void showDevice() {
        loading.setVisibility(View.GONE);
        rtly_device_info.setVisibility(View.VISIBLE);
        nodevice.setVisibility(View.GONE);
        devide_outLine.setVisibility(View.INVISIBLE);
        // With no stored info, as on the offline path, only the panels change and the button is
        // enabled; a null model returns before the label is set and before the button is enabled.
        if (deviceInfo != null) {
            String model = deviceInfo.getModel();
            if (model == null) return;
            if (model.toUpperCase().equals("H2") || model.toUpperCase().equals("H2")) {
                iv_device_icon.setImageResource(R.drawable.qr_scan_t2_connect);
            } else if (model.toUpperCase().equals("A1") || model.toUpperCase().equals("A2")) {
                iv_device_icon.setImageResource(R.drawable.qr_scan_q1_connect);
            } else {
                iv_device_icon.setImageResource(R.drawable.qr_scan_q3c_connect);
            }
            // For example, model "A1" and name "Home" show as "A1 (Home)".
            device_model.setText(model + " (" + deviceInfo.getName() + ")");
        }
        btn_device_connect.setEnabled(true);
    }

    @OnClick({R.id.btn_device_connect, R.id.btn_rescan_device, R.id.layout_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_device_connect:
                // A tap while connecting is ignored; in fail or complete the tap also does
                // nothing, because only normal starts an attempt.
                if (connectStatu == statu.conncting) return;
                if (connectStatu == statu.normal) {
                    //说明之前连接过，强行切断之前
                    if (!TextUtils.isEmpty(BaseValue.Host)) {
                        RxBus.getDefault().send(new DeviceOnChangeEvent(false, null));
                    }
                    showCircleDialog();
                    // The presenter task starts 2000 ms later whether or not a disconnect event
                    // was sent, and the state becomes conncting only when it runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getP().initTask(deviceInfo);
                            btn_device_connect.setText(getString(R.string.DM_Lanch_QR_Scan_Start_Connecting));
                            connectStatu = statu.conncting;
                        }
                    }, 2000);
                }
                break;
            case R.id.btn_rescan_device:
                // Retry connects at once, without the delay or the disconnect event the connect
                // button uses, and it switches back to the device panel first.
                if (btn_rescan_device.getText().equals(getString(R.string.DM_Device_Connecting_Retry))) {
                    showDevice();
                    showCircleDialog();
                    getP().initTask(deviceInfo);
                    btn_device_connect.setText(getString(R.string.DM_Lanch_QR_Scan_Start_Connecting));
                    connectStatu = statu.conncting;
                } else {
                    if (btn_rescan_device.getText().equals(getString(R.string.DM_Access_Vault_Notset_Open_Toset))) {
                        //去允许数据网络
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // The Rescan, Reenter and Know labels all close this screen.
                        finish();
                    }
                }
                break;
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /**
     * Code 0 leads to the second step, a presenter connection with a DMAllDevice built from
     * deviceInfo at the loopback address; any other code ends the attempt in the fail state.
     */
    public void onConnetDevice(int code) {
        if (code == 0) {
            // The REMOTE type and the 0 status are passed to DMAllDevice unchanged.
            DMAllDevice dmAllDevice = new DMAllDevice("127.0.0.1", deviceInfo.getMac(), deviceInfo.getName(),
                    DMAllDevice.REMOTE, 0, deviceInfo.model);
            getP().connectDevice(dmAllDevice);
        } else {
            closeCircleDialog();
            // fail leaves the connect button without effect, so the failure panel's retry label is
            // the way to try again.
            connectStatu = statu.fail;
            btn_device_connect.setText(getString(R.string.DM_Lanch_QR_Scan_Start_Connect));
            showConnectFailView(getString(R.string.DM_Device_Connecting_Not_Found));
        }
    }

    public void onConnectToDevice(int code) {
        // Success opens MainActivity with qrScanComplete set and closes this screen; the spinner
        // is left for onDestroy to dismiss.
        if (code == 0) {
            Intent intent = new Intent(QRScanConnectActivity.this, MainActivity.class);
            intent.putExtra("qrScanComplete", true);
            startActivity(intent);
            finish();
        } else {
            closeCircleDialog();
            connectStatu = statu.fail;
            btn_device_connect.setText(getString(R.string.DM_Lanch_QR_Scan_Start_Connect));
            showConnectFailView(getString(R.string.DM_Device_Connecting_Not_Found));
        }
    }

    //等待那个转圈
    private void showCircleDialog() {
        if (mCircleDialog == null) {
            mCircleDialog = new CircleProgressDialog(this, R.style.Progress_Dialog);
            mCircleDialog.setUnCancelable();
        }
        mCircleDialog.show();
    }

    //关掉那个转圈
    private void closeCircleDialog() {
        // The reference is cleared only when the dialog was showing, so the next showCircleDialog
        // builds a new one.
        if (mCircleDialog != null && mCircleDialog.isShowing()) {
            mCircleDialog.dismiss();
            mCircleDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QRScanConnectScreen");
        // The page-level and activity-level analytics calls are each paired with a matching call
        // in onPause.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QRScanConnectScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped before the spinner is closed and the activity is torn down.
        getP().stop();
        closeCircleDialog();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_connect;
    }
}
