/*
 * Runs the app from its launcher entry through AppLauncher and checks where each startup path
 * ends. The covered paths are a normal connect, a wrong device password, a firmware update in
 * progress, a forced firmware update and a disk attached to a PC. Each test sets system properties
 * and calls host() before launch(), then waits for the activity or view that path must reach.
 * tearDown clears all those properties and tears down the launcher so each test starts from a
 * fresh app.
 */
package com.zenribex.nasi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.host.AppLauncher;
import com.zenribex.nasi.host.ShadowDMSdk;
import com.zenribex.nasi.view.GlobalPasswordDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as the phone's launcher runs it: splash, scan, connect to the NAS stand-in, home
 * tiles (the splash only hands on when its fade is drawn, hence native graphics), and the device
 * states met on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One launcher per test instance. JUnit builds a new instance for every test, so no running
     * activities are shared between tests.
     */
    private final AppLauncher phone = new AppLauncher();

    @After
    public void tearDown() {
        // Every property any test here sets is cleared whether or not this test set it, so none
        // leaks into the next test.
        System.clearProperty("nas.firmware.updating");
        System.clearProperty("nas.disk.pc");
        System.clearProperty("nas.firmware");
        System.clearProperty("nas.firmware.version");
        System.clearProperty("nas.firmware.force");
        phone.tearDown();
    }

    @Test
    public void startsFromTheSplashToTheConnectedDevicesHomeTiles() throws Exception {
        phone.host("");
        assertTrue(phone.launch() instanceof WelcomeActivity);

        MainActivity main = phone.home();

        assertEquals("NAS-Disk", BaseValue.DeviceName);
        assertEquals("NAS-Disk", AppLauncher.text(main.findViewById(R.id.device_ssid)));
        // The storage line is filled in after the home screen appears, so this polls until it
        // contains " / " rather than asserting once.
        phone.waitUntil(() -> AppLauncher.text(main.findViewById(R.id.device_storage_info)).contains(" / "));
    }

    @Test
    public void refusesAWrongDevicePassword() throws Exception {
        phone.host("rightpass1");
        phone.launch();

        GlobalPasswordDialog dialog = phone.waitFor(GlobalPasswordDialog.class);
        phone.typePassword(dialog, "wrongpass1");
        dialog.findViewById(R.id.dialog_ok_two).performClick();
        // The error note appears only after the login answer comes back, so the test waits for it
        // to be shown.
        phone.waitUntil(() -> dialog.findViewById(R.id.tv_errornote).isShown());

        assertEquals(dialog.getString(R.string.DM_SetUI_Connect_Error_Authenticating),
                AppLauncher.text(dialog.findViewById(R.id.tv_errornote)));
        // The dialog must stay on top and open so the user can retry, and BaseValue.Host is still
        // empty, so no host was recorded.
        assertTrue(phone.top() == dialog && !dialog.isFinishing());
        assertEquals("", BaseValue.Host);
    }

    @Test
    public void waitsOutAFirmwareUpdateOnConnectAndConnectsAfterIt() throws Exception {
        System.setProperty("nas.firmware.updating", "15");
        phone.host("");
        phone.launch();

        phone.waitFor(FWOTAUpdateStatusActivity.class);
        phone.home();
        // After the status screen, the home screen is reached and the host is the device's IP, so
        // the connect finished once the update was over.
        assertEquals(ShadowDMSdk.IP, BaseValue.Host);
    }

    @Test
    public void aForcedFirmwareUpdateOnConnectLeavesTheDeviceListUsable() throws Exception {
        ShadowDMSdk.offerFirmware(tmp.getRoot());
        System.setProperty("nas.firmware.force", "true");
        phone.host("");
        phone.launch();

        phone.waitFor(FWOTAFocusUpdateActivity.class);
        // The test assumes the first entry in phone.running is the MainActivity; the cast fails if
        // another activity is first.
        MainActivity main = (MainActivity) phone.running.get(0).get();
        ConnectFragment connect = (ConnectFragment) main.mFragments[MainActivity.FIRST];
        // With the forced update screen on top, the connect fragment underneath reports a failed
        // connect rather than a connected device.
        assertEquals(main.getString(R.string.DM_SetUI_Connect_Failed),
                AppLauncher.text(connect.getView().findViewById(R.id.tv_select_device)));
    }

    @Test
    public void fileListOpensTheMountPcScreenWhileTheDiskIsOnAPc() throws Exception {
        System.setProperty("nas.disk.pc", "true");
        phone.host("");
        phone.launch();

        // The disk's root list, loaded on connect, finds the disk on the PC.
        MountPcActivity pc = phone.waitFor(MountPcActivity.class);
        assertEquals(pc.getString(R.string.DM_MDNS_Disk_Connect_PC_2), AppLauncher.text(pc.findViewById(R.id.tv_mount_pc)));
    }
}
