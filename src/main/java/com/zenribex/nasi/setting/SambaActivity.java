/*
 * Loads the Samba settings from the device off the main thread, keeps them in info, and fills the
 * switch, user and share address from them. Each change of the switch sends a new enable flag
 * together with the stored password, and puts the switch back on a failed reply.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xunlei.udisk.Network.View.SwitchButton;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMSambaInfo;
import com.zenribex.dmsdk.model.DMSetSambaInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Samba sharing of the disk: its user and the address a PC opens, and a switch that turns the
 * share on or off. The Samba password is sent back as the device gave it.
 */
public class SambaActivity extends SupportActivity implements View.OnClickListener {
    private SwitchButton sb_samba;
    private TextView tv_samba_user;
    private TextView tv_samba_path;
    /**
     * Null until the load finishes; the switch listener refuses every change while it is null or
     * holds an error code.
     */
    private DMSambaInfo info;

    @Override
    public int getLayoutId() {
        return R.layout.activity_samba;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((ImageView) findViewById(R.id.titlebar_left)).setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        ((TextView) findViewById(R.id.titlebar_title)).setText(R.string.DM_Settings_Samba);
        findViewById(R.id.layout_back).setOnClickListener(this);
        sb_samba = (SwitchButton) findViewById(R.id.sb_samba);
        tv_samba_user = (TextView) findViewById(R.id.tv_samba_user);
        tv_samba_path = (TextView) findViewById(R.id.tv_samba_path);
        Observable.fromCallable(() -> DMSdk.getInstance().getSambaInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sambaInfo -> {
                    info = sambaInfo;
                    // Set through setCheckedNoEvent rather than setChecked, so showing the loaded
                    // state is kept apart from the user changes that the listener sends to the
                    // device.
                    sb_samba.setCheckedNoEvent(sambaInfo.enable == 1);
                    tv_samba_user.setText(sambaInfo.user);
                    // The Java literal gives two backslashes, so a host named disk and a path
                    // named share read as \\disk\share.
                    tv_samba_path.setText("\\\\" + BaseValue.Host + "\\" + sambaInfo.path);
                });
        sb_samba.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (info == null || info.errorCode != 0) {
                // The switch is flipped back, so a tap before the settings are known, or after a
                // failed load, changes nothing on the device.
                sb_samba.setCheckedNoEvent(!isChecked);
                return;
            }
            DMSetSambaInfo setInfo = new DMSetSambaInfo();
            // Only enable and password are filled; the user and path shown on screen are not part
            // of the request.
            setInfo.enable = isChecked ? 1 : 0;
            setInfo.password = info.password;
            Observable.fromCallable(() -> DMSdk.getInstance().setSambaInfo(setInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // 0 is success; otherwise the switch goes back to the device's state.
                        if (result != 0) {
                            Toast.makeText(this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                            sb_samba.setCheckedNoEvent(!isChecked);
                        }
                    });
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
    }
}
