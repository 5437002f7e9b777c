/*
 * Shows the connected device's name and model from BaseValue and asks its presenter for the remote
 * device record as soon as it starts. The presenter's answer arrives through
 * onGetRemoteDeviceConfig and is kept in device. A tap on create link passes that record back to
 * the presenter, whose reply comes to onRequestShareLink. If that reply carries a code, it opens
 * ShareAirDiskFragment with the wrapped link.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.present.ShareAirDiskFirstFragmentP;
import com.zenribex.nasi.server.model.SetTempDataResponse;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Shows the connected device and creates its share code in the cloud's temp data. The link is
 * the code wrapped as "--code--", the form the receiving app takes from the clipboard.
 */
public class ShareAirDiskCreateFragment extends SupportFragment<ShareAirDiskFirstFragmentP> {
    TextView titlebar_title;
    FrameLayout layout_back;
    ImageView titlebar_left;
    TextView tv_device_name;
    TextView tv_device_model;

    /** The device record to share; null until the presenter found one. */
    private DMDeviceDBBean device;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_share_airdisk_create;
    }

    @Override
    public ShareAirDiskFirstFragmentP newP() {
        return new ShareAirDiskFirstFragmentP();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_Settings_Share_Airdisk);
        tv_device_name.setText(BaseValue.DeviceName);
        tv_device_model.setText(BaseValue.model);
        getP().getRemoteDeviceConfig();
    }

    /**
     * Called by the presenter; storing the record here is what lets the create button send a
     * request.
     */
    public void onGetRemoteDeviceConfig(DMDeviceDBBean bean) {
        device = bean;
    }

    public void onRequestShareLink(SetTempDataResponse response) {
        // A null response, null data or an empty code all end in the failure toast; a code such as
        // AB12 becomes the link --AB12-- under the key "link".
        if (response != null && response.data != null && !TextUtils.isEmpty(response.data.getCode())) {
            Bundle bundle = new Bundle();
            bundle.putString("link", "--" + response.data.getCode() + "--");
            start(ShareAirDiskFragment.newInstance(bundle));
        } else {
            Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                _mActivity.finish();
                break;
            case R.id.btn_create_link:
                // A tap before the record has arrived shows the failure toast instead of sending a
                // request.
                if (device != null) {
                    getP().requestShareLink(device);
                } else {
                    Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped before the fragment's own teardown.
        getP().stop();
        super.onDestroy();
    }
}
