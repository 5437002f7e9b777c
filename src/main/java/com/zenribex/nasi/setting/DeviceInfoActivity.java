/*
 * Shows a device's Wi-Fi, wireless uplink, wired and connection-mode details, plus a stored code
 * that can be copied to the clipboard. initViews runs once from initData. It wires the clicks,
 * looks up the text views that have no binding, and prints the connection mode held in
 * BaseValue.deviceConnectInfo. Each onResume starts the presenter's three queries and rereads the
 * code from DMDeviceDB for BaseValue.mac. The public on… methods show or hide the sections and
 * fill them from the data passed in, using placeholders for null.
 */
package com.zenribex.nasi.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmsdk.model.DMNetWorkInfo;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.zenribex.dmsdk.model.DMWifiSetting;
import com.zenribex.dmsdk.model.WiredInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.db.DMDeviceDB;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.model.ExtNetWorkDisable;
import com.zenribex.nasi.present.DeviceInfoActivityP;
import com.orhanobut.logger.Logger;

import me.yokeyword.fragmentation.SupportActivity;

public class DeviceInfoActivity extends SupportActivity<DeviceInfoActivityP> implements View.OnClickListener {

    @BindView(R.id.llyt_wifi_info)
    LinearLayout llyt_wifi_info;

    @BindView(R.id.llyt_subwifi_info)
    LinearLayout llyt_subwifi_info;

    @BindView(R.id.llyt_wiredless_info)
    LinearLayout llyt_wiredless_info;

    @BindView(R.id.llyt_wired_info)
    LinearLayout llyt_wired_info;

    @BindView(R.id.tv_wired_ip)
    TextView tv_wired_ip;
    @BindView(R.id.tv_wired_gateway)
    TextView tv_wired_gateway;
    @BindView(R.id.tv_wired_mac)
    TextView tv_wired_mac;

    @BindView(R.id.tv_bc_code)
    TextView tvBCCode;
    @BindView(R.id.tv_bc_code_copy_btn)
    TextView tvBCCopyBtn;

    @BindView(R.id.tv_device_connect_info)
    TextView tvDeviceConnectInfo;

    private TextView wifi_ssid;
    private TextView wifi_ip;
    private TextView wifi_mac;

    /**
     * Remote uplink rows, also looked up in initViews.
     */
    private TextView net_ssid;
    private TextView net_ip;
    private TextView net_mac;

