/*
 * A started service that reads the backup type from the start intent, runs backup() on a new
 * thread and stops itself when done. backup() loads the disk settings for BaseValue.mac and picks
 * the first storage. It then runs the media step and the contacts step in turn, and each step
 * sends its result Bundle as what 2. The volatile running and cancelled flags link the main thread
 * and the worker: running refuses a second start, and cancelled is raised by the CANCLE event, the
 * stop broadcast or onDestroy. The worker checks cancelled after each transfer, and the progress
 * listener reads it as well.
 */
package com.zenribex.nasi.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMBackup;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMStorage;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.model.DMStreamBackup;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.db.BackupCLogDBManager;
import com.zenribex.nasi.db.BackupSelectFolderRecordByMacDB;
import com.zenribex.nasi.db.BackupSettingDB;
import com.zenribex.nasi.event.BackupRefreshEvent;
import com.zenribex.nasi.event.BackupStateEvent;
import com.zenribex.nasi.model.BakSetBean;
import com.zenribex.nasi.model.LogContactBean;
import com.zenribex.nasi.model.MediaFolder;
import com.zenribex.nasi.model.MediaInfo;
import com.zenribex.nasi.utils.GetBakLocationTools;
import com.zenribex.nasi.utils.MD5Tools;
import com.zenribex.nasi.utils.NetHelper;
import com.zenribex.nasi.utils.TransTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Backs up the phone's album folders and contacts to the disk, under the backup folder of the
 * disk's settings, one run at a time on a worker thread. Files the disk already has are skipped.
 * Progress and results go out on the RxBus as BackupRefreshEvent (type 0 media, then type 1
 * contacts), the run itself as BackupStateEvent BACKING/FINISHED; a CANCLE event or the
 * "ACTION_STOP_BACKUP" broadcast stops it.
 */
public class BackupService extends Service {

    /**
     * BUTYPE_ALL: what the settings select, now; BUTYPE_AUTO: the same, but only where the
     * Wi-Fi and low-power settings allow; BUTYPE_MANUAL: every album and the contacts.
     */
    public enum BuckupType {
        BUTYPE_ALL, BUTYPE_AUTO, BUTYPE_MANUAL
    }

    /**
     * Listener of an IBackupFile.
     */
    public interface BackupFileListener {
    }

    /**
     * 4 × 1024³ = 4,294,967,296 bytes; used with the msdos check in backupMedia.
     */
    private static final long FAT_MAX_FILE = 4L * 1024 * 1024 * 1024;

