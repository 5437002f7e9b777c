/*
 * Keeps all of UdiskSettingActivity's behaviour and only replaces its layout with
 * activity_mount_pc.
 */
package com.zenribex.nasi.ui;

import com.zenribex.nasi.R;
import com.zenribex.nasi.setting.UdiskSettingActivity;

/**
 * Shown when the disk is taken by a PC: says so above the mount switch of UdiskSettingActivity,
 * whose off position gives the disk back to the device. The "Flag" extra of DeviceStatuService
 * changes nothing here.
 */
public class MountPcActivity extends UdiskSettingActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_mount_pc;
    }
}