    @Override
    public DeviceInfoActivityP newP() {
        return new DeviceInfoActivityP();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        final TextView viewTitle = (TextView) findViewById(R.id.titlebar_title);
        viewTitle.setText(R.string.DM_Device_Info);

        FrameLayout layoutBack = (FrameLayout) findViewById(R.id.layout_back);
        ImageView imgBackView = (ImageView) findViewById(R.id.titlebar_left);
        imgBackView.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        layoutBack.setOnClickListener(this);

        tvBCCopyBtn.setOnClickListener(this);

        wifi_ssid = (TextView) findViewById(R.id.text_wifi_ssid);
        wifi_ip = (TextView) findViewById(R.id.text_wifi_ip);
        wifi_mac = (TextView) findViewById(R.id.text_wifi_mac);

        net_ssid = (TextView) findViewById(R.id.text_remote_ssid);
        net_ip = (TextView) findViewById(R.id.text_remote_ip);
        net_mac = (TextView) findViewById(R.id.text_remote_mac);

        Logger.d("DeviceConnectInfo : " + BaseValue.deviceConnectInfo);

        // 0 = P2P, 1 = relay, 2 = LAN, 255 = not connected
        String txt;
        // Codes other than 0, 1, 2 and 255 fall to the default branch and show the LAN label, the
        // same as 2; only 255 uses a literal string instead of a resource.
        switch (BaseValue.deviceConnectInfo) {
            case 2:
                txt = getString(R.string.DM_App_Device_Connection_Mode_Lan);
                break;
            case 0:
                txt = getString(R.string.DM_App_Device_Connection_Mode_P2p);
                break;
            case 1:
                txt = getString(R.string.DM_App_Device_Connection_Mode_Relay);
                break;
            case 255:
                txt = "Not connected";
                break;
            default:
                txt = getString(R.string.DM_App_Device_Connection_Mode_Lan);
                break;
        }
        tvDeviceConnectInfo.setText(txt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen repeats all three queries and reads
        // the stored code again.
        getP().getDeviceWifiStatu();
        getP().getWiredlessInfo();
        getP().getWiredInfo();

        setBCCode();
    }

    public void onNotSupportWifiFunction() {
        llyt_subwifi_info.setVisibility(View.GONE);
    }

    /**
     * Hides the uplink section, then hides the outer container only if the Wi-Fi subsection is
     * already gone at this moment, so the container disappears only when both of its sections are
     * hidden.
     */
    public void onNotSupportWiredlessFunction() {
        llyt_wiredless_info.setVisibility(View.GONE);

        if (llyt_subwifi_info.getVisibility() == View.GONE) {
            llyt_wifi_info.setVisibility(View.GONE);
        }
    }

    public void onNotSupportWiredFunction() {
        llyt_wired_info.setVisibility(View.GONE);
    }

    public void onGetDeviceWifiStatu(DMWifiSetting wifiSetting) {
        llyt_subwifi_info.setVisibility(View.VISIBLE);
        llyt_wifi_info.setVisibility(View.VISIBLE);
        if (wifiSetting != null) {
            wifi_ssid.setText(wifiSetting.getSsid());
            wifi_ip.setText(wifiSetting.getIp());
            wifi_mac.setText(wifiSetting.getMac());
        } else {
            wifi_ssid.setText(R.string.DM_Sidebar_Unconnect);
            wifi_ip.setText("0.0.0.0");
            wifi_mac.setText("----");
        }
    }

    /**
     * A connected DMRemoteAP shows its own SSID, IP and MAC; a disconnected one, or null, shows
     * the disconnect label; ExtNetWorkDisable shows the closed label. Any other DMNetWorkInfo
     * subtype makes the section visible but leaves the earlier text in place.
     */
    public void onSetWiredLessNetWorkInfo(DMNetWorkInfo networkInfo) {
        llyt_wiredless_info.setVisibility(View.VISIBLE);
        llyt_wifi_info.setVisibility(View.VISIBLE);
        if (networkInfo != null) {
            if (networkInfo instanceof DMRemoteAP) {
                final DMRemoteAP remoteAP = (DMRemoteAP) networkInfo;
                if (remoteAP.getIsConnect()) {
                    net_ssid.setText(remoteAP.getSsid());
                    net_ip.setText(remoteAP.getIp());
                    net_mac.setText(remoteAP.getMac());
                } else {
                    net_ssid.setText(getString(R.string.DM_Device_Connecting_Disconnect));
                    net_ip.setText("0.0.0.0");
                    net_mac.setText("----");
                }
            } else if (networkInfo instanceof ExtNetWorkDisable) {
                net_ssid.setText(getString(R.string.DM_SetUI_Device_Wireless_Closed));
                net_ip.setText("0.0.0.0");
                net_mac.setText("----");
            }
        } else {
            net_ssid.setText(getString(R.string.DM_Device_Connecting_Disconnect));
            net_ip.setText("0.0.0.0");
            net_mac.setText("----");
        }
    }

    /**
     * Null fills the MAC with ---- and both the IP and the gateway with 0.0.0.0.
     */
    public void onSetWiredNetWorkInfo(WiredInfo wiredInfo) {
        llyt_wired_info.setVisibility(View.VISIBLE);
        if (wiredInfo != null) {
            tv_wired_mac.setText(wiredInfo.mac);
            tv_wired_ip.setText(wiredInfo.ip);
            tv_wired_gateway.setText(wiredInfo.gateway);
        } else {
            tv_wired_mac.setText("----");
            tv_wired_ip.setText("0.0.0.0");
            tv_wired_gateway.setText("0.0.0.0");
        }
    }

    /**
     * Looks up the stored record by BaseValue.mac and shows "-" when its bcCode is null or empty.
     */
    private void setBCCode() {
        //get bc code
        DMDeviceDBBean mDMDeviceDBBean = DMDeviceDB.getInstance().getDeviceBeanByMac(BaseValue.mac);

        if (TextUtils.isEmpty(mDMDeviceDBBean.bcCode)) {
            tvBCCode.setText("-");
        } else {
            tvBCCode.setText(mDMDeviceDBBean.bcCode);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_back) {
            finish();
        } else if (id == R.id.tv_bc_code_copy_btn) {
            // Copies whatever the label currently shows, so with no stored code the "-"
            // placeholder passes the empty check and is the text copied.
            String bcCode = tvBCCode.getText().toString();
            if (!TextUtils.isEmpty(bcCode)) {
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", tvBCCode.getText().toString());
                copy.setPrimaryClip(clipData);

                Toast.makeText(DeviceInfoActivity.this, R.string.DM_Remind_Operate_Copy_Success, Toast
                        .LENGTH_SHORT).show();
            }
        }
    }

}
