/*
 * Opens files by category through platform intents or the built-in readers. It also runs blocking
 * batch operations on files held on the phone or on a storage device reached through DMSdk:
 * delete, vault delete, download to the phone, upload from it, copy, encrypt into the vault,
 * decrypt out of it, rename and folder creation. Each public operation builds a private task
 * object, runs it on the calling thread and wraps the lists it edited in an OperationResult. Tasks
 * stop when the thread is interrupted, and they return -1 from SDK progress callbacks so the SDK
 * aborts as well. Name clashes are settled by asking the static listener, and a negative answer is
 * kept for the rest of the task. Transfer tasks estimate speed and time left from a five-slot ring
 * of DownloadInfo samples, and setProgressListener must come before an operation because tasks
 * copy the listener when built and several call it without a null check.
 */
package com.zenribex.nasi.filemanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMCopy;
import com.zenribex.dmsdk.model.DMDelete;
import com.zenribex.dmsdk.model.DMDir;
import com.zenribex.dmsdk.model.DMDownload;
import com.zenribex.dmsdk.model.DMEncryptFileIsExit;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMMultiDelete;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMStorage;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.model.DMStreamUpload;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.DMVaultDecrypt;
import com.zenribex.dmsdk.model.DMVaultEncrypt;
import com.zenribex.dmsdk.model.Request;
import com.zenribex.dmsdk.util.DMFileTypeUtil;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileOperationService.IProgressListener;
import com.zenribex.nasi.filemanager.FileOperationService.OperationResult;
import com.zenribex.nasi.ui.imagereader.ImagePagerDialogFragment;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.FileHelper;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.HandlerUtil;
import com.zenribex.nasi.utils.HttpDownloadTool;
import com.zenribex.nasi.utils.MD5Tools;
import com.zenribex.nasi.utils.SDCardUtil;
import com.zenribex.nasi.utils.TimeTool;
import com.zenribex.txtviewer.ReadActivity;
import com.zenribex.txtviewer.db.BookList;
import com.orhanobut.logger.Logger;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件操作帮助类
 */
public class FileOperationHelper {

    public static final String MAP_KEY_SKIP = "SKIP";
    public static final String MAP_KEY_RET = "RET";

    /**
     * Answers expected from IProgressListener.onSameFile when a target name is taken. A task that
     * receives the negative of one of these stores it in mOperationWhenSaveName and applies the
     * positive value to every later clash without asking again. Example: an answer of -3 renames
     * this item and every following clash in the same task.
     */
    public static final int OP_SKIP = 1;
    public static final int OP_OVERWRITE = 2;
    public static final int OP_RENAME = 3;

    /**
     * Per-item outcomes returned by the task steps. Batch loops count RET_AFTER_SKIP and
     * RET_AFTER_SUCCESS toward a successful batch. Any other value is either a plain failure or an
     * SDK code that DMRet says must end the whole batch.
     */
    public static final int RET_AFTER_SKIP     = 10;
    public static final int RET_AFTER_SUCCESS  = 11;
    public static final int RET_AFTER_FAIL     = 12;
    public static final int RET_AFTER_DISCONNECT     = 14;

    /**
     * Codes passed to IProgressListener.onFinished. The download task sends
     * ERROR_PHONE_NOT_ENOUGH_SPACE. The upload, copy and encrypt tasks send
     * ERROR_UDISK_NOT_ENOUGH_SPACE or ERROR_DISK_INFO_TIME_OUT. The decrypt task sends only
     * ERROR_UDISK_NOT_ENOUGH_SPACE, and renaming sends ERROR_RENAME_NAME_EXIST.
     */
    public static final int ERROR_SUCESS = 0;
    public static final int ERROR_UDISK_NOT_ENOUGH_SPACE = 1;
    public static final int ERROR_PHONE_NOT_ENOUGH_SPACE = 2;
    public static final int ERROR_NOT_CONNECTED = 3;
    public static final int ERROR_NOT_FOUND_STORAGE = 4;
    public static final int ERROR_RENAME_NAME_EXIST = 5;
    public static final int ERROR_CONTAIN_SPECIALSYMBOLS = 6;
    public static final int ERROR_FAIL = 7;
    public static final int ERROR_DISK_INFO_TIME_OUT = 8;
    public static final int ERROR_FILTER_FIELS = 13;

    /**
     * Created lazily by getInstance and not replaced after that.
     */
    private static FileOperationHelper mHelper;

    /**
     * Static, so one listener serves every task of the helper. Most tasks copy it when they are
     * built, RenameTask reads it at call time, and CreateDirTask.setProgressListener writes back
     * to it.
     */
    private static IProgressListener mListener;

    private static final String TAG = FileOperationHelper.class.getSimpleName();

    private HandlerUtil.StaticHandler mHandler;

    /**
     * Handoff to the picture viewer: openPicture stores the start index and the list here. The
     * intent it starts carries only the image-source flag, not the list or the index.
     */
    public static int imgPostionInAll = -1;

    public static ArrayList<DMFile> mGroupDatas;

    private FileOperationHelper() {
    }

    /**
     * synchronized makes the null check and the creation atomic. Concurrent first callers
     * therefore share one helper and its single handler.
     */
    public static synchronized FileOperationHelper getInstance() {
        if(mHelper == null) {
            mHelper = new FileOperationHelper();
            mHelper.mHandler = new HandlerUtil.StaticHandler();
        }
        return mHelper;
    }

    public void stop() {

    }

    /**
     * Kept in the static field. A task copies it when constructed, so a change made mid-operation
     * reaches a running RenameTask but not the tasks that hold their own copy.
     */
    public void setProgressListener(IProgressListener listener) {
        mListener = listener;
    }

    public boolean openFile(DMFile file, Activity context) {
        return openFile(file, context, null);
    }

    /**
     * Returns false only for a device-held book, or a device-held non-video file with a suffix;
     * these are left unopened. A name without a suffix returns true without opening anything,
     * wherever it is held. All remaining cases start a viewer and return true.
     */
    public boolean openFile(DMFile file, Activity context, List<DMFile> list) {
        switch (file.getType()) {
            case E_VIDEO_CATEGORY:
                // The caller's list is edited in place and every non-video entry is removed. i is
                // stepped back after each removal so the entry that slides into slot i is also
                // checked.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() != DMFileCategoryType.E_VIDEO_CATEGORY) {
                            list.remove(i);
                            i--;
                        }
                    }
                    // pos becomes the index of the entry whose path equals the opened file; if
                    // none matches, it ends at the last index. Example: [a.mp4, b.jpg, c.mp4]
                    // opening c.mp4 filters to [a.mp4, c.mp4] and gives pos 1.
                    int pos = -1;
                    for (DMFile text : list) {
                        pos++;
                        if (file.mPath.equals(text.mPath)) {
                            break;
                        }
                    }

