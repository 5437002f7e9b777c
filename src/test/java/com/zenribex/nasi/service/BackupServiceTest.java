/*
 * Runs the backup service and the backup screens against a temporary disk folder and a content
 * provider serving seeded photo and contact rows. It also uses ShadowDMSdk, whose MAC becomes the
 * disk's. setUp points the disk property at the folder and registers the provider for the media
 * and contacts authorities. It also collects every BackupRefreshEvent whose message.what is 2 into
 * results. Each test seeds the phone's data, stores the disk's backup settings and starts the
 * service, either directly or through a screen. It then waits for the service to stop itself and
 * checks the copied files, the collected results and the text shown to the user.
 */
package com.zenribex.nasi.service;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.dmsdk.RxBus;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.R;
import com.zenribex.nasi.db.BackupSelectFolderRecordByMacDB;
import com.zenribex.nasi.db.BackupSettingDB;
import com.zenribex.nasi.event.BackupRefreshEvent;
import com.zenribex.nasi.host.AppLauncher;
import com.zenribex.nasi.host.ShadowDMSdk;
import com.zenribex.nasi.model.BakSetBean;
import com.zenribex.nasi.ui.AlbumBackupActivity;
import com.zenribex.nasi.ui.AutoBackupActivity;
import com.zenribex.nasi.ui.MainActivity;
import com.zenribex.nasi.ui.ContactsHistoryRecordActivity;
import com.zenribex.nasi.ui.ManualBackupActivity;
import com.zenribex.nasi.utils.GetBakLocationTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrothersApplication.class)
public class BackupServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File disk, backup;
    private Application app;
    /**
     * Written by the bus subscriber and read by the test, hence a copy-on-write list.
     */
    private final List<BackupRefreshEvent> results = new CopyOnWriteArrayList<>();
    private Subscription subscription;
    private final AppLauncher phone = new AppLauncher();

    /** The phone's media store and contacts, as the test seeds them: rows in the order of the app's projection. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * Static, so the two instances registered for media and contacts share one table keyed by
         * URI; setUp clears it before each test.
         */
        static final Map<Uri, List<Object[]>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection and rows are added as given, so each
            // seeded row must list its values in that order. Selection, arguments and sort order
            // are ignored, and a query returns every row for the URI.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI with no seeded rows gives an empty cursor that still has the requested
            // columns.
            for (Object[] row : rows.containsKey(uri) ? rows.get(uri) : Collections.<Object[]>emptyList()) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        disk = tmp.newFolder("disk");
        System.setProperty("nas.disk", disk.getPath());
        ShadowDMSdk.reset();
        app = RuntimeEnvironment.getApplication();
        // The expected copy location: the app's relative media backup folder for "phone", under
        // the temporary disk.
        backup = new File(disk, GetBakLocationTools.getNewMediaBakFolder(app, "phone"));
        PhoneProvider.rows.clear();
        Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        BaseValue.mac = ShadowDMSdk.MAC;
        // Clears folders chosen for this MAC, so a test selects only the folders it adds itself.
        BackupSelectFolderRecordByMacDB.getInstance().deleteBackupFoldersByMac(BaseValue.mac);
        subscription = RxBus.getDefault().toObservable().subscribe(o -> {
            // The first test reads results.get(0) and results.get(1) as the outcomes of its first
            // and second run, so only these events are kept.
            if (o instanceof BackupRefreshEvent && ((BackupRefreshEvent) o).message.what == 2) {
                results.add((BackupRefreshEvent) o);
            }
        });
    }

    @After
    public void tearDown() {
        phone.tearDown();
        // The default bus is shared, so this subscription is dropped before the next test
        // subscribes its own list.
        subscription.unsubscribe();
        ShadowDMSdk.reset();
        System.clearProperty("nas.disk");
    }

    /** The disk's backup settings, as the app stores them when it binds the disk (Wi-Fi only, not on low power). */
    private void settings(int autoBak, int bakAlum, int bakContacts) {
        BakSetBean bean = new BakSetBean(BaseValue.mac, autoBak, 0, 0, 0, "phone",
                GetBakLocationTools.getNewMediaBakFolder(app, "phone"), "0", bakAlum, bakContacts, 1, 1);
        BackupSettingDB.getInstance().addDiskSetting(bean);
        BackupSettingDB.getInstance().updateDiskMac(bean);
    }

    private File photo(String path) throws Exception {
        File f = new File(tmp.getRoot(), "phone/" + path);
        f.getParentFile().mkdirs();
        // The file's content is its own relative path, such as "DCIM/Camera/a.jpg", so a copy on
        // the disk can be checked by reading it.
        Files.write(f.toPath(), path.getBytes(StandardCharsets.UTF_8));
        // The row is path, size and modification time in seconds; 1234567 ms would be stored as
        // 1234.
        PhoneProvider.rows.computeIfAbsent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, k -> new ArrayList<>())
                .add(new Object[]{f.getPath(), f.length(), f.lastModified() / 1000});
        return f;
    }

    /** Runs the service with the starter's intent until its run ends. */
    private void run(Intent intent) throws InterruptedException {
        ServiceController<BackupService> service = Robolectric.buildService(BackupService.class, intent).create().startCommand(0, 1);
        // Waits up to 1000 × 10 ms (about 10 s) for the service to call stopSelf. destroy then
        // runs either way, and a run that never ended shows up as failed asserts on its output.
        for (int i = 0; i < 1000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        service.destroy();
    }

    private void run(BackupService.BuckupType type) throws InterruptedException {
        // The service reads the backup type from the "backUp_Type" extra as the enum's ordinal.
        run(new Intent(app, BackupService.class).putExtra("backUp_Type", type.ordinal()));
    }

    @Test
    public void picturesOfTheChosenAlbumGoToTheDiskOnce() throws Exception {
        photo("DCIM/Camera/a.jpg");
        photo("DCIM/Camera/b.jpg");
        photo("Pictures/Screenshots/s.png");
        settings(0, 1, 0);
        GridView albums = Robolectric.buildActivity(AlbumBackupActivity.class).setup().get().findViewById(R.id.gv_album);
        // Three photos in two folders make two albums; item 0 is the Camera album, the one the
        // asserts below expect to be copied.
        assertEquals(2, albums.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);

        run(BackupService.BuckupType.BUTYPE_ALL);
        assertEquals("DCIM/Camera/a.jpg", new String(Files.readAllBytes(new File(backup, "Camera/a.jpg").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(backup, "Camera/b.jpg").isFile());
        // Only the chosen album is copied, so nothing from Screenshots reaches the disk.
        assertFalse(new File(backup, "Screenshots").exists());
        assertTrue(results.get(0).message.getData().getBoolean("RESULT_BACKUP"));

        // the device remembers what it has: a second run sends nothing again
        new File(backup, "Camera/a.jpg").delete();
        // With the copy deleted, a rerun that still sends nothing shows the skip comes from the
        // app's own record, not from the file being on the disk.
        run(BackupService.BuckupType.BUTYPE_ALL);
        assertFalse(new File(backup, "Camera/a.jpg").exists());
        assertEquals(18, results.get(1).message.getData().getInt("ERROR_CODE"));
    }

    @Test
    public void manualBackupPutsTheContactsOnTheDiskAndInTheHistory() throws Exception {
        // Ann's two rows share contact id 1, so three rows make two contacts and Ann's vCard
        // carries both numbers.
        PhoneProvider.rows.put(Phone.CONTENT_URI, Arrays.asList(new Object[]{1L, "Ann", "555-0101"},
                new Object[]{1L, "Ann", "555-0102"}, new Object[]{2L, "Bob", "555-0200"}));
        ActivityController<ManualBackupActivity> manual = Robolectric.buildActivity(ManualBackupActivity.class).setup();
        manual.get().findViewById(R.id.button_start).performClick();
        // Clicking start only queues the service's intent; it is taken from the application and
        // run here.
        run(shadowOf(app).getNextStartedService());
        // Runs pending main-looper work so the screen's text is updated before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        File[] vcf = new File(backup, "Contacts").listFiles();
        assertEquals(1, vcf.length);
        String text = new String(Files.readAllBytes(vcf[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("FN:Ann\r\nTEL:555-0101\r\nTEL:555-0102\r\nEND:VCARD\r\nBEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bob\r\nTEL:555-0200"));
        // No photos are seeded, so the text shows no new files before the contacts success line.
        assertEquals(app.getString(R.string.DM_Disk_have_no_new_file) + "\n" + app.getString(R.string.DM_Disk_backup_success_Contacts),
                ((TextView) manual.get().findViewById(R.id.text_left)).getText().toString());

        ListView history = Robolectric.buildActivity(ContactsHistoryRecordActivity.class).setup().get().findViewById(R.id.lv_contacts_history);
        assertEquals(1, history.getAdapter().getCount());
        // The history entry ends with the contact count, 2 for Ann and Bob.
        assertTrue(history.getAdapter().getItem(0).toString().endsWith(String.format(app.getString(R.string.DM_Disk_Backup_Media_Folder_Num), "2")));
    }

    @Test
    public void autoBackupWaitsForWifiAndBattery() throws Exception {
        File a = photo("DCIM/Camera/a.jpg");
        settings(1, 1, 0);
        BackupSelectFolderRecordByMacDB.getInstance().addFoldersByMac(Collections.singletonList(a.getParent()), BaseValue.mac);
        BatteryManager battery = app.getSystemService(BatteryManager.class);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // The battery is at 80 but no Wi-Fi network is set. The assert after the next run also
        // covers this one, since a copy here would have left the file on the disk.
        run(BackupService.BuckupType.BUTYPE_AUTO);

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10);
        // Wi-Fi is now connected but the battery is at 10, so the copy must still wait.
        run(BackupService.BuckupType.BUTYPE_AUTO);
        assertFalse(new File(backup, "Camera/a.jpg").exists());

        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        run(BackupService.BuckupType.BUTYPE_AUTO);
        // Both conditions now hold, and the selected Camera folder is copied.
        assertTrue(new File(backup, "Camera/a.jpg").isFile());
    }

    /** From the app's start: auto backup on (as AutoBackupActivity stores it), the app connects to the disk. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void autoBackupAfterTheAppConnectsEndsWithItsToast() throws Exception {
        for (int i = 0; i < 40; i++) {
            photo("DCIM/Camera/p" + i + ".jpg");
        }
        settings(1, 1, 0);
        // The selected folder is the same Camera folder the 40 photos were written to.
        BackupSelectFolderRecordByMacDB.getInstance().addFoldersByMac(Collections.singletonList(new File(tmp.getRoot(), "phone/DCIM/Camera").getPath()), BaseValue.mac);
        phone.host("");
        phone.launch();
        // A crash on the main thread fails the test instead of ending the JVM through Bugly's handler.
        Thread.UncaughtExceptionHandler bugly = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError(e);
        });
        try {
            phone.waitUntil(() -> app.getString(R.string.DM_Disk_backup_success_Picture).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so later tests get the original handler even when the wait
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(bugly);
        }
        // Checked once the success toast has shown: by then all 40 photos must be in the Camera
        // folder.
        assertEquals(40, new File(backup, "Camera").list().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void contactsBackupWithThePermissionRefusedSaysSoWithoutNamingStorage() throws Exception {
        phone.host("");
        phone.launch();
        MainActivity main = phone.home();
        main.findViewById(R.id.iv_slider_menu).performClick();
        main.findViewById(R.id.rlyt_layout_menu_backup_auto).performClick();
        AutoBackupActivity screen = phone.waitFor(AutoBackupActivity.class);
        screen.findViewById(R.id.cb_contacts).performClick();
        // The system's permission dialog comes and goes; the contacts permission stays refused.
        phone.running.get(phone.running.size() - 1).pause().resume();
        phone.tick();

        String text = ShadowToast.getTextOfLatestToast();
        assertEquals(app.getString(R.string.DM_No_Permission_On_Android_6), text);
        // Lower-casing first catches "Storage" or "STORAGE" as well.
        assertFalse(text, text.toLowerCase().contains("storage"));
        // The box stays unchecked because the permission was refused.
        assertFalse(((CompoundButton) screen.findViewById(R.id.cb_contacts)).isChecked());
    }
}
