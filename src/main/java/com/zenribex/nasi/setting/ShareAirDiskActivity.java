/*
 * Starts the share flow by placing ShareAirDiskCreateFragment into fl_share_airdisk on first
 * creation; the fragments move the flow forward from there, and the activity has no presenter of
 * its own.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;

import com.zenribex.nasi.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Hosts the share flow: ShareAirDiskCreateFragment, then ShareAirDiskFragment with the link.
 */
public class ShareAirDiskActivity extends SupportActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_share_airdisk;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_share_airdisk, new ShareAirDiskCreateFragment());
        }
    }
}