                    openVideo(context, list, pos);

                } else {
                    // Without a list, the file plays alone at index 0.
                    openVideo(context, Arrays.asList(file), 0);
                }
                break;
            case E_BOOK_CATEGORY:
                // Device-held books are refused with false, so only local books reach openDoc.
                if(file.mLocation == DMFile.LOCATION_UDISK) {
                    return false;
                }
                openDoc(file, context);
				return true;
            default:
                // This suffix test comes before the location test, so a suffix-less device file
                // also returns true without opening anything.
                if (FileUtil.getFileSuffix(file.mName) == null) {
                    return true;
                }
                if (file.mLocation == DMFile.LOCATION_UDISK) {
                    return false;
                }
                // Only local files with a suffix reach the external opener here.
                FileUtil.thirdPartOpen(file, context);
                break;
        }
        return true;
    }

    public void openVideo(Context context, List<DMFile> fileList, int currIndex) {
        // Pauses audio playback first so the video does not start over it.
        if (AodPlayer.getInstance().getIsPlaying()) {
            AodPlayer.getInstance().pause();
        }
        // Builds encoded URLs for the whole list, but only the entry at currIndex is sent to the
        // viewer, so currIndex must lie within the list.
        List<String> playList = new ArrayList<>();
        for (DMFile text : fileList) {
            playList.add(FileUtil.encodeUri(getFullPath(text)));
        }
        // Records an analytics event before the viewer starts.
        MobclickAgent.onEvent(context, "Categories_Browse_Videos");
        String path = playList.get(currIndex);

        // The MIME type comes from the URL's extension. Example: a URL ending in .mp4 yields
        // video/mp4. An extension the platform map does not know gives null, and the intent then
        // carries no type.
        String extension= MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType= MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent= new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, mimeType);
        context.startActivity(intent);
    }

    public void openUnsupportVideo(DMFile file,Context Context) {
        FileUtil.thirdPartOpen(file, Context);
    }

    public void openPicture(Context Context, ArrayList<DMFile> groupDatas, int position) {
        openPicture(Context, groupDatas, position, 1);
    }

    /**
     * Publishes the list and the index through the static fields before launching, then starts
     * ImagePagerDialogFragment with the image source under the extra key. The three-argument
     * overload passes 1.
     */
    public void openPicture(Context Context, ArrayList<DMFile> groupDatas, int position, int imgFrom){
        imgPostionInAll = position;
        mGroupDatas = groupDatas;
        Intent it = new Intent(Context,ImagePagerDialogFragment.class);
        it.putExtra("cn.dm.longsys.library.imagereader.universalimageloader.IMAGE_FROM", imgFrom);
        Context.startActivity(it);

    }

    /**
     * Suffixes listed in FileHelper.allowTypeList open in ReadActivity and return true. Anything
     * else is handed to an external app and returns false, even when that app opens it.
     */
    public boolean openDoc(DMFile file, Activity Context) {
        String fileType = FileHelper.getFileSuffix(file.getName());
        if (FileHelper.allowTypeList.contains(fileType)) {
            BookList mBook = new BookList();
            mBook.setBookname(file.getName());
            mBook.setBookpath(file.getPath());
            // The book id is the DMFile's hashCode, so reopening the same object gives the same
            // id.
            mBook.setId(file.hashCode());
            ReadActivity.openBook(mBook, Context);
            return true;
        } else {
            FileUtil.thirdPartOpen(file, Context);
            return false;
        }
    }

    /**
     * Opens a phone File with an external app. APKs get an ACTION_VIEW intent with the package
     * MIME type. Other categories get a MIME type chosen by category and, for books, by the Uri's
     * ending, then a chooser when at least one app matches or a toast when none does.
     */
    public void openDefault(File f, DMFileCategoryType type) {
        // The application context is used, so no Activity is needed; starting from a non-Activity
        // context is why each startActivity here adds FLAG_ACTIVITY_NEW_TASK.
        Context Context = BrothersApplication.getInstance();
        if (type == DMFileCategoryType.E_SOFTWARE_CATEGORY) {
            Uri uri = Uri.fromFile(f);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context.startActivity(intent);
        } else {
            PackageManager pm = Context.getPackageManager();
            final int flags = 0;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FileUtil.getConfigUir supplies the Uri and also receives the intent. The book branch
            // below relies on the Uri's string form ending with the file's extension.
            Uri configUir = FileUtil.getConfigUir(Context, f, intent);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            // Only video, music, book and picture set a MIME type here; any other category leaves
            // the type unset by this method.
            if (type == DMFileCategoryType.E_VIDEO_CATEGORY) {
                intent.setDataAndType(configUir, "video/*");

            } else if (type == DMFileCategoryType.E_MUSIC_CATEGORY) {
                intent.setDataAndType(configUir, "audio/*");
            } else if (type == DMFileCategoryType.E_BOOK_CATEGORY) {
                if (configUir.toString().toLowerCase().endsWith("pdf")) {
                    intent.setDataAndType(configUir, "application/pdf");

                } else if (configUir.toString().toLowerCase().endsWith("doc")
                        || configUir.toString().toLowerCase().endsWith("docx")) {
                    intent.setDataAndType(configUir, "application/msword");

                } else if (configUir.toString().toLowerCase().endsWith("xls")
                        || configUir.toString().toLowerCase().endsWith("xlsx")) {
                    intent.setDataAndType(configUir, "application/vnd.ms-excel");

                } else if (configUir.toString().toLowerCase().endsWith("ppt")) {
                    intent.setDataAndType(configUir, "application/vnd.ms-powerpoint");

                } else {
                    intent.setDataAndType(configUir, "text/*");

                }
            } else if (type == DMFileCategoryType.E_PICTURE_CATEGORY) {
                intent.setDataAndType(configUir, "image/*");

            }

            // Flags of 0 ask for every activity that matches the intent. An empty result means no
            // app can open it, and a toast is shown instead of an empty chooser.
            List<ResolveInfo> list = pm.queryIntentActivities(intent,
                    flags);
            boolean valid = (list.size() > 0);
            if (valid) {
                // createChooser with a null title wraps the intent, and the chooser needs
                // FLAG_ACTIVITY_NEW_TASK for the same reason as above.
                Intent chooserIntent = Intent.createChooser(intent, null);
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context.startActivity(chooserIntent);
            } else {

                Toast.makeText(BrothersApplication.getInstance(), "无相应软件，无法打开", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public String getFullPath(DMFile file) {
        if(file.mLocation == DMFile.LOCATION_UDISK) {
            // A host with the loopback prefix is reached through the local P2P listen port from
            // P2PInitTask; any other host uses port 80. The port and mPath are joined with
            // File.separator.
            if (BaseValue.Host.startsWith("127.0.0.1")) {
                return "http://" + BaseValue.Host + ":" + P2PInitTask.TUTK_LISTEN_LOCAL_PORT + File.separator + file.mPath;
            } else {
                return "http://" + BaseValue.Host + ":80" + File.separator + file.mPath;
            }
        } else {
            return "file://" + file.mPath;
        }
    }

    /**
     * Abstracts the existence probe so getFileName can search for a free name on the phone or on
     * the device with the same loop.
     */
    public static interface FileExistsTest {

        boolean test(String parent, String name) throws IOException;
    }

    /**
     * Phone-side probe; parent and name are joined by the File constructor.
     */
    public FileExistsTest mLocalFileTest = new FileExistsTest() {
        @Override
        public boolean test(String parent, String name) {
            return new File(parent, name).exists();
        }
    };

    /**
     * Returns filename unchanged when it is free. Otherwise it splits at the last dot and tries
     * name(1).ext, name(2).ext and so on until the test reports a free name. Examples: "a.tar.gz"
     * becomes "a.tar(1).gz", "notes" becomes "notes(1)", and ".cfg" has its dot at index 0, so it
     * becomes "(1).cfg".
     */
    public String getFileName(String parent, String filename, FileExistsTest test) throws IOException {
        Log.d(TAG, "createFile " + parent + ", " + filename);
        if (!test.test(parent, filename)) {
            return filename;
        }

        int index = filename.lastIndexOf(".");
        String name;
        String suffix;
        if (index != -1) {
            name = filename.substring(0, index);
            suffix = filename.substring(index + 1);
        } else {
            name = filename;
            suffix = "";
        }
        Log.d(TAG, "name: " + name + ", suffix: " + suffix);

        // The loop has no upper bound. It ends only when test finds a free name or throws, and on
        // the device each probe is a separate SDK request.
        for (int i = 1; true; i++) {
            String file;
            if (suffix.equals("")) {
                file = name + "(" + i + ")";
            } else {
                file = name + "(" + i + ")." + suffix;
            }

            if (!test.test(parent, file)) {
                return file;
            }
        }

    }

    /**
     * Callback for doDownload and doDownload1. onProgressChange receives a percentage from 0 to
     * 100, and only doDownload1 stops on a true return. onFinished receives 0 on success and -1 on
     * failure.
     */
    public static interface ProgressListener {
        boolean onProgressChange(double progress);

        int onFinished(int errorCode);
    }

    /**
     * Runs the whole delete on the calling thread. The finished items are then removed from the
     * list passed in, which is the task's own list, so the caller's list ends up holding only the
     * items left undeleted. ret is 0 when every item went, else the count left.
     */
    public OperationResult deleteFile(boolean isVault, List<DMFile> fileList) {
        DeleteTask mDeleteTask = new DeleteTask(isVault, fileList);
        mDeleteTask.setProgressListener(mListener);
        int ret = mDeleteTask.run();

        mDeleteTask.mList.removeAll(mDeleteTask.finishedList);
        return new OperationResult(ret, null, mDeleteTask.mList,
                mDeleteTask.finishedList);
    }

    /**
     * Same pattern for vault items. All-or-nothing finishing leaves the caller's list either empty
     * or unchanged.
     */
    public OperationResult enctypredDelete(List<DMFile> fileList) {
        EncrypedDeleteTask mDeleteTask = new EncrypedDeleteTask(fileList);
        mDeleteTask.setProgressListener(mListener);
        int ret = mDeleteTask.run();

        mDeleteTask.mList.removeAll(mDeleteTask.finishedList);
        return new OperationResult(ret, null, mDeleteTask.mList,
                mDeleteTask.finishedList);
    }

    /**
     * The result path is the phone download folder. ret is RET_AFTER_SUCCESS or RET_AFTER_FAIL,
     * and the caller's list keeps only the items not downloaded.
     */
    public OperationResult downloadFile(Context context, List<DMFile> fileList) {
        DownloadTask mDownloadTask = new DownloadTask(context, fileList);
        mDownloadTask.setProgressListener(mListener);
        int ret = mDownloadTask.run();

        mDownloadTask.mList.removeAll(mDownloadTask.finishedList);
        return new OperationResult(ret, getDownloadPath(), mDownloadTask.mList,
                mDownloadTask.finishedList);
    }

    /**
     * The caller's list keeps only the items not uploaded; skipped items stay in it.
     */
    public OperationResult uploadFile(List<DMFile> fileList, String desPath) {
        UploadTask mUploadTask = new UploadTask(fileList, desPath);
        mUploadTask.setProgressListener(mListener);
        int ret = mUploadTask.run();

        mUploadTask.mList.removeAll(mUploadTask.finishedList);
        return new OperationResult(ret, desPath, mUploadTask.mList,
                mUploadTask.finishedList);
    }

    /**
     * The caller's list keeps only the items not copied, skips included.
     */
    public OperationResult copyTo(List<DMFile> fileList, String desPath) {
        CopyTask mCopyTask = new CopyTask(fileList, desPath);
        mCopyTask.setProgressListener(mListener);
        int ret = mCopyTask.run();

        mCopyTask.mList.removeAll(mCopyTask.finishedList);
        return new OperationResult(ret, desPath, mCopyTask.mList,
                mCopyTask.finishedList);
    }

    /**
     * Unlike the others, the skipped items, those already in the vault, are removed from the
     * caller's list. The result pairs the skipped list with what remains, which holds every
     * non-skipped item whether it was encrypted, failed or never reached.
     */
    public OperationResult encryptedTo(List<DMFile> fileList, String desPath, boolean type) {
        EncryptedTask mEncryptedTask = new EncryptedTask(fileList, desPath, type);
        mEncryptedTask.setProgressListener(mListener);
        int ret = mEncryptedTask.run();

        mEncryptedTask.mList.removeAll(mEncryptedTask.skipedList);
        return new OperationResult(ret, desPath, mEncryptedTask.skipedList,
                mEncryptedTask.mList);
    }

    /**
     * Removes only items that were both decrypted and deleted from the vault. An item decrypted
     * but whose vault copy survived stays in the caller's list.
     */
    public OperationResult decryptedTo(List<DMFile> fileList, String desPath) {
        DecryptedTask mDecryptedTask = new DecryptedTask(fileList, desPath);
        mDecryptedTask.setProgressListener(mListener);
        int ret = mDecryptedTask.run();

        mDecryptedTask.mList.removeAll(mDecryptedTask.finishList);
        return new OperationResult(ret, desPath, mDecryptedTask.mList,
                mDecryptedTask.finishList);
    }

    /**
     * Renames only the first item, so the list must not be empty. The code is 0 or -1, and the
     * last list holds the same DMFile, whose fields are not updated here to the new name.
     */
    public OperationResult renameFile(List<DMFile> fileList, String newName) {
        final RenameTask mRenameTask = new RenameTask(fileList.get(0), newName);
        boolean ret = mRenameTask.run();
        List<DMFile> list = new ArrayList<>();
        list.add(mRenameTask.mFile);
        return new OperationResult(ret ? 0 : -1, null, null, list);
    }

    /**
     * LOCATION_LOCAL paths are checked on the phone's file system; any other location is asked of
     * the device through DMSdk.
     */
    public boolean isNameExist(String path, int location) {
        if (location == DMFile.LOCATION_LOCAL) {
            return new File(path).exists();
        }
        return DMSdk.getInstance().isExisted(path);
    }

    /**
     * Deletes phone or device items one at a time and keeps going after a failure. It also adjusts
     * audio playback that points at a deleted track or folder.
     */
    private class DeleteTask {
        /**
         * When true, device items are deleted with deleteFileListInDirByType and the picture
         * category instead of the recursive delete. Phone items ignore it.
         */
        private boolean mtype;
        private List<DMFile> mList;
        private IProgressListener mListener;

        public DeleteTask(boolean type, List<DMFile> files) {
            mtype = type;
            mList = files;
        }

        /**
         * Single-item form, used by EncryptedTask to remove a source after it has been encrypted.
         */
        public DeleteTask(boolean type, DMFile f) {
			mtype = type;
            mList = new ArrayList<DMFile>();
            mList.add(f);
        }

        /**
         * Created at the start of deleteFile(List), so it stays null until run is called.
         */
        List<DMFile> finishedList;

        public void setProgressListener(IProgressListener listener) {
            mListener = listener;

        }

        public int run() {
            return deleteFile(mList);
        }

        boolean supportAsyncDelete = false;
        /**
         * Deletes each item; on success the player is adjusted and the item counted. The listener
         * then gets finished*100/size percent, the total, the number left, and -1 with nulls for
         * size, time and speed, which this task does not track.
         */
        int deleteFile(List<DMFile> fileList ) {
            finishedList = new ArrayList<DMFile>();
            int finished = 0;
            boolean ret = true;
            supportAsyncDelete = DMSupportFunction.isSupportDeleteAsync(BaseValue.supportFucntion);
            for (DMFile file : fileList) {
                try {
                    ret = deleteFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cancellation arrives as InterruptedException, which may come from
                    // Thread.sleep and so leave the flag cleared. The flag is set again so outer
                    // code still sees the thread as cancelled, and the loop ends.
                    if (e != null && e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                if (ret) {
                    if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        if (AodPlayer.getInstance().getIsPlaying()) {
                            if(getFullPath(file).equals(AodPlayer.getInstance().getCurPlayPath())) {
                                List<String> list = AodPlayer.getInstance().getFileList();
                                // A single-track playlist just stops, since there is nothing to
                                // move on to.
                                if(list.size() > 1) {
                                    int currPos = list.indexOf(getFullPath(file));
                                    // Picks the next track as the old index modulo the shrunken
                                    // size. Example: with four tracks, playing index 1 gives 1 % 3
                                    // = 1, the track that followed. Playing the last, index 3,
                                    // gives 3 % 3 = 0 and wraps to the first.
                                    currPos = currPos % (list.size() - 1);
                                    list.remove(getFullPath(file));
                                    AodPlayer.getInstance().setPlayList(list);
                                    AodPlayer.getInstance().startPlay(list.get(currPos));
                                } else {
                                    AodPlayer.getInstance().stop();
                                }
                            }

                        }
                    } else if (file.mType == DMFileCategoryType.E_XLDIR_CATEGORY) {
                        // A deleted folder stops playback only when the current track's parent
                        // path, everything before its last slash, equals the folder's full path.
                        // Only a track sitting directly inside the folder is matched.
                        if (AodPlayer.getInstance().getIsPlaying()) {
                            String fileFolderPath = getFullPath(file);
                            String path = AodPlayer
                                    .getInstance().getCurPlayPath();
                            int index = path.lastIndexOf("/");
                            path = path.substring(0, index);
                            if (fileFolderPath.equals(path)) {
                                AodPlayer.getInstance().stop();
                            }
                        }
                    }
                    finishedList.add(file);
                    finished++;
                } else {
                    System.out.println("test delete: shibaile ");
                }
                if (mListener != null) {
                    // A true return from the listener ends the loop, and the items not reached are
                    // counted as not deleted.
                    if (mListener.onProgressChanged(file.mPath, finished * 100.0 / fileList.size(), fileList.size(), fileList.size() - finished, -1, null, null)) {
                        break;
                    }
                }
            }

            // Returns 0 when every item was deleted, else the number not deleted. Example: 5 items
            // with 3 deleted returns 2.
            return finishedList.size() == fileList.size() ? 0 : (fileList.size() - finishedList.size());
        }


        /**
         * Phone items go through deleteLocalFile. Device items use the category delete when mtype
         * is set and the recursive device delete otherwise; an SDK result of 0 is success.
         */
        private boolean deleteFile(DMFile deleteFile) throws Exception {
            boolean bDeleteSucc = false;
            String path = deleteFile.mPath;
            if (deleteFile.mLocation == DMFile.LOCATION_LOCAL) {
                File file = new File(deleteFile.getPath());
                bDeleteSucc = deleteLocalFile(file);
            } else {
                if(mtype){
                  bDeleteSucc = DMSdk.getInstance().deleteFileListInDirByType(DMFileCategoryType.E_PICTURE_CATEGORY, path)
                          == 0;
                }else {
                    bDeleteSucc = deleteAllUDiskFile(deleteFile);
                }

            }

            return bDeleteSucc;
        }
    }

    /**
     * Walks depth first. A file is deleted directly, while a folder's children go first and the
     * folder itself only when all of them went; the walk stops at the first child that fails.
     */
    private boolean deleteAllUDiskFile(DMFile file) throws InterruptedException {
        Thread thisThread = Thread.currentThread();
        // Checked on entry and before each child, so a cancel stops a deep tree quickly by
        // throwing up to the batch loop.
        if(thisThread.isInterrupted()) {
            throw new InterruptedException();
        }

        boolean bDeleteSucc = false;
        if (!file.isDir) {
            bDeleteSucc = deleteUDiskFile(file.mPath);
        } else {
            // A folder that is empty or cannot be listed goes straight to its own delete.
            List<DMFile> list = getUdiskFolderAllFiles(file.mPath);

            boolean flag = true;
            if (list != null && list.size() > 0) {
                for (DMFile text : list) {
                    if(thisThread.isInterrupted()) {
                        throw new InterruptedException();
                    }
                    if (!deleteAllUDiskFile(text)) {
                        flag = false;
                        break;
                    }
                }
            }

            if (flag) {
                bDeleteSucc = deleteUDiskFile(file.mPath);
            }

        }
        return bDeleteSucc;
    }



    /**
     * Deletes one device path with up to three attempts, 200 ms apart. Trace: retryTime starts at
     * 3 and drops to 2 and 1 after the first two failures, so both retry; after the third it
     * reaches 0 and the loop ends.
     */
    private boolean deleteUDiskFile(String path) throws InterruptedException {
        boolean ret = false;
        Thread thisThread = Thread.currentThread();
        int retryTime = 3;
        boolean needRetry = false;
        do {
            DMDelete delete = new DMDelete(path, new Request.OnProgressChangeListener() {
                @Override
                public int onProgressChange(int uid, long total, long current) {
                    // The SDK polls this during the delete, and -1 asks it to abort once the
                    // thread is interrupted.
                    return thisThread.isInterrupted() ? -1 : 0;
                }
            });

            int deleteCode = DMSdk.getInstance().delete(delete);
            ret = deleteCode == 0;
            // A code that DMRet marks as stopping returns at once, with no retry.
            if(DMRet.needToStopCurrentOperation(deleteCode)) {
                return ret;
            }
            needRetry = --retryTime > 0 && !ret;
            if(needRetry) {
                try {
                    // Thread.sleep clears the interrupt flag when it throws. A new
                    // InterruptedException therefore carries the cancel up to the loops that watch
                    // for it.
                    Thread.sleep(200);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                    throw new InterruptedException();
                }
            }
        } while(needRetry && !thisThread.isInterrupted());

        return ret;
    }

    /**
     * Deletes a phone file or tree. A directory's children are all tried even after one fails,
     * then the directory itself, and the result is true only when the directory and every child
     * went.
     */
    private boolean deleteLocalFile(File file) throws InterruptedException{
        if(Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }

        if(file.isFile()) {
            return file.delete();
        }

        if(file.isDirectory()) {
            File file2[] = file.listFiles();
            // listFiles returns null for an unreadable directory; that case and an empty directory
            // both go straight to deleting the directory.
            if(file2 == null || file2.length == 0) {
                return file.delete();
            } else {
                boolean flag = true;
                for(File file3 : file2) {
                    if (!deleteLocalFile(file3)) {
                        flag = false;
                    }
                }

                if (file.delete() && flag)
                    return true;
                else
                    return false;
            }
        } else {
            // Anything that is neither a file nor a directory, such as a path that no longer
            // exists, counts as deleted.
            return true;
        }
    }

    /**
     * Deletes items from the vault and stops at the first failure. The batch is all-or-nothing:
     * finishedList is filled only when every item went.
     */
    private class EncrypedDeleteTask {
        private List<DMFile> mList;
        private List<DMFile> finishedList;
        private IProgressListener mListener;

        public EncrypedDeleteTask(List<DMFile> files) {
            mList = files;
        }

        public EncrypedDeleteTask(DMFile f) {
            mList = new ArrayList<DMFile>();
            mList.add(f);
        }

        public void setProgressListener(IProgressListener listener) {
            mListener = listener;
        }

        public int run() {
            return encrypedDeleteFile(mList);
        }

        int encrypedDeleteFile(List<DMFile> fileList) {
            finishedList = new ArrayList<DMFile>();
            boolean ret = true;
            int finished = 0;
            for (DMFile file : fileList) {
                try {
                    ret = deleteAllEncrypedUDiskFile(file);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An interrupt ends the loop before the item is counted, even if its delete
                // succeeded.
                if(Thread.currentThread().isInterrupted()) {
                    break;
                }
                if (ret) {
                    finished++;
                } else {
                    // Unlike DeleteTask, one failed item ends the whole batch.
                    break;
                }
                if (mListener != null) {
                    if (mListener.onProgressChanged(file.mPath, finished * 100.0 / fileList.size(), fileList.size(), fileList
                            .size() - finished, -1, null, null)) {
                        break;
                    }
                }
            }

            // Only a complete run stops audio whose track sits directly in one of the deleted
            // paths, and only a complete run fills finishedList. Example: three items where the
            // second fails leave finishedList empty and return 3.
            ret = fileList.size() == finished;
            if (ret) {
                if (AodPlayer.getInstance().getIsPlaying()) {
                    for (DMFile file : fileList) {
                        String fileFolderPath = getFullPath(file);
                        String path = AodPlayer
                                .getInstance().getCurPlayPath();
                        int index = path.lastIndexOf("/");
                        path = path.substring(0, index);
                        if (fileFolderPath.equals(path)) {
                            AodPlayer.getInstance().stop();
                            break;
                        }
                    }
                }
                finishedList.addAll(fileList);
            }
            // Returns 0 for a complete run, otherwise the full item count, because finishedList is
            // filled all or nothing.
            return finishedList.size() == fileList.size() ? 0 : (fileList.size() - finishedList
                    .size());
        }

        /**
         * Batch form that hands the whole list to one DMMultiDelete. The SDK reports progress per
         * task, turned here into currentTask*100/taskNum percent. The callback returns -1 only
         * when a listener is set and the thread is interrupted.
         */
        private boolean realDeleteFile(List<DMFile> deleteFileList)
                throws Exception {
            boolean ret = false;
            final Thread thisThread = Thread.currentThread();
            DMMultiDelete multiDelete = new DMMultiDelete(deleteFileList, new Request.OnProgressChangeListener1() {
                @Override
                public int onProgressChange(int uid, long total, long done, int currentTask, int taskNum) {
                    if (mListener != null) {
                        mListener.onProgressChanged(null, currentTask * 100.0 / taskNum, taskNum, deleteFileList.size()-currentTask, -1, null, null);
                        if(thisThread.isInterrupted()) {
                            return -1;
                        }
                    }
                    return 0;

                }
            });
            ret = DMSdk.getInstance().encryptFileDelete(multiDelete)
                    == 0;
            return ret;
        }

        /**
         * Same depth-first walk as deleteAllUDiskFile, but with vault listings and vault deletes.
         * A child failure skips the remaining children.
         */
        private boolean deleteAllEncrypedUDiskFile(DMFile file) throws InterruptedException {
            Thread thisThread = Thread.currentThread();
            if(thisThread.isInterrupted()) {
                throw new InterruptedException();
            }
            boolean ret = false;
            if (!file.isDir) {
                ret = deleteEncrypedUDiskFile(file.mPath);
            } else {
                // getEncryptedUdiskFolderAllFiles returns null when the listing fails, and the
                // folder then goes straight to its own delete.
                List<DMFile> list = getEncryptedUdiskFolderAllFiles(file);
                boolean flag = true;
                if (list != null && list.size() > 0) {
                    for (DMFile text : list) {
                        if(thisThread.isInterrupted()) {
                            throw new InterruptedException();
                        }
                        if (!deleteAllEncrypedUDiskFile(text)) {
                            flag = false;
                            break;
                        }
                    }
                }

                // the folder itself is deleted even if a child failed
                ret = deleteEncrypedUDiskFile(file.mPath) && flag;

            }
            return ret;
        }

        /**
         * A single vault delete with no retry; an SDK result of 0 is success.
         */
        private boolean deleteEncrypedUDiskFile(String portFullPath) {
            boolean ret = false;
            ret = DMSdk.getInstance().encryptFileDelete(portFullPath) == 0;
            return ret;
        }
    }

    /**
     * Downloads device files and folders into the phone download folder. It reports byte progress
     * against a total measured up front and settles name clashes through the listener.
     */
    private class DownloadTask {
        private List<DMFile> mList;

        /**
         * Bytes of files already handled. It advances once per file, either in the progress
         * callback at completion or after the SDK call, so the next file's progress starts from
         * the right offset.
         */
        private long mDownloaded = 0;

        private long mTotalSize = 0;

        private IProgressListener mListener;
        private Context mContext;

        /**
         * Items handled so far, used for the items-left count in progress reports.
         */
        private int completeNumber = 0;

        private int mSkipNum = 0;
        /**
         * 0 means ask the listener at each clash; a negative value is the OP_ code chosen for all
         * remaining clashes.
         */
        private int mOperationWhenSaveName = 0;
        private boolean mStopped = false;
        /**
         * newName is the free name chosen when a clashing top-level folder is renamed.
         * headFolderName and headFolderStart record that folder's name and its position in the
         * device path, so child paths can be rebuilt relative to it.
         */
        private String newName = null;
        private String headFolderName = null;
        private int headFolderStart = 0;

        /**
         * Sums sizes before anything starts. Folders are measured through device listings, so the
         * constructor makes network calls on the calling thread, and an interrupt leaves a partial
         * total.
         */
        public DownloadTask(Context cn, List<DMFile> files) {
            mContext = cn;
            mList = files;

            for (int i = 0; i < files.size(); i++) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                DMFile tmpFile = files.get(i);
                if (!tmpFile.isDir()) {
                    mTotalSize += tmpFile.mSize;
                } else {
                    mTotalSize += getUdiskFolderSize(tmpFile);
                }
            }


        }

        public int getSkipNumber() {
            return mSkipNum;
        }

        public void setProgressListener(IProgressListener listener) {
            mListener = listener;

        }

        List<DMFile> finishedList = new ArrayList<>();

        /**
         * Free space at the phone root must be at least the total, so an exact fit is accepted.
         */
        private boolean checkSpace(){
            long size = SDCardUtil.getAvailableSizeOf(getLocalRootPath());
            return size >= mTotalSize;
        }

        public int run() {
            return downloadFile(mList);
        }

        /**
         * Checks space once, then downloads each top-level item. Skips and successes are counted,
         * a plain failure moves on to the next item, and a code that DMRet says must stop ends the
         * batch.
         */
        public int downloadFile(List<DMFile> fileList) {
            if(!checkSpace()) {
                // A cancelled task fails quietly; only a live one reports the lack of phone space.
                if(Thread.currentThread().isInterrupted()) {
                    return RET_AFTER_FAIL;
                }
                if(mListener!=null)
                    mListener.onFinished(FileOperationHelper.ERROR_PHONE_NOT_ENOUGH_SPACE, null);
                return RET_AFTER_FAIL;
            }

            int ret = RET_AFTER_FAIL;
            for (DMFile file : fileList) {
                try {
                    ret = downloadFile(file, null);
                } catch (Exception e) {
                    // The flag is set again so callers still see the thread as cancelled after the
                    // exception is caught.
                    if (e != null && e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    ret = RET_AFTER_FAIL;
                }

                // Any other value is a plain failure or a stop code; both leave the item out of
                // finishedList.
                if (ret == RET_AFTER_SKIP) {
                    ++mSkipNum;
                } else if (ret == RET_AFTER_SUCCESS) {
                    finishedList.add(file);
                    if (mListener != null) {
                        mListener.onFileFinished(file);
                    }
                } else if(DMRet.needToStopCurrentOperation(ret)) {
                    break;
                }
                ++completeNumber;
                // headFolderName and newName are cleared after each top-level item so the next
                // folder sets its own root name.
                headFolderName = null;
                newName = null;
                if (mStopped) {
                    break;
                }

            }
            newName = null;
            headFolderName = null;
            // Succeeds only when successes plus skips equal the item count. Example: four items
            // with one skipped and three downloaded succeed; with one of them failed, the batch
            // returns RET_AFTER_FAIL.
            if (finishedList.size() + mSkipNum == fileList.size()) {
                System.out.println("download ret ss");
                return RET_AFTER_SUCCESS;
            } else {
                return RET_AFTER_FAIL;
            }
        }



        /**
         * parent is a path relative to the download folder, and it is null for top-level items.
         */
        public int downloadFile(DMFile getfile, String parent) throws IOException, InterruptedException{
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            getDownloadPath();

            String desPath = null;
            if(parent == null) {
                desPath = getDownloadPath();
            } else {
                desPath = getDownloadPath() + "/" + parent;
            }

            int ret = RET_AFTER_FAIL;
            if (getfile.isDir()) {
                //continue create the folder
                if(headFolderName == null) {
                    // The first folder reached while headFolderName is null becomes the root used
                    // to rebuild the relative paths of everything below it.
                    headFolderName = getfile.getName();
                    // Example: for the path "/data/Photos" and the name "Photos", headFolderStart
                    // is 6.
                    headFolderStart = getfile.mPath.lastIndexOf(headFolderName);
                }
                ret = downloadFolderFromUdisk(getfile,
                        desPath );
            } else {
                System.out.println("loc folder pa:" + desPath);
                ret = downLoadFromUdisk(getfile,
                        desPath );
            }
            System.out.println("downloadFile:" + ret);
            return ret;
        }

        /**
         * Creates the phone folder, settling a clash first, then downloads each child. OP_RENAME
         * creates a free name beside the existing folder and records it in newName, OP_SKIP skips
         * the whole folder, and any other answer reuses the existing folder. The return value is
         * the last child's result, or success for an empty folder.
         */
        private int downloadFolderFromUdisk(DMFile folder, String parentPath)
                throws IOException, InterruptedException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            int ret = RET_AFTER_FAIL;
            File savePath = new File(parentPath + File.separator + folder.mName);

            if (savePath.exists()) {
                if (mOperationWhenSaveName != 0) {
                    ret = -mOperationWhenSaveName;
                } else {
                    // mListener must be set whenever a clash can happen, because it is called here
                    // without a null check. A negative answer is remembered and then made
                    // positive.
                    ret = mListener.onSameFile(folder.getName(), 0);
                    if(ret < 0) {
                        mOperationWhenSaveName = ret;
                        ret = -ret;
                    }
                }

                if (ret == OP_RENAME) {
                    String parent = savePath.getParent();
                    // getFileName probes the phone with mLocalFileTest, so the chosen name is free
                    // locally.
                    newName = getFileName(parent, savePath.getName(),mLocalFileTest);
                    new File(parent, newName).mkdir();
                } else if (ret == OP_SKIP) {
                    return RET_AFTER_SKIP;
                }

            } else {
                savePath.mkdir();
            }

            ret = RET_AFTER_SUCCESS;
            List<DMFile> list = null;
            try {
                list = getUdiskFolderAllFiles(folder);
            } catch(Exception e) {
                if(e != null && e instanceof InterruptedException) {
                    throw new InterruptedException();
                }
            }
            if (list != null) {
                for (DMFile text : list) {
                    String p = null;
                    if(headFolderName != null) {
                        p = text.getParent();
                        // Cuts the child's device parent path from the root name onward, searching
                        // from headFolderStart so an earlier segment with the same name is not
                        // matched. Example: with root "Photos" at 6, a child whose parent is
                        // "/data/Photos/trip" gives "Photos/trip".
                        p = p.substring(p.indexOf(headFolderName, headFolderStart));
                        System.out.println("loc folder pa3:" + p);
                        // After a rename, the first segment is swapped for the new name:
                        // "Photos/trip" with newName "Photos(1)" becomes "Photos(1)/trip".
                        if(newName != null) {
                            p = p.substring(p.indexOf("/"));
                            p = newName + p;
                        }
                    }
                    // Recursion through downloadFile puts the child under getDownloadPath() + "/"
                    // + p.
                    ret = downloadFile(text, p);

                }
            }
            return ret;
        }

        /**
         * Downloads one device file into the folder savePath after settling a clash with a
         * same-named file there. OP_SKIP returns at once, and OP_RENAME picks a free phone name.
         */
        private int downLoadFromUdisk(DMFile file, String savePath)
                throws IOException, InterruptedException {
            System.out.println("downLoadFromUdisk " + file.mPath
                    + ", savePath = " + savePath);
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            int ret = RET_AFTER_FAIL;

            File savePath2 = new File(savePath + File.separator + file.mName);
            if (savePath2.exists()) {
                if (mOperationWhenSaveName != 0) {
                    ret = -mOperationWhenSaveName;
                } else {
                    ret = mListener.onSameFile(file.getName(), 0);
                    if(ret < 0) {
                        mOperationWhenSaveName = ret;
                        ret = -ret;
                    }
                }

                if (ret == OP_RENAME) {
                    String parent = savePath2.getParent();
                    String name = getFileName(parent, savePath2.getName(), mLocalFileTest);
                    savePath2 = new File(parent, name);
                } else if (ret == OP_SKIP) {
                    return RET_AFTER_SKIP;
                }
            }

            // Creates the target folder when needed; if it neither exists nor can be created, the
            // file fails before any transfer.
            if(!savePath2.exists()) {
                File path = new File(savePath);
                if (path.exists() || path.mkdirs()) {

                } else {
                    return RET_AFTER_FAIL;
                }
            }


            // Set when the progress callback has already added this file's size to mDownloaded, so
            // the line after the SDK call does not add it a second time.
            final AtomicBoolean alreadyAdd = new AtomicBoolean(false);
            final Thread currentThread = Thread.currentThread();
            DMDownload download = new DMDownload(
                    file.mPath,
                    savePath, new Request.OnProgressChangeListener() {
                @Override
                public int onProgressChange(int uid, long total, long current) {
                    // The interrupt is mirrored into mStopped, which the batch loop reads after
                    // the item, and -1 tells the SDK to abort.
                    mStopped = currentThread.isInterrupted();
                    if(mStopped) {
                        return -1;
                    }

                    if(mListener != null) {
                        // finished is the bytes of all earlier files plus this file's progress.
                        // Example: 10 MB done before, 2 MB of this file and a 40 MB total give
                        // 30.0 percent and 28 MB remaining.
                        long finished = mDownloaded + current;
                        if(current >= total) {
                            alreadyAdd.set(true);
                            mDownloaded +=total;
                        }
                        long mCurrentTime = System.currentTimeMillis();
                        long remainingSize = mTotalSize - finished;
                        String remainingTime = null;
                        String presentDownloadSpeedStr = null;

                        // A speed sample is taken at most once a second, and never on a file's
                        // first callback, which only records the starting byte count. While slot 0
                        // is empty, the first delta is itself the speed; later samples use
                        // getAverageValueOfPre5s before the current slot is filled or overwritten.
                        if((mCurrentTime - lastTime >= 1000)&&(!isFirst)) {
                            long downloadSpeed = 0;
                            if(DownloadInfoStr[index] == null) {
                                if(index == 0) {
                                    downloadSpeed = finished - lastDownloadBytes;
                                    DownloadInfoStr[index] = new DownloadInfo(mCurrentTime, finished - lastDownloadBytes);
                                }
                                else {
                                    downloadSpeed = getAverageValueOfPre5s(finished, mCurrentTime);
                                    DownloadInfoStr[index] = new DownloadInfo(mCurrentTime, finished - lastDownloadBytes);
                                }
                            }
                            else {
                                downloadSpeed = getAverageValueOfPre5s(finished, mCurrentTime);
                                DownloadInfoStr[index].curTime = mCurrentTime;
                                DownloadInfoStr[index].downloadBytes = finished - lastDownloadBytes;
                            }

                            presentDownloadSpeedStr = FileInfoUtils.getLegibilityFileSize(downloadSpeed) + BrothersApplication.getInstance().getString(R.string.DM_File_Operate_Speed_psec);
                            if(downloadSpeed > 0) {
                                // Seconds left are the remaining bytes divided by bytes per
                                // second, truncated. Example: 28 MB left at 2 MB/s gives 14
                                // seconds. A speed of 0 gives the unknown-time string.
                                int leftSecond = (int)(remainingSize / downloadSpeed);
                                remainingTime =  TimeTool.convertSeconds(BrothersApplication.getInstance(), leftSecond);
                            }
                            else {
                                remainingTime = BrothersApplication.getInstance().getString(R.string.DM_File_Operate_Remain_Time_unknow);
                            }

                            // Advances the ring slot through 0, 1, 2, 3, 4 and back to 0. lastTime
                            // and lastDownloadBytes then mark the start of the next sample.
                            index = ++index%DownloadInfoStr.length;
                            lastTime = mCurrentTime;
                            lastDownloadBytes = finished;
                        }
                        else {
                            if(isFirst) {
                                isFirst = false;
                                lastDownloadBytes = finished;
                            }
                        }

                        // Clamped at zero for the report in case the bytes moved pass the total
                        // measured at the start.
                        if(remainingSize < 0) {
                            remainingSize = 0;
                        }

                        // The percentage is against the whole batch, not this file, and items left
                        // is the batch size minus the items handled.
                        mListener.onProgressChanged(file.mName, finished*100.0/mTotalSize, mList.size(), mList.size()-completeNumber,
                                remainingSize,remainingTime,presentDownloadSpeedStr);

                    }
                    return 0;
                }
            });

            // error 10007 is retried up to three times
            int retryTime = 0;
            int ret2;
            do {
                ret2 = DMSdk.getInstance().download(download);
                // Reset after each attempt, so the next file's or retry's first callback re-bases
                // lastDownloadBytes instead of counting the gap between files as speed.
                isFirst = true;
            } while(ret2 == DMRet.ERROR_NETWORK && ++retryTime <= 3 && !mStopped);


            // If no callback saw completion, for example with no listener or an aborted transfer,
            // the listed size is added now so the next file's offset stays consistent.
            if(!alreadyAdd.get()) {
                mDownloaded += file.mSize;
            }

            //download have stopped, but haven't finished
            if(DMRet.needToStopCurrentOperation(ret2)) {
                return ret2;
            }

            // Only an uncancelled download with a zero result counts as success, and the saved
            // file is then passed to the media scanner.
            if (!mStopped && ret2 == 0) {
                ret = RET_AFTER_SUCCESS;
                refreshSytemDataBase(savePath2.getAbsolutePath());
            } else {
                ret = RET_AFTER_FAIL;
            }

            return ret;

        }

        /**
         * Speed-sampling state shared by every file of this task. lastTime is the millisecond time
         * of the last sample, index is the ring slot to fill next, isFirst marks a file's first
         * callback, and lastDownloadBytes is the cumulative byte count at the last sample.
         */
        private long lastTime = 0;
        private DownloadInfo[] DownloadInfoStr = new DownloadInfo[5];
        private int index = 0;
        private boolean isFirst = true;
        private long lastDownloadBytes = 0;
        /**
         * Returns bytes per second over up to five recent samples plus the current gap. While the
         * ring is filling, slots 0 to index-1 and the gap are summed over the time since slot 0
         * plus 1000 ms, since slot 0's bytes were moved in the second before its time. Example:
         * slots of 1000 and 3000 bytes, a 2000-byte gap and 2000 ms since slot 0 give
         * 6000*1000/3000 = 2000 B/s.
         */
        private long getAverageValueOfPre5s(long finished, long curtimeInRealAll) {
            if(DownloadInfoStr[index] == null){
                long total = 0;
                for(int i = 0; i < index; ++i) {
                    total += DownloadInfoStr[i].downloadBytes;
                }
                total += (finished - lastDownloadBytes);
                long time = curtimeInRealAll - DownloadInfoStr[0].curTime;
                return total*1000/(time + 1000);
            }
            else {
                // With a full ring, the slot about to be overwritten is the oldest. Its bytes are
                // dropped and its time marks the start of the window. Example: five slots of 1000
                // bytes, a 1000-byte gap and 5000 ms since the oldest give 5000*1000/5000 = 1000
                // B/s.
                long total = 0;
                for(DownloadInfo ds : DownloadInfoStr) {
                    total +=ds.downloadBytes;
                }
                total -= (DownloadInfoStr[index].downloadBytes);
                total += (finished - lastDownloadBytes);
                long time = curtimeInRealAll - DownloadInfoStr[index].curTime;
                return total*1000/(time);
            }
        }

        /**
         * Makes the new file visible to media apps. Before API 19 the whole external storage is
         * announced as mounted; later versions scan only the saved path.
         */
        private void refreshSytemDataBase(String path) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                mContext.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            } else {
                MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
            }
        }

    }

    /**
     * Uploads phone files and folders to a device folder and mirrors DownloadTask: a total
     * measured up front, clashes settled through the listener, and byte progress with speed
     * estimates.
     */
    private class UploadTask {
        private List<DMFile> mList;

        private long mUploaded = 0;

        private long mTotalSize = 0;

        private IProgressListener mListener;

        private int mSkipNum = 0;
        private int completeNumber = 0;

        private int mOperationWhenSaveName = 0;
        private boolean mStopped = false;
        private String mDesPath = null;
        private String headFolderName = null;
        private int headFolderStart = 0;
        private String newName = null;
        /**
         * Kept from checkSpace so upLoadFromLocal can read the first storage's file-system type.
         */
        private DMStorageInfo mStorageInfo = null;

        public UploadTask(List<DMFile> files, String desPath) {
            mList = files;
            mDesPath = desPath;
            for (int i = 0; i < files.size(); i++) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                DMFile tmpFile = files.get(i);
                if (!tmpFile.isDir()) {
                    mTotalSize += tmpFile.mSize;
                } else {
                    // Folder sizes are measured recursively on the phone file system, on the
                    // calling thread.
                    mTotalSize += getLocalFolderSize(new File(tmpFile.getPath()));
                }
            }
        }

        public int getSkipNumber() {
            return mSkipNum;
        }

        public void setProgressListener(IProgressListener listener) {
            mListener = listener;
        }

        List<DMFile> finishedList = new ArrayList<>();

        /**
         * Takes the first device storage whose mPath prefixes the destination and compares its
         * free space with the total. Missing info, a null storage list or no matching storage sets
         * isStorageInfoTimeOut, so the caller reports a timeout rather than a lack of space.
         */
        private boolean checkSpace(){
            DMStorageInfo status = DMSdk.getInstance().getStorageInfo();
            mStorageInfo = status;
            Logger.d("DMStorageInfo isEmpty : " + (status != null));
            if(status != null) {
                List<DMStorage> storages = status.getStorages();
                if(storages != null) {
                    DMStorage currentStorage = null;
                    for (DMStorage element : storages) {
                        if (mDesPath.startsWith(element.mPath)) {
                            currentStorage = element;
                            break;
                        }
                    }

                    if (currentStorage != null) {
                        // free is scaled by 1024, and the 1024L keeps the product in long
                        // arithmetic. Example: 2,097,152 becomes 2,147,483,648. Both figures are
                        // published to BaseValue, and an exact fit fails the strict comparison
                        // below.
                        long free = currentStorage.free*1024L;
                        BaseValue.diskFreeSize = free;
                        long total = mTotalSize;
                        BaseValue.taskTotalSize = total;
                        Logger.d("space free : " + free + " total : " + total);
                        isStorageInfoTimeOut = false;
                        return free > total;
                    } else {
                        isStorageInfoTimeOut = true;
                        return false;
                    }
                } else {
                    isStorageInfoTimeOut = true;
                    return false;
                }
            } else {
                isStorageInfoTimeOut = true;
                return false;
            }
        }

        private boolean isStorageInfoTimeOut = false;
        /**
         * Same batch rules as DownloadTask.downloadFile(List). The clash state is reset before
         * each item, and space is checked on the device.
         */
        public int uploadFile(List<DMFile> fileList) {
            if(!checkSpace()) {
                if(Thread.currentThread().isInterrupted()) {
                    return RET_AFTER_FAIL;
                }
                if(mListener!=null) {
                    if(!isStorageInfoTimeOut) {
                        mListener.onFinished(FileOperationHelper.ERROR_UDISK_NOT_ENOUGH_SPACE, null);
                    } else {
                        mListener.onFinished(FileOperationHelper.ERROR_DISK_INFO_TIME_OUT, null);
                    }
                }
                return RET_AFTER_FAIL;
            }

            int ret = RET_AFTER_FAIL;
            for (DMFile file : fileList) {
                // headFolderName and newName are reset before each top-level item so each
                // uploaded folder computes child paths from its own name.
                headFolderName = null;
                newName = null;
                try {
                    // An InterruptedException ends the loop here without setting the flag again.
                    ret = uploadFile(file, null);
                } catch (Exception e) {
                    if (e != null && e instanceof InterruptedException) {
                        break;
                    }
                    ret = RET_AFTER_FAIL;
                }
                if (ret == RET_AFTER_SKIP) {
                    ++mSkipNum;
                } else if (ret == RET_AFTER_SUCCESS) {
                    finishedList.add(file);
                    if (mListener != null) {
                        mListener.onFileFinished(file);
                    }
                } else if(DMRet.needToStopCurrentOperation(ret)) {
                    break;
                }
                ++completeNumber;
                if (mStopped) {
                    break;
                }
            }
            // Clearing mDesPath leaves the task unusable afterwards; each operation builds a new
            // one.
            mDesPath = null;
            newName = null;
            headFolderName = null;
            if (finishedList.size() + mSkipNum == fileList.size()) {
                return RET_AFTER_SUCCESS;
            } else {
                return RET_AFTER_FAIL;
            }
        }

        /**
         * parent is relative to mDesPath and null for top-level items. The first folder met sets
         * the root name, as in the download task.
         */
        public int uploadFile(DMFile file, String parent) throws IOException, InterruptedException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            String desPath = null;
            if(parent == null) {
                desPath = mDesPath;
            } else {
                desPath = mDesPath + "/" + parent;
            }
            int ret = RET_AFTER_FAIL;
            if (file.isDir()) {
                if(headFolderName == null) {
                    headFolderName = file.getName();
                    headFolderStart = file.mPath.lastIndexOf(headFolderName);
                }
                ret = uploadFolderFromLocal(file, desPath);
            } else {
                ret = upLoadFromLocal(file, desPath);
            }

            return ret;
        }

        /**
         * Settles a clash with the device folder, then uploads each visible child of the phone
         * folder. OP_RENAME creates a free device folder and records its name, OP_SKIP skips the
         * folder, and any other answer reuses the existing one.
         */
        private int uploadFolderFromLocal(DMFile folder, String desPath) throws IOException, InterruptedException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            int ret = RET_AFTER_FAIL;

            String desUrl = null;
            // Joins with a single slash whether or not desPath ends with one.
            if(desPath.endsWith("/"))
                desUrl = desPath + folder.mName;
            else
                desUrl = desPath + File.separator + folder.mName;
            if (DMSdk.getInstance().isExisted(desUrl)) {
                if (mOperationWhenSaveName != 0) {
                    ret = -mOperationWhenSaveName;
                } else {
                    ret = mListener.onSameFile(folder.getName(), 0);
                    if(ret < 0) {
                        mOperationWhenSaveName = ret;
                        ret = -ret;
                    }
                }

                if (ret == OP_RENAME) {
                    File file = new File(desUrl);
                    String parent = file.getParent();
                    // The device probe joins parent and name with a separator, since
                    // File.getParent drops the trailing one.
                    newName = getFileName(parent, file.getName(), new FileExistsTest() {

                        @Override
                        public boolean test(String parent, String name) throws IOException {

                            return DMSdk.getInstance().isExisted(parent + File.separator + name);
                        }
                    });
                    String renamedUrl;
                    if(parent.endsWith("/"))
                        renamedUrl = parent + newName;
                    else
                        renamedUrl = parent + File.separator + newName;
                    createUdiskDir(renamedUrl);
                } else if (ret == OP_SKIP) {
                    return RET_AFTER_SKIP;
                }

            }

            List<DMFile> list = null;
            try {
                // Hidden entries, whose names start with a dot, are left out.
                // listLocalFolderAllFiles returns null only for a path that is not a directory.
                list = listLocalFolderAllFiles(folder.mPath, false);
            } catch(Exception e) {
                if(Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
            }

            // An empty phone folder is created on the device directly, and that creation's outcome
            // is the folder's result. A non-empty folder returns its last child's result.
            if (list != null && list.size() == 0) {
                ret = createUdiskDir(desUrl) ? RET_AFTER_SUCCESS : RET_AFTER_FAIL;
            } else {
                for (DMFile text : list) {
                    String p = null;
                    if(headFolderName != null) {
                        p = text.getParent();
                        System.out.println("p1:" + p);
                        // Example: with root "Pics" in "/sdcard/Pics", a child whose parent is
                        // "/sdcard/Pics/a" gives "Pics/a". After a rename to "Pics(1)" it becomes
                        // "Pics(1)/a", and the child goes to mDesPath + "/Pics(1)/a".
                        p = p.substring(p.indexOf(headFolderName, headFolderStart));
                        System.out.println("loc folder pa3:" + p);
                        if(newName != null) {
                            p = p.replace(headFolderName,newName);
                        }
                    }

                    ret = uploadFile(text, p);
                }

            }

            return ret;
        }

        /**
         * Uploads one phone file as a stream, after a file-system size check and clash handling.
         */
        private int upLoadFromLocal(DMFile file, String desPath)
                throws IOException, InterruptedException {

            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            int ret = RET_AFTER_FAIL;
            // Files over 4096 whole megabytes are not sent when the first storage reports the
            // "msdos" type; the listener is told and the bytes are still counted. Example: 5 GB is
            // 5120 MB and is skipped, while 4096 MB plus 500 KB truncates to 4096 and is sent.
            if(file.mSize / 1024/1024 > 1024*4 && mStorageInfo!= null
                    && mStorageInfo.getStorages().size() > 0
                    && mStorageInfo.getStorages().get(0).fsType != null
                    && mStorageInfo.getStorages().get(0).fsType.equals("msdos")) {
                mListener.onFileSystemUnSopport(file.getName());
                mUploaded += file.mSize;
                ret = RET_AFTER_SKIP;
                return ret;
            }

            String desUrl = null;
            // Avoids a double slash when desPath already ends with one, unless desPath is a single
            // character.
            if(desPath != null && desPath.length() > 1 && desPath.endsWith("/"))
                desUrl = desPath + file.mName;
            else
                desUrl = desPath + File.separator + file.mName;
            System.out.println("test upload desUrl" + desUrl);

            // df exists only to feed its getParent and getName to getFileName.
            DMFile df = new DMFile();
            df.mName = file.mName;
            df.mPath = desUrl;

            if (DMSdk.getInstance().isExisted(desUrl)) {
                if (mOperationWhenSaveName != 0) {
                    ret = -mOperationWhenSaveName;
                } else {
                    ret = mListener.onSameFile(file.getName(), 0);
                    if(ret < 0) {
                        mOperationWhenSaveName = ret;
                        ret = -ret;
                    }
                }

                if (ret == OP_RENAME) {
                    String parent = df.getParent();
                    String newName = getFileName(parent, df.getName(), new FileExistsTest() {
                        @Override
                        public boolean test(String parent, String name) {
                            return DMSdk.getInstance().isExisted(parent + name);
                        }
                    });
                    if(desPath.endsWith("/"))
                        desUrl = desPath + newName;
                    else
                        desUrl = desPath + File.separator + newName;
                } else if (ret == OP_SKIP) {
                    // A skipped file still advances mUploaded so later percentages stay in step
                    // with the total.
                    mUploaded += file.mSize;
                    return RET_AFTER_SKIP;
                }
            }

            final AtomicBoolean alreadyAdd = new AtomicBoolean(false);
            final Thread currentThread = Thread.currentThread();

            FileInputStream fileInputStream = new FileInputStream(new File(file.mPath));
            // The EXIF capture time, when present, becomes the upload's modified time; otherwise
            // the file's mLastModify in milliseconds is turned into seconds.
            String time = getPhotoDate(new File(file.mPath));
            long lastModify;
            if(TextUtils.isEmpty(time)){
                lastModify = file.mLastModify/1000;
            }else{
                lastModify = date2Long(time,"yyyy-MM-dd HH:mm:ss") / 1000;
            }
            // The SDK reads the stream, using file.getSize() as the length and lastModify in
            // seconds.
            DMStreamUpload upload = new DMStreamUpload(
                    fileInputStream, desUrl, file.getSize(), lastModify, new Request.OnProgressChangeListener() {

                        @Override
                        public int onProgressChange(int uid, long total, long current) {
                            mStopped = currentThread.isInterrupted();
                            if(mStopped) {
                                return -1;
                            }

                            if(mListener != null) {
                                // Progress and speed work as in DownloadTask, on this task's own
                                // ring and counters.
                                long finished = mUploaded + current;
                                if(current >= total) {
                                    alreadyAdd.set(true);
                                    mUploaded += total;
                                }
                                long mCurrentTime = System.currentTimeMillis();
                                String remainingTime = null;
                                String presentDownloadSpeedStr = null;

                                if((mCurrentTime - lastTime >= 1000)&&(!isFirst)) {
                                    long downloadSpeed = 0;
                                    if(DownloadInfoStr[index] == null) {
                                        if(index == 0) {
                                            downloadSpeed = finished - lastDownloadBytes;
                                            DownloadInfoStr[index] = new DownloadInfo(mCurrentTime, finished - lastDownloadBytes);
                                        }
                                        else {
                                            downloadSpeed = getAverageValueOfPre5s(finished, mCurrentTime);
                                            DownloadInfoStr[index] = new DownloadInfo(mCurrentTime, finished - lastDownloadBytes);
                                        }
                                    }
                                    else {
                                        downloadSpeed = getAverageValueOfPre5s(finished, mCurrentTime);
                                        DownloadInfoStr[index].curTime = mCurrentTime;
                                        DownloadInfoStr[index].downloadBytes = finished - lastDownloadBytes;
                                    }

                                    presentDownloadSpeedStr = FileInfoUtils.getLegibilityFileSize(downloadSpeed) + BrothersApplication.getInstance().getString(R.string.DM_File_Operate_Speed_psec);
                                    if(downloadSpeed > 0) {
                                        int leftSecond = (int)((mTotalSize - finished)/ downloadSpeed);
                                        remainingTime =  TimeTool.convertSeconds(BrothersApplication.getInstance(), leftSecond);
                                    }
                                    else {
                                        remainingTime = BrothersApplication.getInstance().getString(R.string.DM_File_Operate_Remain_Time_unknow);
                                    }

                                    index = ++index%DownloadInfoStr.length;
                                    lastTime = mCurrentTime;
                                    lastDownloadBytes = finished;
                                }
                                else {
                                    if(isFirst) {
                                        isFirst = false;
                                        lastDownloadBytes = finished;
                                    }
                                }

                                // Clamped at zero as in the download task.
                                long remainingSize = mTotalSize - finished;
                                if(remainingSize < 0) {
                                    remainingSize = 0;
                                }
                                mListener.onProgressChanged(file.mName, finished*100.0/mTotalSize, mList.size(), mList.size()-completeNumber,
                                        remainingSize,remainingTime,presentDownloadSpeedStr);

                            }
                            return 0;
                        }
            });
            // error 10007 is retried up to three times
            int ret2 = -1;
            int countTime = 0;
            do {
                ret2 = DMSdk.getInstance().streamUpload(upload);
            } while(ret2 == DMRet.ERROR_NETWORK && ++countTime <= 3 && !mStopped);

            // Same fallback as in downloads: the size is added when no callback reached
            // completion.
            if(!alreadyAdd.get()) {
                mUploaded += file.mSize;
            }
            // Stop codes are passed upward as DMRet.ERROR_REQUEST rather than the raw SDK code.
            if(DMRet.needToStopCurrentOperation(ret2)) {
                return DMRet.ERROR_REQUEST;
            }

            if (!mStopped && ret2 == 0) {
                ret = RET_AFTER_SUCCESS;
            } else {
                Logger.e("upload file error code : " + ret2);
                ret = RET_AFTER_FAIL;
            }
            return ret;
        }

        private long lastTime = 0;
        private DownloadInfo[] DownloadInfoStr = new DownloadInfo[5];
        private int index = 0;
        private boolean isFirst = true;
        private long lastDownloadBytes = 0;
        /**
         * Same averaging as DownloadTask.getAverageValueOfPre5s, over this task's samples.
         */
        private long getAverageValueOfPre5s(long finished, long curtimeInRealAll) {
            if(DownloadInfoStr[index] == null){
                long total = 0;
                for(int i = 0; i < index; ++i) {
                    total += DownloadInfoStr[i].downloadBytes;
                }
                total += (finished - lastDownloadBytes);
                long time = curtimeInRealAll - DownloadInfoStr[0].curTime;
                return total*1000/(time + 1000);
            }
            else {
                long total = 0;
                for(DownloadInfo ds : DownloadInfoStr) {
                    total +=ds.downloadBytes;
                }
                total -= (DownloadInfoStr[index].downloadBytes);
                total += (finished - lastDownloadBytes);
                long time = curtimeInRealAll - DownloadInfoStr[index].curTime;
                return total*1000/(time);
            }
        }

        public int run() {
            return uploadFile(mList);
        }
    }

    /**
     * Copies device items to another device folder, each as a single DMCopy, so folders are not
     * walked here. Progress reports bytes but no speed or time.
     */
    private class CopyTask {

        private List<DMFile> mList;

        /**
         * Bytes of finished items, advanced by the callback at completion or after the SDK call.
         */
        private long mCopyed = 0;

        private long mTotalSize = 0;

        private IProgressListener mListener;

        private int mSkipNum = 0;
        private int completeNumber = 0;

        private int mOperationWhenSaveName = 0;
        private boolean mStopped = false;
        private String mDesPath = null;
        private String newName = null;

        /**
         * Folder sizes come from device listings, on the calling thread.
         */
        public CopyTask(List<DMFile> files, String desPath) {
            mList = files;
            mDesPath = desPath;

            for (int i = 0; i < files.size(); i++) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                DMFile tmpFile = files.get(i);
                if (!tmpFile.isDir()) {
                    mTotalSize += tmpFile.mSize;
                } else {
                    mTotalSize += getUdiskFolderSize(tmpFile);
                }
            }


        }

        public void setProgressListener(IProgressListener listener) {
            mListener = listener;

        }

        List<DMFile> finishedList = new ArrayList<>();

        private boolean isStorageInfoTimeOut = false;

        /**
         * Same storage lookup as UploadTask.checkSpace: the first storage whose path prefixes the
         * destination, free scaled by 1024 and compared strictly, and a timeout flag for missing
         * data.
         */
        private boolean checkSpace(){
            DMStorageInfo status = DMSdk.getInstance().getStorageInfo();
            if(status != null) {
                List<DMStorage> storages = status.getStorages();
                if(storages != null) {
                    DMStorage currentStorage = null;
                    for (DMStorage element : storages) {
                        if (mDesPath.startsWith(element.mPath)) {
                            currentStorage = element;
                            break;
                        }
                    }

                    if (currentStorage != null) {
                        long free = currentStorage.free*1024L;
                        BaseValue.diskFreeSize = free;
                        long total = mTotalSize;
                        BaseValue.taskTotalSize = total;
                        isStorageInfoTimeOut = false;
                        return free > total;
                    } else {
                        isStorageInfoTimeOut = true;
                        return false;
                    }
                } else {
                    isStorageInfoTimeOut = true;
                    return false;
                }
            } else {
                isStorageInfoTimeOut = true;
                return false;
            }
        }

        public int run() {
            return copyFiles(mList);
        }



        /**
         * Same batch rules as the upload task. The result is RET_AFTER_SUCCESS only when successes
         * plus skips cover every item.
         */
        public int copyFiles(List<DMFile> fileList) {
            if(!checkSpace()) {
                if(Thread.currentThread().isInterrupted()) {
                    return RET_AFTER_FAIL;
                }

                if(mListener!=null)  {
                    if(!isStorageInfoTimeOut) {
                        mListener.onFinished(FileOperationHelper.ERROR_UDISK_NOT_ENOUGH_SPACE, null);
                    } else {
                        mListener.onFinished(FileOperationHelper.ERROR_DISK_INFO_TIME_OUT, null);
                    }
                }
                return RET_AFTER_FAIL;
            }


            int ret = RET_AFTER_FAIL;
            for (DMFile file : fileList) {
                try {
                    ret = copyFiles(file, null);
                } catch (Exception e) {
                    if (e != null && e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    ret = RET_AFTER_FAIL;
                }

                if (ret == RET_AFTER_SKIP) {
                    ++mSkipNum;
                } else if (ret == RET_AFTER_SUCCESS) {
                    finishedList.add(file);
                    if (mListener != null) {
                        mListener.onFileFinished(file);
                    }
                } else if(DMRet.needToStopCurrentOperation(ret)) {
                    break;
                }
                ++completeNumber;
                if (mStopped) {
                    break;
                }

            }
            mDesPath = null;
            newName = null;
            if (finishedList.size() + mSkipNum == fileList.size()) {
                return RET_AFTER_SUCCESS;
            } else {
                return RET_AFTER_FAIL;
            }
        }

        public int copyFiles(DMFile file, String parent) throws IOException, InterruptedException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            int ret = RET_AFTER_FAIL;


            // Each item goes directly under mDesPath with its own name.
            String desPath = mDesPath + File.separator + file.mName;
            DMFile df = new DMFile();
            df.mName = file.mName;
            df.mPath = desPath;
            System.out.println("cpto ddddd:" + desPath);
            if (DMSdk.getInstance().isExisted(desPath)) {
                if (mOperationWhenSaveName != 0) {
                    ret = -mOperationWhenSaveName;
                } else {
                    ret = mListener.onSameFile(file.getName(), 0);
                    if(ret < 0) {
                        mOperationWhenSaveName = ret;
                        ret = -ret;
                    }
                }

                // A rename keeps the item under mDesPath with the free name from getFileName, for
                // example "a(1).jpg" for "a.jpg".
                if (ret == OP_RENAME) {
                    String parent2 = df.getParent();
                    newName = getFileName(parent2, df.getName(), new FileExistsTest() {
                        @Override
                        public boolean test(String parent, String name) {
                            return DMSdk.getInstance().isExisted(parent + name);
                        }
                    });
                    if(mDesPath.endsWith("/")) {
                        desPath = mDesPath + newName;
                    }else {
                        desPath = mDesPath + File.separator + newName;
                    }
                } else if (ret == OP_SKIP) {
                    return RET_AFTER_SKIP;
                }
            }

            final AtomicBoolean alreadyAdd = new AtomicBoolean(false);
            final Thread currentThread = Thread.currentThread();
            // The callback updates the shared byte count at completion and reports a percentage of
            // the whole batch, with -1 and nulls for the fields this task does not estimate.
            DMCopy copy = new DMCopy(file.mPath, desPath,new Request.OnProgressChangeListener() {
                @Override
                public int onProgressChange(int uid, long total, long current) {
                    mStopped = currentThread.isInterrupted();
                    if(mStopped) {
                        return -1;
                    }

                    if(mListener != null) {
                        long finished = mCopyed + current;
                        if(current >= total) {
                            mCopyed += total;
                            alreadyAdd.set(true);
                        }
                        mListener.onProgressChanged(file.mName, finished*100.0/mTotalSize, mList.size(), mList.size()-completeNumber,
                                -1,null,null);

                    }
                    return 0;
                }
            });
            int succes = DMSdk.getInstance().copy(copy);
            // If no callback reached completion, the size is added and one more report is sent so
            // the bar reaches the end of this item. mListener must be set here.
            if(!alreadyAdd.get()) {
                mCopyed += file.mSize;
                mListener.onProgressChanged(file.mName, mCopyed * 100.0 / mTotalSize, mList.size(), mList.size() - completeNumber,
                        -1, null, null);
            }
            // Stop codes pass through unchanged so the batch loop can end.
            if(DMRet.needToStopCurrentOperation(succes)) {
                return succes;
            }
            if (!mStopped && succes == 0) {
                ret = RET_AFTER_SUCCESS;
            } else {
                ret = RET_AFTER_FAIL;
            }
            return ret;
        }

    }

    /**
     * Moves items out of the vault. Each item is decrypted to mDesPath and then deleted from the
     * vault with EncrypedDeleteTask, and it counts as done only when both steps succeed.
     */
    private class DecryptedTask {

        private List<DMFile> mList;

        private long mDecrypteded = 0;

        private long mTotalSize = 0;

        private IProgressListener mListener;

        private int mSkipNum = 0;
        private int completeNumber = 0;

        /**
         * Items both decrypted and removed from the vault; the batch result uses this count.
         */
        private int mSuccessNum = 0;
        private int mOperationWhenSaveName = 0;
        /**
         * volatile so a write from the SDK progress callback is seen by the batch loop even if the
         * SDK calls back on another thread.
         */
        private volatile boolean mStopped = false;
        private String newName = null;
        private String mDesPath = null;
        /**
         * Set from DMSdk's support flags; when true, the space check is skipped.
         */
        private boolean isEncrpytV3 = false;

        public DecryptedTask(List<DMFile> files, String desPath) {
            mList = files;
            mDesPath = desPath;

            for (int i = 0; i < files.size(); i++) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                DMFile tmpFile = files.get(i);
                if (!tmpFile.isDir()) {
                    mTotalSize += tmpFile.mSize;
                } else {
                    // Vault folders are measured through vault listings.
                    mTotalSize += getUdiskVaultFolderSize(tmpFile);
                }
            }

            int ability = DMSdk.getInstance().getSupportFunction();
            isEncrpytV3 = DMSupportFunction.isSupportEncrpytV3(ability);

        }

        public void setProgressListener(IProgressListener listener) {
            mListener = listener;

        }

        List<DMFile> finishList = new ArrayList<>();

        /**
         * Like the other device space checks but with no timeout flag, so every failure here is
         * reported as a lack of space.
         */
        private boolean checkSpace(){
            DMStorageInfo status = DMSdk.getInstance().getStorageInfo();
            if(status != null) {
                List<DMStorage> storages = status.getStorages();
                // An empty list is treated like a missing one and returns false.
                if(storages != null && !storages.isEmpty() && storages.get(0) != null) {
                    DMStorage currentStorage = null;
                    for (DMStorage element : storages) {
                        if (mDesPath.startsWith(element.mPath)) {
                            currentStorage = element;
                            break;
                        }
                    }

                    if (currentStorage != null) {
                        long free = currentStorage.free*1024L;
                        BaseValue.diskFreeSize = free;
                        long total = mTotalSize;
                        BaseValue.taskTotalSize = total;
                        return free > total;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        public int run() {
            return DecryptedFiles(mList);
        }

        /**
         * Refuses at once if the thread is already interrupted, checks space unless V3 is
         * supported, then decrypts each item and deletes its vault copy. The vault-specific DMRet
         * check decides which codes end the batch.
         */
        public int DecryptedFiles(List<DMFile> fileList) {
            if(Thread.currentThread().isInterrupted()) {
                return RET_AFTER_FAIL;
            }

            if(!isEncrpytV3 && !checkSpace()) {
                if(Thread.currentThread().isInterrupted()) {
                    return RET_AFTER_FAIL;
                }

                if(mListener!=null)  {
                    mListener.onFinished(FileOperationHelper.ERROR_UDISK_NOT_ENOUGH_SPACE, null);
                }
                return RET_AFTER_FAIL;
            }

            int ret = RET_AFTER_FAIL;
            for (DMFile file : fileList) {
                try {
                    ret = realDecryptedFiles(file, null);
                } catch (Exception e) {
                    if (e != null && e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    ret = RET_AFTER_FAIL;
                }

                if (ret == RET_AFTER_SKIP) {
                    ++mSkipNum;
                } else if (ret == RET_AFTER_SUCCESS) {
                    // The vault delete runs without a listener, and 0 means the whole item was
                    // removed.
                    int eret = new EncrypedDeleteTask(file).run();
                    if(eret == 0) {
                        ++mSuccessNum;
                        finishList.add(file);
                    }
                    // The listener hears about the item even when its vault copy could not be
                    // removed.
                    if (mListener != null) {
                        mListener.onFileFinished(file);
                    }
                } else if(DMRet.needToStopCurrentOperationInValut(ret)) {
                    break;
                }

                ++completeNumber;
                if (mStopped) {
                    break;
                }

            }
            mDesPath = null;
            newName = null;
            // Success needs every item to be either skipped or both decrypted and removed.
            // Example: three items, one skipped and two decrypted, with one vault delete failing,
            // give 2 of 3 and RET_AFTER_FAIL.
            if (mSuccessNum + mSkipNum == fileList.size()) {
                return RET_AFTER_SUCCESS;
            } else {
                return RET_AFTER_FAIL;
            }
        }

        /**
         * Looks for a same-named plain file at the target and settles any clash through the
         * listener. It then decrypts with the same progress and speed scheme as the download task.
         */
        public int realDecryptedFiles(DMFile file, String parent) throws IOException, InterruptedException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            String desPath = mDesPath + File.separator + file.mName;
            DMFile df = new DMFile();
            df.mName = file.mName;
            df.mPath = desPath;
            if (DMSdk.getInstance().isExisted(desPath)) {
                int ret;
                if (mOperationWhenSaveName != 0) {
                    ret = -mOperationWhenSaveName;
                } else {
                    ret = mListener.onSameFile(file.getName(), 0);
                    if(ret < 0) {
                        mOperationWhenSaveName = ret;
                        ret = -ret;
                    }
                }

                if (ret == OP_RENAME) {
                    String parent2 = df.getParent();
                    newName = getFileName(parent2, df.getName(), new FileExistsTest() {
                        @Override
                        public boolean test(String parent, String name) {
                            return DMSdk.getInstance().isExisted(parent + name);
                        }
                    });
                    if(mDesPath.endsWith("/")) {
                        desPath = mDesPath + newName;
                    } else {
                        desPath = mDesPath + File.separator + newName;
                    }
                } else if (ret == OP_SKIP) {
                    return RET_AFTER_SKIP;
                }
            }


            final AtomicBoolean alreadyAdd = new AtomicBoolean(false);
            final Thread currentThread = Thread.currentThread();
            DMVaultDecrypt decrypt = new DMVaultDecrypt(file.mPath, desPath,
                    new Request.OnProgressChangeListener() {
                @Override
                public int onProgressChange(int uid, long total, long finishedSize) {
                    mStopped = currentThread.isInterrupted();
                    if(mStopped) {
                        return -1;
                    }

                    if(mListener != null) {
                        // finishedSize plays the part of the current byte count in the download
                        // task.
                        long finished = mDecrypteded + finishedSize;
                        if(finishedSize >= total) {
                            alreadyAdd.set(true);
                            mDecrypteded += total;
                        }

                        long mCurrentTime = System.currentTimeMillis();
                        long remainingSize = mTotalSize - finished;
                        if(remainingSize < 0) {
                            remainingSize = 0;
                        }
                        String remainingTime = null;
                        String presentDownloadSpeedStr = null;
                        if((mCurrentTime - lastTime >= 1000)&&(!isFirst)) {
                            long decryptSpeed = 0;
                            if(DownloadInfoStr[index] == null) {
                                if(index == 0) {
                                    decryptSpeed = finished - lastDownloadBytes;
                                    DownloadInfoStr[index] = new DownloadInfo(mCurrentTime, finished - lastDownloadBytes);
                                }
                                else {
                                    decryptSpeed = getAverageValueOfPre5s(finished, mCurrentTime);
                                    DownloadInfoStr[index] = new DownloadInfo(mCurrentTime, finished - lastDownloadBytes);
                                }
                            }
                            else {
                                decryptSpeed = getAverageValueOfPre5s(finished, mCurrentTime);
                                DownloadInfoStr[index].curTime = mCurrentTime;
                                DownloadInfoStr[index].downloadBytes = finished - lastDownloadBytes;
                            }

                            presentDownloadSpeedStr = FileInfoUtils.getLegibilityFileSize(decryptSpeed) + BrothersApplication.getInstance().getString(R.string.DM_File_Operate_Speed_psec);
                            if(decryptSpeed > 0) {
                                int leftSecond = (int)(remainingSize / decryptSpeed);
                                remainingTime =  TimeTool.convertSeconds(BrothersApplication.getInstance(), leftSecond);
                            }
                            else {
                                remainingTime = BrothersApplication.getInstance().getString(R.string.DM_File_Operate_Remain_Time_unknow);
                            }

                            index = ++index%DownloadInfoStr.length;
                            lastTime = mCurrentTime;
                            lastDownloadBytes = finished;
                        }
                        else {
                            if(isFirst) {
                                isFirst = false;
                                lastDownloadBytes = finished;
                            }
                        }
                        mListener.onProgressChanged(file.mName, finished * 100.0 / mTotalSize, mList.size(), mList.size() - completeNumber,
                                remainingSize, remainingTime, presentDownloadSpeedStr);

                    }
                    return 0;
                }
            });
            int ret = DMSdk.getInstance().decryptFile(decrypt);
            if(!alreadyAdd.get()) {
                mDecrypteded += file.mSize;
            }
            // Stop codes pass through unchanged so DecryptedFiles can end the batch.
            if(DMRet.needToStopCurrentOperationInValut(ret)) {
                return ret;
            }

            if (!mStopped && ret == 0) {
                ret = RET_AFTER_SUCCESS;
            } else {
                ret = RET_AFTER_FAIL;
            }
            return ret;
        }

        private long lastTime = 0;
        private DownloadInfo[] DownloadInfoStr = new DownloadInfo[5];
        private int index = 0;
        private boolean isFirst = true;
        private long lastDownloadBytes = 0;
        /**
         * Same averaging as the download task.
         */
        private long getAverageValueOfPre5s(long finished, long curtimeInRealAll) {
            if(DownloadInfoStr[index] == null){
                long total = 0;
                for(int i = 0; i < index; ++i) {
                    total += DownloadInfoStr[i].downloadBytes;
                }
                total += (finished - lastDownloadBytes);
                long time = curtimeInRealAll - DownloadInfoStr[0].curTime;
                return total*1000/(time + 1000);
            }
            else {
                long total = 0;
                for(DownloadInfo ds : DownloadInfoStr) {
                    total +=ds.downloadBytes;
                }
                total -= (DownloadInfoStr[index].downloadBytes);
                total += (finished - lastDownloadBytes);
                long time = curtimeInRealAll - DownloadInfoStr[index].curTime;
                return total*1000/(time);
            }
        }

    }

    /**
     * Moves items into the vault: each item is encrypted and then its source is deleted with
     * DeleteTask. An item already in the vault is skipped without asking the listener.
     */
    private class EncryptedTask {
        private List<DMFile> mList;
        private long mEncrypteded = 0;
        private long mTotalSize = 0;
        private IProgressListener mListener;
        private int mSkipNum = 0;
        private int completeNumber = 0;
        private int mSuccessNum = 0;
        private volatile boolean mStopped = false;
        private String mDesPath = null;
        /**
         * Passed to DeleteTask as its mtype, so true deletes the source through the
         * picture-category device delete.
         */
        private boolean type = false;
        private boolean isEncrpytV3 = false;

        public EncryptedTask(List<DMFile> files, String desPath, boolean ret) {
            mList = files;
            mDesPath = desPath;
            type=ret;

            for (int i = 0; i < files.size(); i++) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                DMFile tmpFile = files.get(i);
                if (!tmpFile.isDir()) {
                    mTotalSize += tmpFile.mSize;
                } else {
                    mTotalSize += getUdiskFolderSize(tmpFile);
                }
            }
            int ability = DMSdk.getInstance().getSupportFunction();
            isEncrpytV3 = DMSupportFunction.isSupportEncrpytV3(ability);
        }

        public void setProgressListener(IProgressListener listener) {
            mListener = listener;

        }

       /**
        * Items already present in the vault; encryptedTo returns them to the caller.
        */
       List<DMFile> skipedList = new ArrayList<DMFile>();
        private boolean isStorageInfoTimeOut = false;
        private boolean checkSpace(){
            DMStorageInfo status = DMSdk.getInstance().getStorageInfo();
            if(status != null) {
                List<DMStorage> storages = status.getStorages();
                if(storages != null) {
                    DMStorage currentStorage = null;
                    for (DMStorage element : storages) {
                        if (mDesPath.startsWith(element.mPath)) {
                            currentStorage = element;
                            break;
                        }
                    }

                    if (currentStorage != null) {
                        long free = currentStorage.free*1024L;
                        BaseValue.diskFreeSize = free;
                        long total = mTotalSize;
                        BaseValue.taskTotalSize = total;
                        isStorageInfoTimeOut = false;
                        return free > total;
                    } else {
                        isStorageInfoTimeOut = true;
                        return false;
                    }
                } else {
                    isStorageInfoTimeOut = true;
                    return false;
                }
            } else {
                isStorageInfoTimeOut = true;
                return false;
            }
        }

        public int run() {
            return EncryptedFiles(mList);
        }

        public int EncryptedFiles(List<DMFile> fileList) {
            if(Thread.currentThread().isInterrupted()) {
                return RET_AFTER_FAIL;
            }
            Logger.i("isSupportEncrpytV3 isEncrpytV3 :" + isEncrpytV3);
            // Same space check as the copy task, skipped when the device supports V3.
            if(!isEncrpytV3 && !checkSpace()) {
                if(Thread.currentThread().isInterrupted()) {
                    return RET_AFTER_FAIL;
                }
                if(mListener!=null)  {
                    if(!isStorageInfoTimeOut) {
                        mListener.onFinished(FileOperationHelper.ERROR_UDISK_NOT_ENOUGH_SPACE, null);
                    } else {
                        mListener.onFinished(FileOperationHelper.ERROR_DISK_INFO_TIME_OUT, null);
                    }
                }
                return RET_AFTER_FAIL;
            }

            int ret = RET_AFTER_FAIL;
            for (DMFile file : fileList) {
                try {
                    ret = realEncryptedFiles(file, null);
                } catch (Exception e) {
                    if (e != null && e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    ret = RET_AFTER_FAIL;
                }
                Logger.d("realEncryptedFiles ret : " + ret);
                // Skips are also recorded in skipedList so encryptedTo can report them.
                if (ret == RET_AFTER_SKIP) {
                    ++mSkipNum;
                    skipedList.add(file);
                } else if (ret == RET_AFTER_SUCCESS) {

                    // Deletes the source without a listener, and only a return of 0 counts toward
                    // success.
                    int eret = new DeleteTask(type,file).run();

                    if(eret == 0) {
                        ++mSuccessNum;
                    }
                    if (mListener != null) {
                        mListener.onFileFinished(file);
                    }
                } else if(DMRet.needToStopCurrentOperationInValut(ret)) {
                    break;
                }

                ++completeNumber;
                if (mStopped) {
                    break;
                }

            }
            mDesPath = null;
            // Success needs every item to be skipped, or encrypted with its source deleted.
            if (mSuccessNum + mSkipNum == fileList.size()) {
                return RET_AFTER_SUCCESS;
            } else {
                return RET_AFTER_FAIL;
            }
        }

        /**
         * desPath is used only to ask the SDK whether the item is already in the vault;
         * DMVaultEncrypt receives only the source path.
         */
        public int realEncryptedFiles(DMFile file, String parent) throws IOException, InterruptedException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            int ret = RET_AFTER_FAIL;

            String desPath = mDesPath + File.separator + file.mName;
            DMFile df = new DMFile();
            df.mName = file.mName;
            df.mPath = desPath;

            // A null answer lets the encryption go ahead. A nonzero errorCode ends the item,
            // passing stop codes through and turning others into RET_AFTER_FAIL.
            DMEncryptFileIsExit fileIsExit = DMSdk.getInstance().encryptFileIsExits(desPath);
            if(fileIsExit != null) {
                if (fileIsExit.errorCode != 0) {
                    if(DMRet.needToStopCurrentOperationInValut(fileIsExit.errorCode)) {
                    return fileIsExit.errorCode;
                    } else {
                        return RET_AFTER_FAIL;
                    }
                }
                // An existing vault entry is treated as a skip.
                if (fileIsExit.isExit) {
                    return RET_AFTER_SKIP;
                }
            }

            final AtomicBoolean alreadyAdd = new AtomicBoolean(false);
            final Thread currentThread = Thread.currentThread();
            DMVaultEncrypt encrypt = new DMVaultEncrypt(file.mPath,
                    new Request.OnProgressChangeListener() {
                        @Override
                        public int onProgressChange(int uid, long total, long currentSize) {
                            mStopped = currentThread.isInterrupted();
                            if(mStopped) {
                                return -1;
                            }

                            if(mListener != null) {
                                long finished = mEncrypteded + currentSize;
                                if(currentSize >= total) {
                                    alreadyAdd.set(true);
                                    mEncrypteded += total;
                                }


                                long mCurrentTime = System.currentTimeMillis();
                                long remainingSize = mTotalSize - finished;
                                if(remainingSize < 0) {
                                    remainingSize = 0;
                                }
                                String remainingTime = null;
                                String presentDownloadSpeedStr = null;
                                if((mCurrentTime - lastTime >= 1000)&&(!isFirst)) {
                                    long encryptSpeed = 0;
                                    if(DownloadInfoStr[index] == null) {
                                        if(index == 0) {
                                            encryptSpeed = finished - lastDownloadBytes;
                                            DownloadInfoStr[index] = new DownloadInfo(mCurrentTime, finished - lastDownloadBytes);
                                        }
                                        else {
                                            encryptSpeed = getAverageValueOfPre5s(finished, mCurrentTime);
                                            DownloadInfoStr[index] = new DownloadInfo(mCurrentTime, finished - lastDownloadBytes);
                                        }
                                    }
                                    else {
                                        encryptSpeed = getAverageValueOfPre5s(finished, mCurrentTime);
                                        DownloadInfoStr[index].curTime = mCurrentTime;
                                        DownloadInfoStr[index].downloadBytes = finished - lastDownloadBytes;
                                    }

                                    presentDownloadSpeedStr = FileInfoUtils.getLegibilityFileSize(encryptSpeed) + BrothersApplication.getInstance().getString(R.string.DM_File_Operate_Speed_psec);
                                    if(encryptSpeed > 0) {
                                        int leftSecond = (int)(remainingSize / encryptSpeed);
                                        remainingTime =  TimeTool.convertSeconds(BrothersApplication.getInstance(), leftSecond);
                                    }
                                    else {
                                        remainingTime = BrothersApplication.getInstance().getString(R.string.DM_File_Operate_Remain_Time_unknow);
                                    }

                                    index = ++index%DownloadInfoStr.length;
                                    lastTime = mCurrentTime;
                                    lastDownloadBytes = finished;
                                }
                                else {
                                    if(isFirst) {
                                        isFirst = false;
                                        lastDownloadBytes = finished;
                                    }
                                }
                                mListener.onProgressChanged(file.mName, finished * 100.0 / mTotalSize, mList.size(), mList.size() - completeNumber,
                                        remainingSize,remainingTime, presentDownloadSpeedStr);

                            }
                            return 0;
                        }
                    });
            // Same completion fallback and result mapping as the decrypt task.
            int succes = DMSdk.getInstance().encryptFile(encrypt);
            if(!alreadyAdd.get()) {
                mEncrypteded += file.mSize;
            }
            if(DMRet.needToStopCurrentOperationInValut(succes)) {
                Logger.e("EncryptedFiles code : " + succes);
                return succes;
            }

            if (!mStopped && succes == 0) {
                ret = RET_AFTER_SUCCESS;
            } else {
                Logger.e("EncryptedFiles code : " + succes);
                ret = RET_AFTER_FAIL;
            }
            return ret;
        }

        private long lastTime = 0;
        private DownloadInfo[] DownloadInfoStr = new DownloadInfo[5];
        private int index = 0;
        private boolean isFirst = true;
        private long lastDownloadBytes = 0;
        /**
         * Same averaging as the download task.
         */
        private long getAverageValueOfPre5s(long finished, long curtimeInRealAll) {
            if(DownloadInfoStr[index] == null){
                long total = 0;
                for(int i = 0; i < index; ++i) {
                    total += DownloadInfoStr[i].downloadBytes;
                }
                total += (finished - lastDownloadBytes);
                long time = curtimeInRealAll - DownloadInfoStr[0].curTime;
                return total*1000/(time + 1000);
            }
            else {
                long total = 0;
                for(DownloadInfo ds : DownloadInfoStr) {
                    total +=ds.downloadBytes;
                }
                total -= (DownloadInfoStr[index].downloadBytes);
                total += (finished - lastDownloadBytes);
                long time = curtimeInRealAll - DownloadInfoStr[index].curTime;
                return total*1000/(time);
            }
        }
    }

    /**
     * Renames one item on the phone or the device. If the audio player was playing that item, or
     * anything inside it, playback moves to the next track.
     */
    private class RenameTask {
        public DMFile mFile;
        private String mNewName;

        public RenameTask(DMFile file, String newName) {
            mFile = file;
            mNewName = newName;
        }

        public boolean run() {
            return renameFile(mFile, mNewName);
        }

        boolean renameFile(DMFile file, String newName) {
            // The new path is the parent string followed directly by newName, so DMFile.getParent
            // must end with a separator for this to name a sibling.
            String newPath = file.getParent() + newName;
            // A taken name is reported through the static listener, which must be set, and the
            // rename is not attempted.
            if (isNameExist(newPath, file.mLocation)) {
                mListener.onFinished(ERROR_RENAME_NAME_EXIST, null);
                return false;
            }
            boolean ret = renameFileOperation(file, newName);
            if (ret) {
                if (AodPlayer.getInstance().getIsPlaying()) {
                    String fullPath = getFullPath(file);
                    // contains() matches both the track itself and any track under a renamed
                    // folder, since such a track's URL starts with the folder's.
                    if (AodPlayer.getInstance().getCurPlayPath().contains(fullPath)) {
                        AodPlayer.getInstance().playNext();
                    }
                }
                return ret;
            }
            return false;
        }

        /**
         * Any location other than LOCATION_UDISK uses File.renameTo; device items use
         * DMSdk.rename, where 0 is success.
         */
        private boolean renameFileOperation(DMFile file, String newName) {
            String newPath = file.getParent() + newName;
            if (file.mLocation != DMFile.LOCATION_UDISK) {
                File oldFile = new File(file.getPath());
                return oldFile.renameTo(new File(newPath));
            }
            return DMSdk.getInstance().rename(file.mPath, newPath) == 0;
        }
    }

    /**
     * Creates one device folder, settling a clash through the listener. Only DMDir instances are
     * handled; anything else returns RET_AFTER_FAIL.
     */
    private class CreateDirTask {
        private DMFile mFolder = null;

        private int mOperationWhenSaveName = 0;
        private String newName = null;


        public CreateDirTask(DMFile folder) {
            mFolder = folder;
        }

        /**
         * The task has no listener field of its own, so this writes the helper's static one.
         */
        public void setProgressListener(IProgressListener listener) {
            mListener = listener;

        }

        public int run() {
            int ret = RET_AFTER_FAIL;

            if(DMDir.class.isInstance(mFolder)) {
                try {
                    // If the folder already exists, OP_RENAME creates a free sibling, OP_SKIP
                    // returns RET_AFTER_SKIP, and any other answer fails because there is nothing
                    // to create.
                    if (DMSdk.getInstance().isExisted(mFolder.mPath)) {
                        if (mOperationWhenSaveName != 0) {
                            ret = -mOperationWhenSaveName;
                        } else {
                            ret = mListener.onSameFile(mFolder.getName(), 0);
                            if (ret < 0) {
                                mOperationWhenSaveName = ret;
                                ret = -ret;
                            }
                        }

                        if (ret == OP_RENAME) {
                            String parent = mFolder.getParent();
                            newName = getFileName(parent, mFolder.getName(), new FileExistsTest() {
                                @Override
                                public boolean test(String parent, String name) {
                                    return DMSdk.getInstance().isExisted(parent + name);
                                }
                            });
                            String desPath = parent + newName;
                            ret = createUdiskDir(desPath) ? RET_AFTER_SUCCESS : RET_AFTER_FAIL;
                        } else if (ret == OP_SKIP) {
                            return RET_AFTER_SKIP;
                        } else {
                            ret = RET_AFTER_FAIL;
                        }
                    } else {
                        ret = createUdiskDir(mFolder.mPath) ? RET_AFTER_SUCCESS : RET_AFTER_FAIL;
                    }
                } catch (Exception e) {
                    // Any exception, including one from the listener, makes the result
                    // RET_AFTER_FAIL.
                    ret = RET_AFTER_FAIL;
                }
            }
            return ret;
        }
    }

    /**
     * Returns the primary SD card path from SDCardUtil. getDownloadPath appends to it directly, so
     * it is expected to end with a separator.
     */
    public String getLocalRootPath() {
        String path = SDCardUtil.getPrimarySDCard();
        if (path.length() > 0 && (Build.VERSION.SDK_INT < 19)) {
            return path;
        } else {
            return SDCardUtil.getPrimarySDCard();
        }
    }

    /**
     * Example: a root of "/sdcard/" yields "/sdcard/My Downloads".
     */
    public String getDownloadPath() {
        return getLocalRootPath() + "My Downloads";
    }

    /**
     * mkdir creates only the last level, so the root must already exist.
     */
    public void initDownloadFolder() {
        mkdir(getLocalRootPath() + "My Downloads");

    }

    private void mkdir(String parent) {
        File file = new File(parent);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Deletes the app's cache folder, its cache dirs and its files dir, each with its contents and
     * the directory itself. An exception from one step skips the rest.
     */
    public void clearCache() {
        try {
            Application app = BrothersApplication.getInstance();
            File file = new File(mHelper.getCachePath());
            File cache = app.getCacheDir();
            File extCache = app.getExternalCacheDir();
            File filesDir = app.getFilesDir();
            deleteLocalFile(file);
            deleteLocalFile(cache);
            deleteLocalFile(extCache);
            deleteLocalFile(filesDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sums the same four places that clearCache deletes. A missing application returns 0, and
     * getLocalFolderSize counts a null File as 0.
     */
    public long getCacheSize() {
        Application app = BrothersApplication.getInstance();
        if (app != null) {
            File file = new File(getCachePath());
            File cache = app.getCacheDir();
            File extCache = app.getExternalCacheDir();
            File filesDir = app.getFilesDir();

            return getLocalFolderSize(file) + getLocalFolderSize(cache) + getLocalFolderSize(extCache) + getLocalFolderSize(filesDir);
        } else {
            return 0;
        }
    }

    /**
     * A hidden folder at the phone root, created on first use; only its last level is created.
     */
    public String getCachePath() {
        File file = new File(getLocalRootPath(), ".airdisk-cache");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getPath();
    }

    /**
     * Returns true only when the folder did not exist and the SDK created it; an existing folder
     * returns false.
     */
    public boolean createUdiskDir(String floderPath) {
        boolean ret = false;
        if(!DMSdk.getInstance().isExisted(floderPath)) {
            int creatCode = DMSdk.getInstance().creatDir(floderPath);
            ret = creatCode == 0;
        }
        return ret;
    }

    /**
     * One speed sample: the millisecond time it was taken and the bytes moved since the previous
     * sample.
     */
    public class DownloadInfo {
        public long curTime = 0;
        public long downloadBytes = 0;
        public DownloadInfo(long curTime, long downloadBytes) {
            this.curTime = curTime;
            this.downloadBytes = downloadBytes;
        }
    }

    /**
     * The result's path is the requested one, even when a renamed folder was created instead.
     */
    public OperationResult createUdiskDir(DMFile folder) {
        CreateDirTask mCreateDirTask = new CreateDirTask(folder);
        mCreateDirTask.setProgressListener(mListener);
        int ret = mCreateDirTask.run();
        return new OperationResult(ret, folder.mPath, null, null);
    }

    /**
     * MD5 of the path, the modification time and the device UUID, so the same path gets a
     * different id after the file changes or on another phone.
     */
    public String generateFileId(Context Context, DMFile f) {
        return MD5Tools.toMD5(f.mPath + f.mLastModify
                + AndroidConfig.getDeviceUuid(Context));
    }

    /**
     * Non-folders return null without any request.
     */
    public List<DMFile> getUdiskFolderAllFiles(DMFile folder) {
        return folder.isDir() ? getUdiskFolderAllFiles(folder.mPath) : null;
    }

    /**
     * Null when the vault listing fails or reports a nonzero errorCode.
     */
    public List<DMFile> getEncryptedUdiskFolderAllFiles(DMFile folder) {
        DMFilePage fileListByPage2 = DMSdk.getInstance().getEncryptFileListByPage(folder.mPath, -1,-1,0);
        List<DMFile> list = null;
        if(fileListByPage2 != null && fileListByPage2.errorCode == 0) {
            list = fileListByPage2.getFiles();
        }
        return list;
    }

    /**
     * Null for a null path, a failed listing or a nonzero errorCode.
     */
    public List<DMFile> getUdiskFolderAllFiles(String floderPath) {

        if (floderPath == null) {
            return null;
        } else {
            DMFilePage fileListByPage = DMSdk.getInstance().getFileListByPage(floderPath, -1,-1,0);

            if (fileListByPage != null && fileListByPage.errorCode==0) {
                return fileListByPage.getFiles();
            } else {
                return null;
            }
        }
    }

    /**
     * Lists one level of a phone folder as DMFile objects. Folders become DMDir with the folder
     * category, files get a category from their name, and mLastModify is in milliseconds. A
     * non-directory gives null, and an unreadable directory gives an empty list.
     */
    public List<DMFile> listLocalFolderAllFiles(String folderPath, boolean includeHidden) {
        File localFile = new File(folderPath);
        if (!localFile.isDirectory()) {
            return null;
        }

        FileFilter filter = null;
        if (!includeHidden) {
            filter = new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return !pathname.getName().startsWith(".");
                }
            };
        }
        List<DMFile> files = new ArrayList<>();
        File[] localFiles = localFile.listFiles(filter);
        if (localFiles != null) {
            for (File text : localFiles) {
                DMFile file = null;
                if (text.isDirectory()) {
                    file = new DMDir();
                    file.mType = DMFileCategoryType.E_XLDIR_CATEGORY;
                } else {
                    file = new DMFile();
                    file.mType = DMFileTypeUtil.getFileCategoryTypeByName(text.getName());
                }
                file.mName = text.getName();
                file.mLastModify = text.lastModified();
                file.mPath = text.getAbsolutePath();
                file.mSize = text.length();
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Device listing by category; a null page gives an empty list, otherwise whatever getFiles
     * returns.
     */
    public List<DMFile> getUdiskAllFilesByType(DMFileCategoryType type) {
        List<DMFile> list = new ArrayList<>();
        DMFilePage fileListByTypeAndPage = DMSdk.getInstance().getFileListByTypeAndPage(type,-1,-1,0);
        if (fileListByTypeAndPage != null) {
            fileListByTypeAndPage.getTotalPage();
            list = fileListByTypeAndPage.getFiles();
        }

        return list;
    }

    /**
     * Recursive sum of file lengths. It is synchronized on the helper, so concurrent size scans
     * run one at a time. A null File or an interrupted thread counts as 0, so a cancelled scan
     * returns a partial total.
     */
    public synchronized long getLocalFolderSize(File sfile) {
        if(Thread.currentThread().isInterrupted() || (sfile == null)) {
            return 0;
        }
        if (sfile.isDirectory()) {
            long result = 0;
            File file[] = sfile.listFiles();
            int len = file != null ? file.length : 0;
            for (int i = 0; i < len; i++) {
                result += getLocalFolderSize(file[i]);
            }
            return result;
        } else {
            return sfile.length();
        }
    }

    /**
     * Recursive size of a device folder from SDK listings. A plain file passed in gives 0, as does
     * a failed listing.
     */
    public long getUdiskFolderSize(DMFile folder) {
        if(Thread.currentThread().isInterrupted()) {
            return 0;
        }

        long res = 0;
        List<DMFile> list = null;
        if (folder.isDir()) {
            DMFilePage fileListByPage = DMSdk.getInstance().getFileListByPage(folder.mPath, -1,-1,0);
            if (fileListByPage != null && fileListByPage.errorCode == 0) {
                list = fileListByPage.getFiles();
            } else if(fileListByPage != null && DMRet.needToStopCurrentOperationInValut(fileListByPage.errorCode)) {
                // A vault stop code sets the thread's interrupt flag, and the flag stays set after
                // return. The task being built and its later steps then see the operation as
                // cancelled.
                Thread.currentThread().interrupt();
                return 0;
            }
        }

        if (list != null) {
            for (DMFile text : list) {
                if (text.isDir()) {
                    res += getUdiskFolderSize(text);
                } else {
                    res += text.mSize;
                }

            }
        }

        return res;
    }

    /**
     * Same walk using vault listings; DecryptedTask uses it for its total.
     */
    public long getUdiskVaultFolderSize(DMFile folder) {
        if(Thread.currentThread().isInterrupted()) {
            return 0;
        }

        long res = 0;
        List<DMFile> list = null;
        if (folder.isDir()) {
            DMFilePage fileListByPage2 = DMSdk.getInstance().getEncryptFileListByPage(folder.mPath, -1,-1,0);
            if (fileListByPage2 != null && fileListByPage2.errorCode == 0) {
                list = fileListByPage2.getFiles();
            } else if(fileListByPage2 != null && DMRet.needToStopCurrentOperationInValut(fileListByPage2.errorCode)) {
                Thread.currentThread().interrupt();
                return 0;
            }
        }

        if (list != null) {
            for (DMFile text : list) {
                if (text.isDir()) {
                    res += getUdiskVaultFolderSize(text);
                } else {
                    res += text.mSize;
                }

            }
        }

        return res;
    }

    /**
     * Downloads one device file on a new background thread and reports through the listener.
     * savePath is the target folder, and a null one ends the thread with no callback.
     */
    public void doDownload(final DMFile file, final String savePath, final ProgressListener listener) {
        new Thread() {
            @Override
            public void run() {
                // An existing local copy is reported as finished (0) without downloading. A
                // "?token=" query is cut from the source path before the request. A failed SDK
                // call is reported as onFinished(-1).
                if (savePath == null) {
                    return;
                }
                // Joins savePath and file.mName with one slash. Example: "/sdcard/x" and
                // "/sdcard/x/" both give "/sdcard/x/a.jpg" for "a.jpg".
                String localPath = savePath.endsWith("/") ? savePath + file.mName : savePath + "/" + file.mName;
                if (new File(localPath).exists() && listener != null) {
                    listener.onFinished(0);
                    return;
                }
                String srcPath = file.mPath;
                if (file.mPath.contains("?token=")) {
                    // Everything from the last "?token=" onward is dropped, so a path holding it
                    // twice keeps the first occurrence.
                    srcPath = file.mPath.substring(0, file.mPath.lastIndexOf("?token="));
                }
                final Thread currentThread = Thread.currentThread();
                DMDownload download = new DMDownload(srcPath, savePath, new Request.OnProgressChangeListener() {
                    @Override
                    public int onProgressChange(int uid, long total, long current) {
                        // listener must not be null here. Its return is ignored, and the callback
                        // returns -1 only when this thread is interrupted.
                        listener.onProgressChange(current * 100.0 / total);
                        return currentThread.isInterrupted() ? -1 : 0;
                    }
                });
                int ret = DMSdk.getInstance().download(download);
                if (listener != null) {
                    listener.onFinished(ret == 0 ? 0 : -1);
                }
            }
        }.start();
    }

    /**
     * Downloads a URL on the calling thread through HttpDownloadTool and maps its callbacks onto
     * the ProgressListener.
     */
    public void doDownload1(String url, String savePath, final ProgressListener listener) {
        try {
            HttpDownloadTool.downloadFile(url, savePath, new HttpDownloadTool.HttpProgressListener() {
                @Override
                public boolean update(long current, long total, boolean done) {
                    boolean goOn = true;
                    if (done) {
                        listener.onFinished(0);
                    } else if (current >= 0 && total >= 0 && total >= current) {
                        // The percentage uses integer division before widening. Example: 512 of
                        // 2048 bytes gives 25. A true return from the listener sets goOn to false,
                        // which stops the transfer.
                        goOn = !listener.onProgressChange(current * 100 / total);
                    } else {
                        System.out.println("calback  " + current + "," + total + done);
                        System.out.println("findsh-11111");
                        // Negative values, or current above total, are reported as a failure with
                        // -1, and goOn stays true.
                        listener.onFinished(-1);
                    }
                    return goOn;
                }
            });
        } catch (Exception e) {
            // Exceptions from HttpDownloadTool are only printed; the listener gets no onFinished
            // for them.
            e.printStackTrace();
        }
    }

    /**
     * Turns the EXIF DateTime into "yyyy-MM-dd HH:mm:ss" by replacing the colons of the date part
     * with dashes. It expects the date and time to be separated by a space, and returns an empty
     * string when the tag is absent.
     */
    @NonNull
    private String getPhotoDate(File file) throws IOException {
        String date = "";
        ExifInterface exifInterface = new ExifInterface(file.getPath());
        String t = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        if (t!=null){
            String [] value = t.split(" ");
            date = value[0].replace(":","-")+" "+value[1];
        }
        return date;
    }

    /**
     * Parses with the given pattern. On a ParseException mDate keeps the current time, so an
     * unreadable date becomes now.
     */
    private long date2Long(String date,String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date mDate = new Date();
        try {
            mDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mDate.getTime();
    }
}
