package com.zenribex.nasi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.FileSearchAdapter;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.host.NasWifi;
import com.zenribex.nasi.host.ShadowDMSdk;
import com.zenribex.nasi.view.FileManagerDirView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The file jobs from the app's start, with the device stand-in: the app finds and joins the NAS,
 * the user opens the disk's folders from the home tiles and works on them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File disk;
    private FileOperationService service;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        disk = tmp.newFolder("disk");
        System.setProperty("nas.disk", disk.getPath());
        ShadowDMSdk.reset();
        NasWifi.seed(app);
        // The phone joins the NAS's Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The screens bind to the file service; here it is built by hand and runs what they start.
        service = Robolectric.setupService(FileOperationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FileOperationService.class),
                new ComponentName(app, FileOperationService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (mainController != null) {
            mainController.destroy();
        }
        ShadowDMSdk.reset();
        System.clearProperty("nas.disk");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileWriter w = new FileWriter(f)) {
            w.write("content of " + name);
        }
        return f;
    }

    /** Starts the app, waits until it has joined the NAS and opens the disk's folders. */
    private MainFragment startApp() throws InterruptedException {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        waitFor(() -> main.curPos == MainActivity.SECOND && main.findViewById(R.id.iv_catalog_entrance) != null);
        main.findViewById(R.id.iv_catalog_entrance).performClick();
        MainFragment fragment = (MainFragment) main.mFragments[MainActivity.SECOND];
        waitFor(() -> names(fragment).contains(disk.getName()));
        return fragment;
    }

    private static List<String> names(MainFragment fragment) {
        List<String> names = new ArrayList<>();
        for (DMFile f : ((FileManagerDirView) fragment.getCurView()).mFileList) {
            names.add(f.getName());
        }
        return names;
    }

    /** Taps (or long-presses) the row of the list on screen that shows the name. */
    private static void tap(MainFragment fragment, String name, boolean longPress) throws InterruptedException {
        RecyclerView list = ((View) fragment.getCurView()).findViewById(R.id.list);
        View[] row = new View[1];
        waitFor(() -> (row[0] = find(list, name)) != null);
        View item = row[0];
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        if (longPress) {
            item.performLongClick();
        } else {
            item.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the screen the app asked for, as the system would; the main screen goes behind it. */
    private <T extends Activity> T open(Class<T> cls) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        mainController.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Runs the operations the screens handed to the file service. */
    private void runOperations() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getBundleExtra(FileOperationService.EXTRA_BUNDLE) != null) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    @Test
    public void browsesAFolderOfTheDisk() throws Exception {
        write(new File(disk, "docs"), "readme.txt");
        MainFragment fragment = startApp();

        tap(fragment, disk.getName(), false);
        tap(fragment, "docs", false);

        waitFor(() -> names(fragment).contains("readme.txt"));
        assertEquals("docs", ((TextView) fragment.getView().findViewById(R.id.titlebar_title)).getText().toString());
        assertTrue(fragment.isCanToUpper());
    }

    @Test
    public void copiesAFileToAnotherFolder() throws Exception {
        write(new File(disk, "a"), "x.txt");
        new File(disk, "b").mkdirs();
        MainFragment fragment = startApp();
        tap(fragment, disk.getName(), false);
        tap(fragment, "a", false);

        tap(fragment, "x.txt", true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_action_bar).getVisibility());
        main.findViewById(R.id.op_more).performClick();
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
        menu.performItemClick(null, 0, 0);
        PathSelectActivity select = open(PathSelectActivity.class);
        MainFragment chooser = (MainFragment) select.getSupportFragmentManager().findFragmentById(R.id.flyt_content);
        tap(chooser, disk.getName(), false);
        tap(chooser, "b", false);
        select.findViewById(R.id.btn_path_select).performClick();
        runOperations();

        waitFor(select::isFinishing);
        assertTrue(new File(disk, "b/x.txt").isFile());
        assertTrue(new File(disk, "a/x.txt").isFile());
    }

    @Test
    public void downloadsAFileAndShowsItInMyDownloads() throws Exception {
        write(disk, "song.mp3");
        MainFragment fragment = startApp();
        tap(fragment, disk.getName(), false);

        tap(fragment, "song.mp3", true);
        main.findViewById(R.id.op_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runOperations();
        File downloaded = new File(FileOperationHelper.getInstance().getDownloadPath(), "song.mp3");
        waitFor(() -> downloaded.isFile() && !fragment.isEditMode());

        main.findViewById(R.id.rlyt_layout_menu_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyDownloadActivity downloads = open(MyDownloadActivity.class);
        MainFragment list = (MainFragment) downloads.getSupportFragmentManager().findFragmentById(R.id.flyt_content);
        waitFor(() -> names(list).contains("song.mp3"));
    }

    @Test
    public void uploadsAPhoneFile() throws Exception {
        new File(disk, "inbox").mkdirs();
        write(Environment.getExternalStorageDirectory(), "note.txt");
        MainFragment fragment = startApp();
        tap(fragment, disk.getName(), false);
        tap(fragment, "inbox", false);

        main.findViewById(R.id.img_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ImageView> buttons = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
        // picture, video, music, files
        buttons.get(3).performClick();
        UploadDirActivity upload = open(UploadDirActivity.class);
        ListView files = upload.findViewById(R.id.lv_upload);
        int row = indexOf(files, "note.txt");
        files.performItemClick(files.getAdapter().getView(row, null, files), row, row);
        upload.findViewById(R.id.btn_upload).performClick();
        runOperations();

        waitFor(upload::isFinishing);
        assertTrue(new File(disk, "inbox/note.txt").isFile());
    }

    private static void collect(View view, List<ImageView> out) {
        if (view instanceof ImageView) {
            out.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void searchesTheDiskByName() throws Exception {
        write(new File(disk, "2024/trip"), "beach-photo.jpg");
        write(disk, "beach.txt");
        write(disk, "city.txt");
        MainFragment fragment = startApp();

        View search = fragment.getView().findViewById(R.id.layout_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        FileSearchActivity activity = open(FileSearchActivity.class);
        ((EditText) activity.findViewById(R.id.et_search)).setText("beach");
        activity.findViewById(R.id.iv_search).performClick();

        RecyclerView results = activity.findViewById(R.id.rv_search);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((FileSearchAdapter) results.getAdapter()).data.get(i).getName());
        }
        assertTrue(names.contains("beach-photo.jpg"));
        assertTrue(names.contains("beach.txt"));
    }
}
