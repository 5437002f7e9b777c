/*
 * Shows a MainFragment in path-select mode. The button runs the chosen operation on the fragment's
 * current folder through BaseActionActivity's doFileOperation. When the operation finishes,
 * onOperationEnd turns the result into a PathSelectEventResult and closes the screen. init(this)
 * and unInit() are paired with onStart and onStop.
 */
package com.zenribex.nasi.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenribex.dmsdk.RxBus;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.PathSelectEventResult;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.filemanager.FileOperationService;

/**
 * Chooses a folder of the disk and copies ("OP" 0) or decrypts ("OP" 1) the files of
 * FileOperationService.selectedList into it; the outcome goes out as a PathSelectEventResult.
 */
public class PathSelectActivity extends BaseActionActivity implements View.OnClickListener {

    private int mOp;
    private MainFragment mMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_select);
        // Without an "OP" extra, the screen copies.
        mOp = getIntent().getIntExtra("OP", PathSelectEventResult.OP_COPY);
        // Reuses a fragment the framework has restored, so recreation does not add a second one to
        // the container.
        mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.flyt_content);
        if (mMainFragment == null) {
            mMainFragment = MainFragment.newInstance(MainFragment.FILE_TYPE_PATHSELECT);
            getSupportFragmentManager().beginTransaction().add(R.id.flyt_content, mMainFragment).commit();
        }
        findViewById(R.id.btn_path_select).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        init(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unInit();
    }

    @Override
    public void onClick(View v) {
        // The root lists the storages; the folder is one inside them.
        if (mMainFragment.isCanToUpper()) {
            // Only OP_DECYYPT selects decryption; every other op value copies. Tapping at the root
            // does nothing.
            doFileOperation(mOp == PathSelectEventResult.OP_DECYYPT ? FileOperationService.FILE_OP_DECRYPTED
                    : FileOperationService.FILE_OP_COPYTO, FileOperationService.selectedList, mMainFragment.getCurrentPath());
        }
    }

    @Override
    public void onOperationEnd(int op, Object result) {
        // Other operation codes are ignored, and the screen stays open.
        if (op == FileOperationService.COPY_FINISHED || op == FileOperationService.DECRYPTED_FINISHED) {
            FileOperationService.OperationResult r = (FileOperationService.OperationResult) result;
            RxBus.getDefault().send(new PathSelectEventResult(
                    r.ret == FileOperationHelper.RET_AFTER_SUCCESS ? 0 : r.ret, mOp, r.successList));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the fragment first, and fall back to the activity when the fragment does not
        // consume them.
        return mMainFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
