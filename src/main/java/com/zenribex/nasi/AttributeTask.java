/*
 * Adds up the size of the chosen DMFiles in doInBackground, taking folder sizes from
 * FileOperationHelper according to where the folder lives. It then formats either one file's
 * details or a count with the total size, and onPostExecute shows that text in a dialog on the
 * activity. The list is read on the background thread, so it must not change while the task runs.
 */
package com.zenribex.nasi;

import android.app.Activity;
import android.os.AsyncTask;

import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.utils.ConvertUtil;
import com.zenribex.nasi.view.MessageDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Works out the details of the chosen files (for folders the size of everything in them) in the
 * background and shows them in a dialog: name, location, size and time of one file, or the
 * number and total size of several.
 */
public class AttributeTask extends AsyncTask<String, Void, String> {

    /**
     * A shared cached pool that can be passed to executeOnExecutor, so several of these tasks
     * compute sizes at once instead of queueing on AsyncTask's default serial executor.
     */
    public static Executor threadPoolExecutor = Executors.newCachedThreadPool();

    /**
     * Normal: files and folders of the disk or the phone; ViewTypeFolder: an album of the
     * picture view, whose size is the size of its pictures; VaultDir: files of the vault.
     */
    public enum AttributeType {
        Normal,
        ViewTypeFolder,
        VaultDir
    }

    private final Activity mActivity;
    private final AttributeType mType;
    private final List<DMFile> mFiles;

    public AttributeTask(Activity activity, DMFile file) {
        this(activity, AttributeType.Normal, Collections.singletonList(file));
    }

    public AttributeTask(Activity activity, List<DMFile> files) {
        this(activity, AttributeType.Normal, files);
    }

    public AttributeTask(Activity activity, AttributeType type, DMFile file) {
        this(activity, type, Collections.singletonList(file));
    }

    public AttributeTask(Activity activity, AttributeType type, List<DMFile> files) {
        mActivity = activity;
        mType = type;
        mFiles = files;
    }

    @Override
    protected String doInBackground(String... params) {
        // The parameters are not read; an empty list gives size 0 and the text "Items: 0".
        long size = 0;
        for (DMFile file : mFiles) {
            size += getSize(file);
        }
        String sizeText = ConvertUtil.convertFileSize(size, 2);
        if (mFiles.size() == 1) {
            DMFile file = mFiles.get(0);
            return "Name: " + file.getName() + "\nLocation: " + file.getPath() + "\nSize: " + sizeText
                    + "\nModified: " + file.getLastModified();
        }
        return "Items: " + mFiles.size() + "\nSize: " + sizeText;
    }

    private long getSize(DMFile file) {
        // Plain files and picture-view albums use the size already in mSize with no walk; every
        // other folder is measured by walking it.
        if (!file.isDir() || mType == AttributeType.ViewTypeFolder) {
            return file.mSize;
        }
        FileOperationHelper helper = FileOperationHelper.getInstance();
        // The vault case is tested before the location, so vault folders always use the vault
        // method.
        if (mType == AttributeType.VaultDir) {
            return helper.getUdiskVaultFolderSize(file);
        } else if (file.mLocation == DMFile.LOCATION_UDISK) {
            return helper.getUdiskFolderSize(file);
        }
        return helper.getLocalFolderSize(new File(file.mPath));
    }

    @Override
    protected void onPostExecute(String details) {
        // A finishing activity can no longer host a new dialog window, so the result is dropped.
        if (mActivity.isFinishing()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(mActivity, 1);
        dialog.setTitleContent(mActivity.getString(R.string.DM_Task_Details));
        dialog.setMessage(details);
        dialog.setLeftBtn(mActivity.getString(R.string.DM_Control_Definite), null);
        dialog.show();
    }
}
