// Stand-in for the phone's launcher and system: starts the app under Robolectric as a phone would,
// with the NAS device and the outside servers on this machine. It starts the manifest's application
// and LAUNCHER activity, runs the main looper with the clock going, starts the activities and
// services the app asks for, and, as the user, taps the device found and types its password
// (system property "nas.password", none by default). Each screen shown is printed with its visible
// texts and saved as a PNG under target/screens (property "nas.screens").
// Run: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
package com.zenribex.nasi.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.minolix.aodplayer.MusicService;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.ui.MainActivity;
import com.zenribex.nasi.view.GlobalPasswordDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    public final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private Application app;
    private int shots;

    static {
        try {
            BaiduServer.start();
            UpgradeServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        String password = System.getProperty("nas.password", "");
        host(password);
        launch();
        show();
        MainActivity main = waitFor(MainActivity.class);
        // The app connects by itself when the scan finds a single device, at times before the list
        // is drawn; otherwise the user taps it.
        waitUntil(() -> find(main.getWindow().getDecorView(), ShadowDMSdk.ssid) != null || homeShown(main));
        show();
        View row = homeShown(main) ? null : waitForView(main, ShadowDMSdk.ssid);
        if (row != null && row.isEnabled()) {
            System.out.println("[tap " + ShadowDMSdk.ssid + "]");
            row.performClick();
        }
        if (!password.isEmpty()) {
            GlobalPasswordDialog dialog = waitFor(GlobalPasswordDialog.class);
            show();
            typePassword(dialog, password);
            show();
            dialog.findViewById(R.id.dialog_ok_two).performClick();
        }
        home();
        show();
        main.findViewById(R.id.iv_slider_menu).performClick();
        waitUntil(() -> text(main.findViewById(R.id.device_ssid)).equals(ShadowDMSdk.ssid));
        show();
    }

    @After
    public void tearDown() {
        for (int i = running.size() - 1; i >= 0; i--) {
            running.get(i).pause().stop().destroy();
        }
        ShadowDMSdk.reset();
    }

    /**
     * The phone and the device before the app starts: a disk with a few files, the device's Wi-Fi
     * joined, the device password set, storage permissions granted, the app's bound services ready.
     */
    public void host(String devicePassword) throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowDMSdk.reset();
        ShadowDMSdk.password = devicePassword;
        // Remote access is on: the device is known to the vendor cloud by its P2P id.
        CloudServer.start();
        CloudServer.register(ShadowDMSdk.P2P_ID, ShadowDMSdk.MAC, ShadowDMSdk.ssid, ShadowDMSdk.MODEL, devicePassword);
        File disk = NasDisk.disk();
        for (String name : new String[]{"Documents/readme.txt", "Music/song.mp3", "Photos/beach.jpg"}) {
            File f = new File(disk, name);
            f.getParentFile().mkdirs();
            if (!f.exists()) {
                try (FileWriter w = new FileWriter(f)) {
                    w.write(name);
                }
            }
        }
        NasWifi.seed(app);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        for (Class<? extends Service> cls : new Class[]{FileOperationService.class, MusicService.class}) {
            Service s = service(cls);
            // These services are created and bound here before the app runs, whereas Android
            // creates a bound service only when a client first binds it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), s.onBind(new Intent(app, cls)));
        }
    }

    private Service service(Class<?> cls) {
        return services.computeIfAbsent(cls, c -> Robolectric.buildService((Class<? extends Service>) c).create().get());
    }

    /** Starts the manifest's LAUNCHER activity, as the phone's launcher does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        running.add(Robolectric.buildActivity(componentClass(intent), intent).setup());
        return top();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> componentClass(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return running.get(running.size() - 1).get();
    }

    /**
     * One tick of the phone: 100 ms of the main looper, the top screen drawn (which runs its view
     * animations), then the activities and services the app started are started, finished ones
     * closed.
     */
    public void tick() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        draw(top()).recycle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                // Each start request reaches onStartCommand with flags 0 and startId 1, on the one
                // instance made at first use, unlike Android, which gives every start request a
                // new startId.
                service(componentClass(intent)).onStartCommand(intent, 0, 1);
            }
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent with no component is printed and dropped, unlike Android, which resolves
            // an implicit intent against the manifest's intent filters.
            if (intent.getComponent() == null) {
                System.out.println("[not started: " + intent + "]");
                continue;
            }
            Class<? extends Activity> cls = componentClass(intent);
            ActivityController<? extends Activity> same = null;
            for (ActivityController<? extends Activity> c : running) {
                same = c.get().getClass() == cls ? c : same;
            }
            // Any running activity of the same class gets the intent through newIntent, and no new
            // instance starts, whatever its launch mode. Android instead creates a new instance
            // for a standard-mode activity unless an intent flag says otherwise. Activities above
            // it are finished only for singleTask.
            if (same != null) {
                // A singleTask activity comes to the front: the activities above it close.
                for (int i = running.indexOf(same) + 1; i < running.size() && singleTask(cls); i++) {
                    running.get(i).get().finish();
                }
                same.newIntent(intent);
            } else {
                // The old top activity is only paused, unlike Android, which also stops an
                // activity once an opaque one covers it.
                running.get(running.size() - 1).pause();
                running.add(Robolectric.buildActivity(cls, intent).setup());
            }
        }
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = running.get(i);
            if (c.get().isFinishing()) {
                running.remove(i);
                if (i == running.size()) {
                    c.pause();
                    if (i > 0) {
                        running.get(i - 1).resume();
                    }
                }
                c.stop().destroy();
            }
        }
    }

    private boolean singleTask(Class<?> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            tick();
        }
        if (!done.getAsBoolean()) {
            show();
            throw new AssertionError("the screen did not come");
        }
    }

    public <T extends Activity> T waitFor(Class<T> cls) throws InterruptedException {
        waitUntil(() -> cls.isInstance(top()));
        return cls.cast(top());
    }

    /** Waits until MainActivity is on top showing the connected device's home tiles, and gives it. */
    public MainActivity home() throws InterruptedException {
        MainActivity main = waitFor(MainActivity.class);
        waitUntil(() -> top() == main && homeShown(main));
        return main;
    }

    private static boolean homeShown(MainActivity main) {
        View tiles = main.findViewById(R.id.iv_catalog_entrance);
        return tiles != null && tiles.isShown();
    }

    /** Waits until the activity shows the text and gives its tappable view. */
    public View waitForView(Activity activity, String text) throws InterruptedException {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View v = found[0];
        while (!v.isClickable() && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the button with this text on the dialog shown, once it comes. */
    public void tapDialog(String text) throws InterruptedException {
        View[] found = new View[1];
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        found[0].performClick();
    }

    public static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(text(v))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(View v) {
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** Types the password into the password prompt, as the user does. */
    public void typePassword(GlobalPasswordDialog dialog, String password) throws InterruptedException {
        ((EditTextButtonView) dialog.findViewById(R.id.etbv_dialog_password)).setContentText(password);
        tick();
    }

    /** Prints the top screen (and a dialog over it) with its visible texts and saves it as a PNG. */
    public void show() {
        Activity a = top();
        Dialog d = ShadowDialog.getLatestDialog();
        View screen = d != null && d.isShowing() && d.getOwnerActivity() == a ? d.getWindow().getDecorView() : null;
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        if (screen != null) {
            texts.add("[dialog]");
            texts(screen, texts);
        }
        File png = new File(System.getProperty("nas.screens", "target/screens"),
                String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap b = draw(screen != null ? screen : a.getWindow().getDecorView());
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            b.recycle();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println(a.getClass().getName() + " " + texts + "\n  -> " + png.getAbsolutePath());
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (!text(v).trim().isEmpty() && !(((TextView) v).getTransformationMethod() instanceof PasswordTransformationMethod)) {
            out.add(text(v).trim());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static Bitmap draw(Activity a) {
        return draw(a.getWindow().getDecorView());
    }

    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
