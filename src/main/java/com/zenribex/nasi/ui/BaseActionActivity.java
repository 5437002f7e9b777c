/*
 * Runs file operations for a screen through FileOperationService and shows what they report. A
 * start puts the file list into the service's static selectedList and then sends the service an
 * intent, so every start shares that field. OperationBridge is a Handler on the main looper that
 * registers itself with the bound service as a listener. The service posts progress, same-name
 * questions, unsupported-filesystem notices and finished results to it as messages, and it passes
 * finished results to the screen's onOperationEnd. A disk file is opened or shared by first
 * downloading it into the cache folder and then handling the local copy like a phone file.
 */
package com.zenribex.nasi.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dm.xunlei.udisk.Network.Dialog.AlertDmDialogDefault;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.IntentShare;
import com.zenribex.nasi.view.IFileExplorer;
import com.zenribex.nasi.view.MsgWidthCheckBoxDialog;
import com.zenribex.nasi.view.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that run file operations. Between init (onStart) and unInit (onStop) the
 * screen listens to FileOperationService: it shows the progress, answers the same-name question
 * and gets each finished operation in onOperationEnd.
 */
public class BaseActionActivity extends FragmentActivity {

    /**
     * Values for the what argument of downloadFileToDO, which choose what happens to the cached
     * copy once it has downloaded.
     */
    public static final int DOWN_TO_OPEN = 0;
    public static final int DOWN_TO_SHARE = 1;

    /**
     * Non-null only between init and unInit, so a second unInit, or one without init, does
     * nothing.
     */
    private OperationBridge mBridge;

    /**
     * Called on the main thread, because the bridge that calls it is a Handler of the main looper.
     */
    public interface OnOperationEndListener {
        void onOperationEnd(int op, Object result);
    }

    /**
     * The kind of files the screen uploads, or null.
     */
    public UploadBaseActivity.UploadType getCurFilrType() {
        // Null here, for a screen that uploads nothing.
        return null;
    }

    /**
     * op is the *_FINISHED message of FileOperationService, result its OperationResult.
     */
    public void onOperationEnd(int op, Object result) {
    }

    /**
     * bindService returns at once, and the bridge becomes the service's listener only later, in
     * onServiceConnected.
     */
    protected void init(Context c) {
        // this::onOperationEnd is dispatched virtually, so a subclass's override receives the
        // results.
        mBridge = new OperationBridge(c, this::onOperationEnd);
        mBridge.bind();
    }

    /**
     * Removes the listener, unbinds the service and closes any progress dialog, then forgets the
     * bridge.
     */
    protected void unInit() {
        if (mBridge != null) {
            mBridge.unbind();
            mBridge = null;
        }
    }

    public void doFileOperation(int op, List<DMFile> list) {
        doFileOperation(op, list, null);
    }

    /**
     * Only startService is involved, so it works without init, but this screen sees the progress
     * and the result only while its bridge is bound.
     */
    public void doFileOperation(int op, List<DMFile> list, String dest) {
        OperationBridge.start(this, op, list, dest);
    }

    protected void shareFile(DMFile file) {
        share(this, file);
    }

    protected void renameFile(DMFile file) {
        rename(this, file);
    }

