/*
 * Runs the app's cloud disk features against a local HTTP server started by BaiduServer, with the
 * device's disk and the cloud's files in temporary folders named by system properties. Each test
 * starts signed in: signIn posts the sign-in form, takes the token from the redirect and registers
 * the device, keeping both in static OkHttpUtils fields the helpers here read. The helpers list,
 * tasks and download call the server's REST paths directly to set up or check state, while UI
 * tests go through AppLauncher, which hosts the device and runs screens.
 */
package com.zenribex.nasi.server;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.R;
import com.zenribex.nasi.host.AppLauncher;
import com.zenribex.nasi.host.BaiduServer;
import com.zenribex.nasi.host.ShadowDMSdk;
import com.zenribex.nasi.model.BaiduNetdiskFile;
import com.zenribex.nasi.model.TaskList;
import com.zenribex.nasi.ui.LocalDiskActivity;
import com.zenribex.nasi.ui.MainActivity;
import com.zenribex.nasi.ui.OauthActivity;
import com.zenribex.nasi.ui.TaskListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BrothersApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class OkHttpUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String disk;
    private File cloud;
    private final AppLauncher phone = new AppLauncher();

    @Before
    public void signIn() throws IOException {
        // System.setProperty returns the previous value, kept in disk so restoreDisk can put it
        // back, or clear the property when there was none.
        disk = System.setProperty("nas.disk", tmp.newFolder("disk").getPath());
        cloud = tmp.newFolder("cloud");
        System.setProperty("nasi.baidu.dir", cloud.getPath());
        // The helpers below build every request on this base URL.
        OkHttpUtils.url = BaiduServer.start();
        // the sign-in page hands the token back in the redirect the app's WebView client reads
        HttpURLConnection page = (HttpURLConnection) new URL(OkHttpUtils.url + "/oauth/2.0/authorize").openConnection();
        // Redirects are not followed so the Location header of the first answer can be read;
        // setDoOutput makes the request a POST carrying the form.
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        page.getOutputStream().write("name=alice&netdisk=on".getBytes());
        String back = page.getHeaderField("Location");
        // The regex keeps the text after access_token= up to the next '&': a Location ending in
        // access_token=abc&expires_in=30 gives abc.
        OkHttpUtils.access_token = back.replaceAll(".*access_token=([^&]*).*", "$1");
        OkHttpUtils.device_id = register(OkHttpUtils.mac);
    }

    @After
    public void restoreDisk() {
        phone.tearDown();
        // The app's process ends here: the player lets go of its receiver, as MainActivity does.
        AodPlayer.getInstance().exit();
        // Clearing the static mac keeps one test's device address out of the next test's
        // registration.
        OkHttpUtils.mac = null;
        if (disk == null) {
            System.clearProperty("nas.disk");
        } else {
            System.setProperty("nas.disk", disk);
        }
    }

    private static String register(String mac) {
        // The same MAC is expected to give the same id each time, which the side menu test relies
        // on.
        String json = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/device?method=register&clienttype=111&channel=airdisk&device_type=" + OkHttpUtils.device_type + "&device_addr=" + mac);
        return JSON.parseObject(json).getString("device_id");
    }

    private List<BaiduNetdiskFile> list(String dir) {
        // dir must come URL-encoded, as %2Fdocs for /docs; order=name sets the order the folder
        // test checks.
        String json = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/file?method=list&clienttype=111&channel=airdisk&access_token="
                + OkHttpUtils.access_token + "&dir=" + dir + "&order=name&device_id=" + OkHttpUtils.device_id);
        // The list array is turned back into JSON text so fastjson can bind it to BaiduNetdiskFile
        // objects.
        return JSONObject.parseArray(JSON.parseObject(json).getJSONArray("list").toJSONString(), BaiduNetdiskFile.class);
    }

    /** The transfer tasks of one type (1 upload, 2 download) the server holds for the device. */
    private static List<TaskList> tasks(int type) {
        String json = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=progress&clienttype=111&channel=airdisk&access_token="
                + OkHttpUtils.access_token + "&type=" + type + "&device_id=" + OkHttpUtils.device_id);
        return JSONObject.parseArray(JSON.parseObject(json).getJSONArray("list").toJSONString(), TaskList.class);
    }

    /** Asks the server to download the cloud file to the device's disk; gives its answer. */
    private static JSONObject download(long fsId) {
        Map<String, String> form = new HashMap<>();
        form.put("access_token", OkHttpUtils.access_token);
        form.put("clienttype", OkHttpUtils.clienttype);
        form.put("channel", OkHttpUtils.channel);
        form.put("device_id", OkHttpUtils.device_id);
        form.put("type", "2");
        // fs_ids is sent as JSON array text, so fs_id 42 becomes [42].
        form.put("fs_ids", "[" + fsId + "]");
        return JSON.parseObject(OkHttpUtils.postSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=download", form));
    }

    /** Opens a netdisk screen of the signed-in device, as the cloud screen does. */
    private <T extends Activity> T open(Class<T> screen) throws IOException {
        // The device is hosted and its SDK given the current token before the screen is built and
        // set up.
        phone.host("");
        DMSdk.getInstance().setBaiduNetDiskAccessToken(OkHttpUtils.access_token);
        // The built screen is added to phone.running, and the one at the top is returned cast to
        // the requested type.
        phone.running.add(Robolectric.buildActivity(screen).setup());
        return screen.cast(phone.top());
    }

    @Test
    public void listsACloudFolder() throws IOException {
        new File(cloud, "docs/old").mkdirs();
        Files.write(new File(cloud, "docs/b.mp3").toPath(), new byte[3]);
        Files.write(new File(cloud, "docs/a.txt").toPath(), new byte[5]);

        List<BaiduNetdiskFile> files = list("%2Fdocs");
        assertEquals(3, files.size());
        // The folder comes first, then the files by name, a.txt before b.mp3.
        assertEquals("old", files.get(0).getServer_filename());
        assertEquals("1", files.get(0).getIsdir());
        assertEquals("/docs/a.txt", files.get(1).getPath());
        assertEquals("4", files.get(1).getCategory());
        assertEquals(5, files.get(1).getSize());
        assertEquals("2", files.get(2).getCategory());
    }

    @Test
    public void downloadTaskPutsTheFileOnTheDisk() throws Exception {
        byte[] movie = new byte[300 * 1024];
        // One nonzero byte at offset 1234 makes the content check catch a file of the right length
        // filled with zeros.
        movie[1234] = 7;
        Files.write(new File(cloud, "movie.mp4").toPath(), movie);
        long fsId = list("%2F").get(0).getFs_id();

        assertEquals(1, (int) download(fsId).getInteger("succ_count"));

        TaskList task = null;
        // Polls at most 100 times, 50 ms apart, about five seconds, until the first download
        // task's status is "5"; the asserts after the loop fail the test if it never gets there.
        for (int i = 0; i < 100 && (task == null || !"5".equals(task.getStatus())); i++) {
            Thread.sleep(50);
            task = tasks(2).get(0);
        }
        assertEquals("5", task.getStatus());
        assertEquals(movie.length, task.getCurrent_size());
        // The file must land under BaiduNetdisk in the disk folder, all 307200 bytes equal to the
        // cloud copy.
        assertArrayEquals(movie, Files.readAllBytes(new File(System.getProperty("nas.disk"), "BaiduNetdisk/movie.mp4").toPath()));
    }

    @Test
    public void sideMenuRegistersTheConnectedDeviceByItsMac() throws Exception {
        phone.host("");
        DMSdk.getInstance().setBaiduNetDiskEnabled(1);
        phone.launch();
        MainActivity main = phone.home();
        main.findViewById(R.id.iv_slider_menu).performClick();
        // The menu entry is clicked only after the slide-in menu shows it.
        phone.waitUntil(() -> main.findViewById(R.id.rlyt_layout_menu_baidupan).isShown());
        main.findViewById(R.id.rlyt_layout_menu_baidupan).performClick();

        // not bound yet: the sign-in page
        phone.waitFor(OauthActivity.class);
        // Registering ShadowDMSdk.MAC again must give the id the app stored, showing the app
        // registered with the connected device's MAC.
        assertEquals(register(ShadowDMSdk.MAC), OkHttpUtils.device_id);
    }

    @Test
    public void uploadsADiskFileToTheCloudAndKeepsTheSelectionWhenRefused() throws Exception {
        // A 7-byte file written straight into the disk folder appears as a row of the local disk
        // screen, and the long click selects it.
        Files.write(new File(System.getProperty("nas.disk"), "notes.txt").toPath(), new byte[7]);
        LocalDiskActivity local = open(LocalDiskActivity.class);
        phone.waitForView(local, "notes.txt").performLongClick();

        // the server refuses the task: a failure toast, the selection and the screen stay
        String token = OkHttpUtils.access_token;
        OkHttpUtils.access_token = "expired";
        local.findViewById(R.id.btn_upload_baidu).performClick();
        phone.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(local.getString(R.string.DM_SetUI_Failed_Operation), ShadowToast.getTextOfLatestToast());
        assertFalse(local.isFinishing());
        assertTrue(local.findViewById(R.id.bottom_up_bar).isShown());

        OkHttpUtils.access_token = token;
        local.findViewById(R.id.btn_upload_baidu).performClick();
        // With the real token the task is accepted and the screen closes itself.
        phone.waitUntil(local::isFinishing);
        assertEquals(local.getString(R.string.DM_Upload_To_Baidu_Add_Task_Ok), ShadowToast.getTextOfLatestToast());
        List<TaskList> uploads = tasks(1);
        assertEquals(1, uploads.size());
        assertEquals("notes.txt", uploads.get(0).getName());
    }

    @Test
    public void deletingTransferTasksTellsWhetherTheServerDeletedThem() throws Exception {
        Files.write(new File(cloud, "movie.mp4").toPath(), new byte[1024]);
        download(list("%2F").get(0).getFs_id());
        TaskListActivity screen = open(TaskListActivity.class);
        String token = OkHttpUtils.access_token;

        // Each round waits for the task row, selects it by long press and deletes it: first with
        // an expired token, expecting the failure toast and the task kept for the next round, then
        // with the real token, expecting the OK toast.
        for (int answer : new int[]{R.string.DM_SetUI_Failed_Operation, R.string.DM_Netdisk_Task_Multiselect_Delete_OK}) {
            ListView list = screen.findViewById(R.id.list);
            phone.waitUntil(() -> AppLauncher.find(list, "movie.mp4") != null);
            longPress(list, AppLauncher.find(list, "movie.mp4")); // enters edit mode; the release selects the row
            // The title counts the selected rows and must show one.
            assertEquals("已选1", TaskListActivity.tvTitle.getText().toString());
            OkHttpUtils.access_token = answer == R.string.DM_SetUI_Failed_Operation ? "expired" : token;
            screen.findViewById(R.id.btn_delect_baidu).performClick();
            // The delete asks for confirmation, answered by pressing the dialog button with this
            // text.
            phone.tapDialog(screen.getString(R.string.DM_Update_Sure));
            phone.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(screen.getString(answer), ShadowToast.getTextOfLatestToast());
            // Resetting the toast record makes the next round's waitUntil wait for a new toast
            // rather than see this one.
            ShadowToast.reset();
            OkHttpUtils.access_token = token;
        }
        assertEquals(0, tasks(2).size());
    }

    /** Holds a finger on the row past the long-press timeout, then lifts it. */
    private static void longPress(ListView list, View inRow) {
        // Climbs from the found view up to the list's direct child, the row, whose bounds are in
        // the list's coordinates.
        while (inRow.getParent() != list) {
            inRow = (View) inRow.getParent();
        }
        float x = inRow.getLeft() + inRow.getWidth() / 2f, y = inRow.getTop() + inRow.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper past the long-press timeout plus 200 ms fires the pending
        // long-press callback while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
