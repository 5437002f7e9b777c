/*
 * Asks the device off the main thread whether mounting on a PC is allowed, and shows the answer on
 * the switch and in the status text through showEnable. Each change of the switch sends the new
 * value to the device. On success, showEnable runs again with that value so the text follows. On
 * failure, a toast appears and the switch goes back, while the text keeps the old state.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xunlei.udisk.Network.View.SwitchButton;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.nasi.R;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * U-disk mount control: one switch that allows or stops mounting the device's disk on a PC. The
 * views are bound by UdiskSettingActivity_ViewBinding, which binds no clicks.
 */
public class UdiskSettingActivity extends SupportActivity implements View.OnClickListener {
    SwitchButton ib_toogle;
    FrameLayout layout_back;
    ImageView titlebar_left;
    TextView titlebar_title;
    TextView tv_remote_statu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_udisk_setting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_Settings_Mount_Pc);
        layout_back.setOnClickListener(this);
        Observable.fromCallable(() -> DMSdk.getInstance().getMountPcEnable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEnable);
        // The load's answer and every revert go through setCheckedNoEvent rather than setChecked,
        // which keeps them apart from the taps that this listener sends to the device.
        ib_toogle.setOnCheckedChangeListener((buttonView, isChecked) ->
                Observable.fromCallable(() -> DMSdk.getInstance().setMountPcEnable(isChecked))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // 0 is success; otherwise the switch goes back to the device's state.
                            if (result == 0) {
                                showEnable(isChecked);
                            } else {
                                Toast.makeText(this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                                ib_toogle.setCheckedNoEvent(!isChecked);
                            }
                        }));
    }

    /**
     * Keeps the switch and the status text in step, reusing the
     * DM_Settins_Ancillary_Functions_Bt_Status strings for on and off.
     */
    private void showEnable(boolean enable) {
        ib_toogle.setCheckedNoEvent(enable);
        tv_remote_statu.setText(enable ? R.string.DM_Settins_Ancillary_Functions_Bt_Status_On
                : R.string.DM_Settins_Ancillary_Functions_Bt_Status_Off);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
    }
}