    /**
     * A file of the disk is shared from a copy in the cache folder; a phone file directly.
     */
    static void share(Context context, DMFile file) {
        // A disk file is not on the phone, so it is downloaded first, and this method then runs
        // again on the local copy, which takes the branch below.
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            downloadFileToDO(context, file, DOWN_TO_SHARE);
            return;
        }
        // Maps the category to a share type; any other category, for example books, is shared as
        // OTHER.
        int type;
        if (file.getType() == DMFileCategoryType.E_VIDEO_CATEGORY) {
            type = IntentShare.VIDEO;
        } else if (file.getType() == DMFileCategoryType.E_PICTURE_CATEGORY) {
            type = IntentShare.IMAGE;
        } else if (file.getType() == DMFileCategoryType.E_MUSIC_CATEGORY) {
            type = IntentShare.MUSIC;
        } else {
            type = IntentShare.OTHER;
        }
        IntentShare.shareFile(file.mPath, type, context);
    }

    /**
     * The input starts out holding the current name.
     */
    static void rename(final Context context, final DMFile file) {
        AlertDmDialogDefault.input(context, context.getString(R.string.DM_Task_Rename), file.getName(),
                new AlertDmDialogDefault.OnInputListener() {
                    @Override
                    public void onInputPositive(DialogInterface dialog, String text) {
                        // An empty name, or the unchanged one, starts nothing: for example,
                        // confirming "a.txt" for a.txt does nothing.
                        if (!TextUtils.isEmpty(text) && !text.equals(file.getName())) {
                            // The service takes a list even for a single file, and the new name
                            // travels as dest.
                            List<DMFile> list = new ArrayList<>();
                            list.add(file);
                            OperationBridge.start(context, FileOperationService.FILE_OP_RENAME, list, text);
                        }
                    }

                    @Override
                    public void onInputNegative(DialogInterface dialog) {
                    }
                });
    }

    /**
     * Downloads a file of the disk into the cache folder, then opens (DOWN_TO_OPEN) or shares
     * (DOWN_TO_SHARE) the copy.
     */
    protected static void downloadFileToDO(final Context context, final DMFile file, final int what) {
        // The cache path is the cache folder plus the file's name, so two disk files with the same
        // name map to the same cache path.
        final File cache = new File(FileOperationHelper.getInstance().getCachePath(), file.getName());
        final ProgressDialog dialog = new ProgressDialog.Builder(context)
                .setTitler(context.getString(R.string.DM_Fileexplore_Loading_File))
                .setFileName(file.getName()).build();
        dialog.show();
        // Every UI step of the callbacks is posted to the main looper, whatever thread the helper
        // calls them on.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The file is fetched by its full URL, with the SDK's current token added as a query
        // parameter.
        String url = FileOperationHelper.getInstance().getFullPath(file) + "?token=" + DMSdk.getInstance().token;
        FileOperationHelper.getInstance().doDownload1(url, cache.getPath(), new FileOperationHelper.ProgressListener() {
            @Override
            public boolean onProgressChange(final double progress) {
                handler.post(() -> dialog.setProgress(progress));
                return false;
            }

            @Override
            public int onFinished(final int errorCode) {
                handler.post(() -> {
                    dialog.dismiss();
                    // A non-zero error code only shows a toast, and the copy is neither opened nor
                    // shared.
                    if (errorCode != 0) {
                        Toast.makeText(context, R.string.DM_Disk_Buffer_Fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A new DMFile built from file, pointed at the cache path and marked local, so
                    // share takes the phone branch and thirdPartOpen gets a path on the phone.
                    DMFile local = new DMFile(file);
                    local.mPath = cache.getPath();
                    local.mLocation = DMFile.LOCATION_LOCAL;
                    if (what == DOWN_TO_SHARE) {
                        share(context, local);
                    } else {
                        FileUtil.thirdPartOpen(local, context);
                    }
                });
                return 0;
            }
        });
    }

    /**
     * The link to FileOperationService of one screen: starts operations, shows their progress,
     * asks what to do when a name is taken (the service's worker waits for the answer) and hands
     * each finished operation to the screen.
     */
    static class OperationBridge extends Handler implements ServiceConnection {
        private final Context mContext;
        private final OnOperationEndListener mListener;
        private FileOperationService mService;
        /**
         * The id returned by addListener, which unbind needs in order to remove exactly this
         * bridge.
         */
        private int mListenerId;
        /**
         * Made on the first progress message and dropped when any result arrives or the bridge
         * unbinds, so one dialog covers one run of progress messages.
         */
        private ProgressDialog mProgressDialog;

        OperationBridge(Context context, OnOperationEndListener listener) {
            // On the main looper, so the service's messages, and the dialogs they open, are
            // handled on the UI thread whatever thread sends them.
            super(Looper.getMainLooper());
            mContext = context;
            mListener = listener;
        }

        /**
         * The list goes through the service's static selectedList; dest is the target folder or,
         * for a rename, the new name.
         */
        static void start(Context context, int op, List<DMFile> list, String dest) {
            // The list goes in a static field, not in the intent, so the service sees whichever
            // list was set last by any screen.
            FileOperationService.selectedList = list;
            Bundle bundle = new Bundle();
            bundle.putInt(FileOperationService.EXTRA_OP, op);
            // Stored under Rename_Key for every op; it is null when the op has no dest.
            bundle.putString(FileOperationService.Rename_Key, dest);
            Intent intent = new Intent(context, FileOperationService.class);
            intent.putExtra(FileOperationService.EXTRA_BUNDLE, bundle);
            // The operation needs only startService; the binding serves just the listener.
            context.startService(intent);
        }

        void bind() {
            // BIND_AUTO_CREATE creates the service if needed, so the listener can be registered
            // before any operation starts.
            mContext.bindService(new Intent(mContext, FileOperationService.class), this, Context.BIND_AUTO_CREATE);
        }

        void unbind() {
            // mService is null when the connection never completed or was lost, and then there is
            // no listener to remove.
            if (mService != null) {
                mService.removeListener(mListenerId);
                mService = null;
            }
            // Unbinds even when onServiceConnected never ran, because bind always called
            // bindService first.
            mContext.unbindService(this);
            // The dialog was built on this screen's context and is closed along with the binding.
            dismissProgress();
        }

        void dismissProgress() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only the service's own binder type is accepted; any other binder leaves mService
            // null and adds no listener.
            if (binder instanceof FileOperationService.OperationBinder) {
                mService = ((FileOperationService.OperationBinder) binder).getService();
                mListenerId = mService.addListener(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener id is left as it is; unbind skips removeListener while mService is
            // null.
            mService = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FileOperationService.PROGRESS_CHANGED) {
                FileOperationService.ProgressInfo info = (FileOperationService.ProgressInfo) msg.obj;
                // First progress message of a run: the dialog is built, and its Cancel calls
                // stopAllOp.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog.Builder(mContext)
                            .setLeftBtn(mContext.getString(R.string.DM_Control_Cancel),
                                    (dialog, which) -> FileOperationService.stopAllOp(mContext))
                            .build();
                    mProgressDialog.show();
                }
                // Each progress message shows the path being worked on and how far it has got.
                mProgressDialog.setMessage(info.path);
                mProgressDialog.setProgress(info.progress);
            } else if (msg.what == FileOperationService.SAME_FILE) {
                askSameName((FileOperationService.SameNameInfo) msg.obj);
            } else if (msg.what == FileOperationService.FILESYSTEM_UNSUPPORT) {
                // The file is skipped whatever the answer; the worker only waits for it.
                FileOperationService.SameNameInfo info = (FileOperationService.SameNameInfo) msg.obj;
                // ret is set before release, because the waiting worker reads it only once the
                // semaphore is released.
                info.ret = FileOperationHelper.OP_SKIP;
                info.semp.release();
            } else if (msg.obj instanceof FileOperationService.OperationResult) {
                // Any OperationResult ends the run and closes the dialog, whatever the op was; the
                // next progress message opens a new dialog.
                dismissProgress();
                FileOperationService.OperationResult result = (FileOperationService.OperationResult) msg.obj;
                if (msg.what == FileOperationService.DOWNLOAD_FINISHED) {
                    // arg1 tells whether the download succeeded, and on success arg2 and
                    // result.desPath fill the two placeholders of the done message.
                    Toast.makeText(mContext, msg.arg1 == FileOperationService.OP_SUCCESSED
                            ? String.format(mContext.getString(R.string.DM_Remind_Operate_Download_Done), String.valueOf(msg.arg2), result.desPath)
                            : mContext.getString(R.string.DM_Remind_Operate_Download_Failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == FileOperationService.COPY_FINISHED && msg.arg1 == FileOperationService.OP_SUCCESSED) {
                    // A copy shows a toast only on success; a failed copy shows nothing here.
                    Toast.makeText(mContext, R.string.DM_Remind_Operate_Copy_Success, Toast.LENGTH_SHORT).show();
                } else if (msg.what == FileOperationService.RENAME_FINISHED && mContext instanceof IFileExplorer) {
                    // A screen that is its own list shows the new name.
                    ((IFileExplorer) mContext).reloadItems();
                }
                // Every result reaches the listener after the toasts above, whether it succeeded
                // or failed.
                mListener.onOperationEnd(msg.what, result);
            }
        }

        /**
         * Keep both (rename) or skip; with the box checked the answer is sent negative, which the
         * helper keeps for the rest of the operation.
         */
        private void askSameName(final FileOperationService.SameNameInfo info) {
            // Not cancelable, so only one of the two buttons can release the worker that is
            // waiting on semp.
            final MsgWidthCheckBoxDialog dialog = new MsgWidthCheckBoxDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitleContent(mContext.getString(R.string.DM_Public_Tips));
            dialog.setMessage(String.format(mContext.getString(R.string.DM_Remind_Operate_SameFile), info.name));
            dialog.setCheckText(mContext.getString(R.string.DM_Task_Confirm_Operate));
            dialog.setLeftBtn(mContext.getString(R.string.DM_Task_Confirm_Rename), (d, which) -> {
                // For example, with the box unchecked ret becomes OP_RENAME, and with it checked
                // ret becomes -OP_RENAME.
                info.ret = dialog.getChecked() ? -FileOperationHelper.OP_RENAME : FileOperationHelper.OP_RENAME;
                info.semp.release();
            });
            dialog.setRightBtn(mContext.getString(R.string.DM_Task_Confirm_Jump), (d, which) -> {
                info.ret = dialog.getChecked() ? -FileOperationHelper.OP_SKIP : FileOperationHelper.OP_SKIP;
                info.semp.release();
            });
            dialog.show();
        }
    }
}
