/*
 * Drives file jobs on the disk from the app's home screen through AppLauncher and asserts on the
 * files that end up on disk, in downloads or in the vault. setUp launches the app, switches main
 * to its file tab and opens the disk's root folder. Every test therefore starts inside that folder
 * with main and files set. tap and select find a view by its text and poll until it appears,
 * because listings load asynchronously. Most tests then wait on files or screens rather than on a
 * fixed delay, since the file jobs run off the main thread.
 */
package com.zenribex.nasi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.host.AppLauncher;
import com.zenribex.nasi.view.GlobalPasswordDialog;
import com.zenribex.nasi.view.PicImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The file jobs from the app's start: the app joins the NAS stand-in, whose disk holds
 * Documents/readme.txt, Music/song.mp3 and Photos/beach.jpg, and the user opens the disk's folders
 * from the home tiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AppLauncher phone = new AppLauncher();
    private File disk;
    private MainActivity main;
    private MainFragment files;

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test, named disk. Tests also tap its name, because the root list
        // shows the disk by that folder name.
        disk = tmp.newFolder("disk");
        System.setProperty("nas.disk", disk.getPath());
        phone.host("");
        phone.launch();
        main = phone.home();
        main.findViewById(R.id.iv_catalog_entrance).performClick();
        // After the catalog click, the SECOND fragment of MainActivity is the file browser that
        // the tests query for edit mode and the title.
        files = (MainFragment) main.mFragments[MainActivity.SECOND];
        tap(disk.getName());
    }

    @After
    public void tearDown() {
        phone.tearDown();
        System.clearProperty("nas.disk");
    }

    private void tap(String name) throws InterruptedException {
        // Searches the activity on top at call time, so after a new screen opens the same helper
        // taps inside that screen.
        phone.waitForView(phone.top(), name).performClick();
    }

    /** Long-presses the file, which starts a selection with the file's action bar. */
    private void select(String name) throws InterruptedException {
        phone.waitForView(main, name).performLongClick();
        // Polls because the action bar appears only after the long press has been handled.
        phone.waitUntil(() -> main.findViewById(R.id.bottom_action_bar).isShown());
    }

    @Test
    public void browsesAFolderOfTheDisk() throws Exception {
        tap("Documents");

        phone.waitForView(main, "readme.txt");
        assertEquals("Documents", AppLauncher.text(files.getView().findViewById(R.id.titlebar_title)));
        // Inside a subfolder the browser reports that it can go up a level.
        assertTrue(files.isCanToUpper());
    }

    @Test
    public void showsAPictureInTheViewerAndTogglesItsBarsOnATap() throws Exception {
        // One picture, under a name no other test gave a text file (Glide's disk cache outlives a test).
        new File(disk, "Photos/beach.jpg").delete();
        // A 40 by 30 bitmap saved as JPEG at quality 90 gives the viewer a real image to decode.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(disk, "Photos/sea.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap("Photos");
        tap("sea.jpg");
        // Gives the tap time to add the viewer dialog before it is looked up by its tag.
        phone.tick();
        DialogFragment viewer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ImagePagerDialogFragment");
        SubsamplingScaleImageView page = viewer.getDialog().findViewById(R.id.scaleImageView);
        // The download progress reaches the viewer from Glide's thread.
        phone.waitUntil(page::hasImage);
        assertEquals("sea.jpg", AppLauncher.text(viewer.getDialog().findViewById(R.id.tvImageName)));

        page.performClick();
        // A tap on the image hides the info bar; the test polls because the change is not
        // immediate.
        phone.waitUntil(() -> !viewer.getDialog().findViewById(R.id.rlImageInfoBar).isShown());
    }

    @Test
    public void copiesAFileToAnotherFolder() throws Exception {
        tap("Photos");
        select("beach.jpg");
        main.findViewById(R.id.op_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_list);
        // Takes position 0 of the popup menu to be the copy entry.
        menu.performItemClick(null, 0, 0);

        PathSelectActivity select = phone.waitFor(PathSelectActivity.class);
        // The path picker starts at its own root, so the disk and then Documents are tapped inside
        // it.
        tap(disk.getName());
        tap("Documents");
        select.findViewById(R.id.btn_path_select).performClick();

        phone.waitUntil(() -> phone.top() == main);
        assertTrue(new File(disk, "Documents/beach.jpg").isFile());
        // The source file is still there, so the job copied rather than moved.
        assertTrue(new File(disk, "Photos/beach.jpg").isFile());
    }

    @Test
    public void downloadsAFileAndShowsItInMyDownloads() throws Exception {
        tap("Music");
        select("song.mp3");
        main.findViewById(R.id.op_download).performClick();
        File downloaded = new File(FileOperationHelper.getInstance().getDownloadPath(), "song.mp3");
        // Both conditions are awaited: the file written to the download path, and the browser
        // leaving selection mode once the job ends.
        phone.waitUntil(() -> downloaded.isFile() && !files.isEditMode());

        main.findViewById(R.id.rlyt_layout_menu_download).performClick();
        MyDownloadActivity downloads = phone.waitFor(MyDownloadActivity.class);
        phone.waitForView(downloads, "song.mp3");
    }

    @Test
    public void downloadsTwoFoldersAndRenamesTheOneAlreadyDownloaded() throws Exception {
        File downloads = new File(FileOperationHelper.getInstance().getDownloadPath());
        // An existing Photos folder in downloads causes a name clash for the second folder.
        new File(downloads, "Photos").mkdirs();
        select("Music");
        // Music is already selected, so a plain click on Photos adds it to the selection.
        phone.waitForView(main, "Photos").performClick();
        main.findViewById(R.id.op_download).performClick();
        phone.tapDialog(main.getString(R.string.DM_Task_Confirm_Rename));

        phone.waitUntil(() -> !files.isEditMode());
        // Rename puts the clashing folder under Photos(1), while Music, which had no clash, keeps
        // its name.
        assertTrue(new File(downloads, "Photos(1)/beach.jpg").isFile());
        assertTrue(new File(downloads, "Music/song.mp3").isFile());
    }

    @Test
    public void asksAboutANameClashMetWhileTheAppWasAway() throws Exception {
        File downloads = new File(FileOperationHelper.getInstance().getDownloadPath());
        new File(downloads, "Photos").mkdirs();
        select("Photos");
        main.findViewById(R.id.op_download).performClick();
        // The last entry in phone.running is taken as the foreground activity and sent to the
        // background while the job runs.
        ActivityController<? extends Activity> away = phone.running.get(phone.running.size() - 1);
        away.pause().stop();
        // The file job meets the folder already downloaded and waits for an answer.
        phone.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                t.getClass().getSimpleName().equals("FileOperationThread") && t.getState() == Thread.State.WAITING));

        // Bringing the activity back lets the clash dialog show so it can be answered.
        away.start().resume();
        phone.tapDialog(main.getString(R.string.DM_Task_Confirm_Rename));
        phone.waitUntil(() -> new File(downloads, "Photos(1)/beach.jpg").isFile());
    }

    @Test
    public void aLongPressInAnAlbumSelectsThePicture() throws Exception {
        main.findViewById(R.id.text_type).performClick();
        phone.waitForView(main, "Pictures").performClick();
        phone.waitForView(main, "Photos").performClick();
        DateImageActivity album = phone.waitFor(DateImageActivity.class);
        List<PicImageView> pictures = new ArrayList<>();
        // Picture views are created as the album loads. Each poll collects them again and keeps
        // only visible ones, so the list is rebuilt until one appears.
        phone.waitUntil(() -> {
            views(album.getWindow().getDecorView(), PicImageView.class, pictures);
            pictures.removeIf(v -> !v.isShown());
            return !pictures.isEmpty();
        });
        PicImageView picture = pictures.get(0);

        long down = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the main looper past the long-press timeout plus 100 ms, so the long-press
        // callback posted on ACTION_DOWN fires before ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        phone.tick();

        assertTrue(picture.getDMFile().isSelected());
        // The title shows the selection count formatted with "1".
        assertEquals(album.getString(R.string.DM_Navigation_Upload_Num, "1"),
                AppLauncher.text(album.findViewById(R.id.titlebar_title)));
    }

    @Test
    public void uploadsAPhoneFile() throws Exception {
        // The file is placed in the phone's external storage root, where the upload screen's file
        // list finds it.
        File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileWriter w = new FileWriter(note)) {
            w.write("note");
        }
        tap("Documents");
        main.findViewById(R.id.img_upload).performClick();
        phone.tick();
        List<ImageView> buttons = new ArrayList<>();
        // Collects the dialog's ImageViews in tree order; views() includes the root and walks
        // children depth first, which fixes the index used below.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class, buttons);
        // picture, video, music, files
        buttons.get(3).performClick();

        UploadDirActivity upload = phone.waitFor(UploadDirActivity.class);
        ListView list = upload.findViewById(R.id.lv_upload);
        int row = 0;
        // Loops with no bound until the row is found; it relies on note.txt being in the list.
        while (!"note.txt".equals(list.getAdapter().getItem(row))) {
            row++;
        }
        list.performItemClick(null, row, row);
        upload.findViewById(R.id.btn_upload).performClick();

        // The upload screen closes once the job is started, and the file then exists on the disk's
        // Documents folder.
        phone.waitUntil(() -> phone.top() == main);
        assertTrue(new File(disk, "Documents/note.txt").isFile());
    }

    /**
     * Adds view itself if it matches, then recurses into each child of a ViewGroup, so the output
     * is in pre-order.
     */
    private static <T extends View> void views(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    @Test
    public void searchesTheDiskByName() throws Exception {
        View search = files.getView().findViewById(R.id.layout_search);
        // The search entry must be visible on the disk root before it is clicked.
        assertTrue(search.isShown());
        search.performClick();

        FileSearchActivity activity = phone.waitFor(FileSearchActivity.class);
        ((EditText) activity.findViewById(R.id.et_search)).setText("beach");
        activity.findViewById(R.id.iv_search).performClick();

        phone.waitForView(activity, "beach.jpg");
        // Only beach.jpg matches "beach", so exactly one result is listed.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_search)).getAdapter().getItemCount());
    }

    @Test
    public void sharesADocumentThroughTheChooser() throws Exception {
        List<Intent> started = new ArrayList<>();
        // The monitor records each intent the app starts; returning null leaves the start itself
        // unchanged.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                started.add(intent);
                return null;
            }
        });
        new FileWriter(new File(disk, "Documents/notes.txt")).append("my notes").close();
        tap("Documents");
        select("notes.txt");
        main.findViewById(R.id.op_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_list);
        int row = 0;
        // Finds the share row by its label instead of a fixed position. The loop has no bound and
        // relies on that label being listed.
        while (!main.getString(R.string.DM_Task_Share).equals(menu.getAdapter().getItem(row))) {
            row++;
        }
        menu.performItemClick(null, row, row);

        phone.waitUntil(() -> !started.isEmpty());
        assertEquals(Intent.ACTION_CHOOSER, started.get(0).getAction());
        Intent send = started.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", send.getType());
        assertEquals("notes.txt", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // The shared file is first copied to the cache path, and the copy holds the original text.
        assertEquals("my notes", new String(Files.readAllBytes(new File(FileOperationHelper.getInstance().getCachePath(), "notes.txt").toPath())));
    }

    @Test
    public void encryptsTwoFilesIntoTheLockedVaultAfterItsPassword() throws Exception {
        new FileWriter(new File(disk, "Documents/notes.txt")).append("my notes").close();
        // Sets up the vault and then logs out, so the encrypt action must ask for the vault
        // password.
        DMSdk.getInstance().reSetVaultSetting("vaultpass1", "first pet", "246810");
        DMSdk.getInstance().logoutVault();
        tap("Documents");
        select("notes.txt");
        // With notes.txt already selected, a plain click on readme.txt adds it to the selection.
        phone.waitForView(main, "readme.txt").performClick();
        main.findViewById(R.id.op_encryed).performClick();

        GlobalPasswordDialog dialog = phone.waitFor(GlobalPasswordDialog.class);
        phone.typePassword(dialog, "vaultpass1");
        dialog.findViewById(R.id.dialog_ok_two).performClick();
        // Both files show up under .vault on the disk.
        phone.waitUntil(() -> new File(disk, ".vault/notes.txt").isFile() && new File(disk, ".vault/readme.txt").isFile());
        // Documents ends up empty, so the files were moved into the vault, not copied.
        phone.waitUntil(() -> new File(disk, "Documents").list().length == 0);
    }
}
