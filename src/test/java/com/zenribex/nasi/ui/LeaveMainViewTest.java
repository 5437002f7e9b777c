/*
 * Runs the app on a simulated phone with AppLauncher, starting each test from the connected
 * device's home view, and leaves that view by five routes: the side-menu rescan, a lost Wi-Fi
 * connection, switching device, restarting the disk and a firmware update. Every route must end on
 * the connect screen, checked by assertConnectScreen. The last three routes then reconnect and
 * reopen the more-settings screen, which shows the app works again after leaving. The helpers
 * chain: openMoreSettings goes through openSettings, which goes through the side menu, so each
 * starts from the home view that setUp stores in main.
 */
package com.zenribex.nasi.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zenribex.nasi.R;
import com.zenribex.nasi.host.AppLauncher;
import com.zenribex.nasi.host.ShadowDMSdk;
import com.zenribex.nasi.setting.MoreSettingActivity;
import com.zenribex.nasi.setting.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each way the app leaves the connected device's main view goes back to the connect screen with no
 * home tiles over it; the restart, the switch and the firmware update then reconnect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaveMainViewTest {
    /**
     * Gives the firmware test a fresh folder to offer firmware from; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final AppLauncher phone = new AppLauncher();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The host is set up before launch, and home() is read only after launch, so main is the
        // activity that every test and helper drives.
        phone.host("");
        phone.launch();
        main = phone.home();
    }

    @After
    public void tearDown() {
        phone.tearDown();
        // System properties outlive each test's sandbox within the JVM, so they are cleared here
        // for the next test.
        System.clearProperty("nas.firmware");
        System.clearProperty("nas.firmware.version");
    }

    /** The connect screen shows, and no tile screen is left over it. */
    private void assertConnectScreen() throws InterruptedException {
        // The fragment switch happens asynchronously, so the first fragment is waited for; the
        // guide fragment must be gone entirely, not merely hidden.
        phone.waitUntil(() -> main.mFragments[MainActivity.FIRST].isVisible());
        assertFalse(main.mFragments[MainActivity.SECOND].isVisible());
        assertNull(main.findFragment(MainGuideFragment.class));
    }

    /** Taps the button of the dialog shown once it comes. */
    private void tapDialog(int button) throws InterruptedException {
        // Takes a string resource id rather than the text, so the button label matches whatever
        // the app's resources give.
        phone.tapDialog(main.getString(button));
    }

    private SettingsActivity openSettings() throws InterruptedException {
        // The side menu has to be open before its settings row can be clicked.
        main.findViewById(R.id.iv_slider_menu).performClick();
        main.findViewById(R.id.rlyt_layout_menu_setting).performClick();
        return phone.waitFor(SettingsActivity.class);
    }

    private MoreSettingActivity openMoreSettings() throws InterruptedException {
        openSettings().findViewById(R.id.sett_more_layout).performClick();
        return phone.waitFor(MoreSettingActivity.class);
    }

    @Test
    public void rescanFromTheSideMenu() throws Exception {
        main.findViewById(R.id.iv_slider_menu).performClick();
        main.findViewById(R.id.iv_icon).performClick();
        // Clicking the menu icon asks for confirmation first; the confirming button starts the
        // rescan.
        tapDialog(R.string.DM_Control_Definite);
        assertConnectScreen();
    }

    @Test
    public void wifiLost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        // Marks the disconnected Wi-Fi as the active network, so code that queries
        // ConnectivityManager also sees no connection, not only the broadcast's extra.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lost);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
        assertConnectScreen();
    }

    @Test
    public void switchDevice() throws Exception {
        openMoreSettings().findViewById(R.id.more_switch_device_layout).performClick();
        tapDialog(R.string.DM_Settings_More_Switch_Device_OK);
        assertConnectScreen();
        // Reconnects by tapping the device entry shown on the connect screen; home() then waits
        // for the main view again.
        phone.waitForView(main, "NAS-Disk").performClick();
        phone.home();
        openMoreSettings();
    }

    @Test
    public void restartTheDisk() throws Exception {
        openMoreSettings().findViewById(R.id.rlty_restart_hdd).performClick();
        tapDialog(R.string.DM_Settings_Device_Settings_Manager_Devices_Reboot);
        assertConnectScreen();
        phone.home();
        openMoreSettings();
    }

    @Test
    public void firmwareUpdateFromSettings() throws Exception {
        // The firmware offer has to exist before settings opens, so the update row has something
        // to offer.
        ShadowDMSdk.offerFirmware(tmp.getRoot());
        openSettings().findViewById(R.id.sett_fw_update).performClick();
        // Three dialogs come in this order, and each is tapped once it shows.
        tapDialog(R.string.DM_Control_Definite);
        tapDialog(R.string.DM_setting_getotaupgrede_yes);
        tapDialog(R.string.DM_Control_Definite);
        assertConnectScreen();
        phone.home();
        openMoreSettings();
    }
}