    /**
     * Set on the main thread in onStartCommand and cleared by the worker after backup() returns;
     * volatile so each thread sees the other's write.
     */
    private volatile boolean running;
    /**
     * Read by the worker after each transfer and by the progress listener, which passes it on to
     * the SDK.
     */
    private volatile boolean cancelled;
    private Subscription subscription;

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelled = true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Every RxBus event reaches this action, but only a BackupStateEvent with state CANCLE has
        // an effect.
        subscription = RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof BackupStateEvent && ((BackupStateEvent) o).mState == BackupStateEvent.CANCLE) {
                    cancelled = true;
                }
            }
        });
        // Registered here and unregistered in onDestroy, so stop requests are heard for the whole
        // life of the service.
        registerReceiver(stopReceiver, new IntentFilter("ACTION_STOP_BACKUP"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a run is going on is dropped.
        if (!running && intent != null) {
            running = true;
            cancelled = false;
            // A missing extra falls back to BUTYPE_ALL's ordinal, 0; backup() compares the value
            // with the ordinals.
            final int type = intent.getIntExtra("backUp_Type", BuckupType.BUTYPE_ALL.ordinal());
            // backup() blocks on SDK calls and content queries, so it runs off the main thread.
            // running is cleared only after it returns, and then stopSelf ends the service.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    backup(type);
                    running = false;
                    stopSelf();
                }
            }).start();
        }
        // If the process is killed, the service is not restarted, so an interrupted run is not
        // resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker thread is not joined here, so this flag makes it stop at its next check.
        cancelled = true;
        subscription.unsubscribe();
        unregisterReceiver(stopReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void backup(int type) {
        // null when the disk has no saved settings; every use below allows for that.
        BakSetBean setting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
        boolean manual = type == BuckupType.BUTYPE_MANUAL.ordinal();
        // An auto run that is not allowed ends here before BACKING is sent, so the screens see no
        // event at all.
        if (type == BuckupType.BUTYPE_AUTO.ordinal() && (setting == null || !autoAllowed(setting))) {
            return;
        }
        // Manual turns both steps on. Otherwise each step needs its switch at 1: bakAlum 1 with
        // bakContacts 0 runs only the media step.
        boolean album = manual || (setting != null && setting.bakAlum == 1);
        boolean contacts = manual || (setting != null && setting.bakContacts == 1);
        String folder = setting != null ? setting.bakFolder : GetBakLocationTools.getNewMediaBakFolder(this, null);

        RxBus.getDefault().send(new BackupStateEvent(BackupStateEvent.BACKING));
        DMStorageInfo info = DMSdk.getInstance().getStorageInfo();
        DMStorage disk = null;
        int diskError = 0;
        // Only the first storage is used. diskError stays 0 with no storage, becomes 27 when the
        // mount status is 0, and is -1 otherwise. Any value of 0 or more skips the transfer and
        // becomes the step's error code, so having no storage reports a failure with code 0.
        if (info != null && info.getStorages() != null && !info.getStorages().isEmpty()) {
            disk = info.getStorages().get(0);
            diskError = info.getMountStatus() == 0 ? 27 : -1;
        }
        // With nothing selected the media step still runs, so the screens get a result.
        if (album || !contacts) {
            BaseValue.backing_album = true;
            // Manual ignores the saved folder choice; null makes backupMedia take every folder.
            List<String> albums = manual ? null : BackupSelectFolderRecordByMacDB.getInstance().getBackupFodlersByMac(BaseValue.mac);
            Bundle result;
            try {
                result = diskError >= 0 ? result(false, diskError) : backupMedia(disk, folder, albums);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes error 14, so the step still reports a result and the
                // BaseValue flag below is still cleared.
                result = result(false, 14);
            }
            BaseValue.backing_album = false;
            send(0, 2, result);
        }
        // A cancel during the media step also skips the contacts step.
        if (contacts && !cancelled) {
            BaseValue.backing_contacts = true;
            Bundle result;
            try {
                result = diskError >= 0 ? result(false, diskError) : backupContacts(disk, folder);
            } catch (Exception e) {
                e.printStackTrace();
                result = result(false, 14);
            }
            BaseValue.backing_contacts = false;
            send(1, 2, result);
        }
        // FINISHED is sent after both steps whatever their results, matching the BACKING sent
        // above.
        RxBus.getDefault().send(new BackupStateEvent(BackupStateEvent.FINISHED));
    }

    /**
     * Auto backup runs only when it is on, on Wi-Fi if so set, and not below 20% battery if so set
     * (an unknown level counts as enough).
     */
    private boolean autoAllowed(BakSetBean setting) {
        if (setting.autoBak != 1 || (setting.onlyWifi == 1 && !NetHelper.isWifi(this))) {
            return false;
        }
        BatteryManager battery = (BatteryManager) getSystemService(BATTERY_SERVICE);
        int level = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // With lowPower 1, a level of 15 gives false; a level of 15 with lowPower 0, or a level of
        // -1, gives true.
        return setting.lowPower != 1 || level < 0 || level >= 20;
    }

    /**
     * albums: the folder paths to back up, null for all.
     */
    private Bundle backupMedia(DMStorage disk, String folder, List<String> albums) {
        // Cleared at the start of each run, so it lists only the oversized files of this run.
        BaseValue.bigFiles.clear();
        List<MediaInfo> files = new ArrayList<>();
        for (MediaFolder f : loadMediaFolders(this)) {
            // Folders are matched against the listed paths by folderPath, the parent directory of
            // their first file.
            if (albums == null || albums.contains(folderPath(f))) {
                files.addAll(f.getMediaInfoList());
            }
        }
        if (files.isEmpty()) {
            return result(false, 16);
        }
        // The file paths serve as the ids that the SDK filter checks.
        String[] uuids = new String[files.size()];
        for (int i = 0; i < uuids.length; i++) {
            uuids[i] = files.get(i).getPath();
        }
        // The returned list holds the ids still to be backed up; files not in it are skipped as
        // already on the disk.
        List<String> notBackedUp = DMSdk.getInstance().filterBackupFiles(uuids);
        List<MediaInfo> todo = new ArrayList<>();
        long total = 0;
        for (MediaInfo m : files) {
            if (!notBackedUp.contains(m.getPath())) {
                continue;
            }
            // A FAT disk holds no file of 4 GiB or more.
            if ("msdos".equals(disk.fsType) && m.getSize() >= FAT_MAX_FILE) {
                BaseValue.bigFiles.add(m.getName());
                continue;
            }
            todo.add(m);
            // total counts only the files that will be copied, leaving out those already backed up
            // or too big.
            total += m.getSize();
        }
        if (todo.isEmpty()) {
            return result(false, 18);
        }
        BaseValue.taskTotalSize = total;
        // disk.free is scaled by 1024 so it compares with byte sizes. For example, free 1,000,000
        // gives 1,024,000,000 bytes, and a total of 1,100,000,000 ends the step with 25; equal
        // values end it too.
        BaseValue.diskFreeSize = disk.free * 1024L;
        if (BaseValue.diskFreeSize <= total) {
            return result(false, 25);
        }
        int failed = 0;
        long left = todo.size();
        for (MediaInfo m : todo) {
            Bundle next = new Bundle();
            // Post-decrement: with three files the events carry 3, 2 and then 1, counting the
            // current file.
            next.putLong("KEY_TOTAL_LEFT", left--);
            next.putString("KEY_PATH", m.getPath());
            // what 1 announces the file about to be sent.
            send(0, 1, next);
            // The target keeps only the file's immediate folder name, so /sdcard/DCIM/Camera/a.jpg
            // goes to <mPath>/<folder>/Camera/a.jpg. Folders with the same name in different
            // places therefore share one target folder.
            String des = disk.mPath + "/" + folder + "/" + new File(m.getPath()).getParentFile().getName() + "/" + m.getName();
            int ret = DMSdk.getInstance().backupFile(new DMBackup(m.getPath(), m.getPath(), des, progress(0)));
            // Checked after each transfer, so a cancel ends the step with 17 and the remaining
            // files are not tried.
            if (cancelled) {
                return result(false, 17);
            }
            if (ret != 0) {
                // A failed file does not stop the loop; the count is reported with 13 at the end.
                failed++;
            }
        }
        if (failed > 0) {
            Bundle result = result(false, 13);
            // Holds the count of failed files, so 2 failures out of 10 files gives 2.
            result.putLong("RESULT_BACKEDUP_NUMBER", failed);
            return result;
        }
        return result(true, 0);
    }

    /**
     * The contacts with a phone number go to the disk as one vCard file, unless the disk already
     * has the same file; each backup is logged.
     */
    private Bundle backupContacts(DMStorage disk, String folder) throws Exception {
        StringBuilder vcf = new StringBuilder();
        int num = 0;
        // Sorted by contact id so that all numbers of one contact arrive together, which the
        // grouping below needs; only contacts with a phone row appear.
        Cursor c = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.CONTACT_ID);
        if (c != null) {
            try {
                long last = -1;
                while (c.moveToNext()) {
                    // A new id closes the previous card and opens the next. For example, the rows
                    // (5, A, 111), (5, A, 222), (7, B, 333) give two cards, the first with two TEL
                    // lines, and num ends at 2.
                    if (c.getLong(0) != last) {
                        if (last != -1) {
                            vcf.append("END:VCARD\r\n");
                        }
                        last = c.getLong(0);
                        num++;
                        vcf.append("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:").append(c.getString(1)).append("\r\n");
                    }
                    vcf.append("TEL:").append(c.getString(2)).append("\r\n");
                }
            } finally {
                c.close();
            }
        }
        if (num == 0) {
            return result(false, 16);
        }
        // Closes the last card; it is reached only when at least one card was opened.
        vcf.append("END:VCARD\r\n");
        // The id is derived from the card text, so unchanged contacts give the same id and a
        // repeat run ends with 18. Any change to a name or number gives a new id and a new file.
        String uuid = "contacts_" + MD5Tools.toMD5(vcf.toString());
        if (DMSdk.getInstance().filterBackupFiles(new String[]{uuid}).isEmpty()) {
            return result(false, 18);
        }
        long now = System.currentTimeMillis();
        // The byte length, not the character count, is passed as the size, because names may
        // contain multi-byte characters.
        byte[] data = vcf.toString().getBytes("UTF-8");
        // Each backup gets a new file named by the local time to the second, so earlier vCards
        // stay beside it.
        String des = disk.mPath + "/" + folder + "/Contacts/"
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + ".vcf";
        // now / 1000 gives the time in seconds.
        int ret = DMSdk.getInstance().streamBackupFile(new DMStreamBackup(new ByteArrayInputStream(data), uuid, "",
                des, now / 1000, data.length, progress(1)));
        if (cancelled) {
            return result(false, 17);
        }
        if (ret != 0) {
            return result(false, 13);
        }
        // Logged only after a successful transfer, with the card count.
        new BackupCLogDBManager(this, TransTools.CONTACTS_DB_FOLDER_PATH, TransTools.C_BAKLOG_DBNAME)
                .addContactRecord(new LogContactBean(num, 0, now));
        return result(true, 0);
    }

    /**
     * Progress arrives as (uid, total, done); a non-zero answer stops the transfer.
     */
    private DMBackup.OnProgressChangeListener progress(final int type) {
        return new DMBackup.OnProgressChangeListener() {
            @Override
            public int onProgressChange(int mid, long total, long done) {
                // Callbacks with a total of 0 send nothing, so the screens never receive a zero
                // maximum.
                if (total > 0) {
                    Bundle data = new Bundle();
                    data.putLong("KEY_PRO", done);
                    data.putLong("KEY_MAX", total);
                    send(type, 0, data);
                }
                return cancelled ? 1 : 0;
            }
        };
    }

    /**
     * Each step ends in this shape; success is always sent as true with ERROR_CODE 0.
     */
    private static Bundle result(boolean ok, int errorCode) {
        Bundle data = new Bundle();
        data.putBoolean("RESULT_BACKUP", ok);
        data.putInt("ERROR_CODE", errorCode);
        return data;
    }

    /**
     * type selects the step (0 media, 1 contacts) and what the kind of event: 0 progress, 1 next
     * file, 2 result.
     */
    private static void send(int type, int what, Bundle data) {
        BackupRefreshEvent event = new BackupRefreshEvent();
        event.type = type;
        event.message = new Message();
        event.message.what = what;
        event.message.setData(data);
        RxBus.getDefault().send(event);
    }

    /**
     * The phone's pictures and videos by folder, newest first.
     */
    public static List<MediaFolder> loadMediaFolders(Context context) {
        Map<String, MediaFolder> folders = new LinkedHashMap<>();
        // Images are read before videos, and the LinkedHashMap keeps folders in the order first
        // met. As a result, folders with images come first, ordered by their newest image, and
        // folders with only videos follow.
        Uri[] uris = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        for (Uri uri : uris) {
            // Column 0 is the path, column 1 the size and column 2 the modified time in seconds.
            Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED}, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (c == null) {
                continue;
            }
            try {
                while (c.moveToNext()) {
                    File file = new File(c.getString(0));
                    // Keyed by the full parent path; the folder's name is only the last part of
                    // it.
                    MediaFolder folder = folders.get(file.getParent());
                    if (folder == null) {
                        folder = new MediaFolder(file.getParentFile().getName(), file.getParent().hashCode());
                        folders.put(file.getParent(), folder);
                    }
                    MediaInfo info = new MediaInfo(new DMFile(file.getName(), file.getPath(), false, false,
                            c.getLong(1), c.getLong(2) * 1000), 0);
                    if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                        info.mMediaInfoType = MediaInfo.Type.VIDEO;
                    }
                    folder.mediaInfoList.add(info);
                }
            } finally {
                c.close();
            }
        }
        return new ArrayList<>(folders.values());
    }

    public static String folderPath(MediaFolder folder) {
        // Needs a non-empty list; every folder built by loadMediaFolders holds at least one file.
        return new File(folder.getMediaInfoList().get(0).getPath()).getParent();
    }
}
