/*
 * Hosts a MainFragment in download mode and adds a delete button that is visible only while the
 * fragment is in edit mode. Tapping the button asks the fragment to delete its selection, and key
 * presses go to the fragment before the activity.
 */
package com.zenribex.nasi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileOperationService;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The phone's download folder, where the files taken from the disk are; selected files can be
 * deleted.
 */
public class MyDownloadActivity extends SupportActivity implements View.OnClickListener {

    private MainFragment mMainFragment;
    private View mDeleteButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_download;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mDeleteButton = findViewById(R.id.tv_download_delete);
        mDeleteButton.setOnClickListener(this);
        // Reuses a MainFragment that is already attached, for example after the activity is
        // recreated, so a second one is not loaded on top.
        mMainFragment = (MainFragment) findFragment(MainFragment.class);
        if (mMainFragment == null) {
            mMainFragment = MainFragment.newInstance(MainFragment.FILE_TYPE_DOWNLOAD);
            loadRootFragment(R.id.flyt_content, mMainFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The listener is set on attach, so a fragment restored by the framework also gets it,
        // even though it never passes through newInstance here.
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setOnEditModeChangeListener(
                    isEdit -> mDeleteButton.setVisibility(isEdit ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public void onClick(View v) {
        mMainFragment.doFileOperation(FileOperationService.FILE_OP_DELETE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first; only when it returns false does the activity's default
        // handling run, such as closing on back.
        return mMainFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
