/*
 * Starts the whole app through AppLauncher, opens the side menu, taps its network row and checks
 * the uplink screen that opens. Which screen appears depends on device state set before launch:
 * the "nas.wired" property selects the wired page, while a joined remote AP leads to the WiFi
 * internet settings. The WiFi test runs two flows on one screen, forgetting the joined AP and then
 * joining it with a wrong password. tearDown clears the property and the launcher so neither
 * carries into the next test.
 */
package com.dm.xunlei.udisk.wificonnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.zenribex.nasi.host.AppLauncher;
import com.zenribex.nasi.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device's uplink screens, opened from the side menu's network row of the app the launcher starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UplinkScreensTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own launcher.
     */
    private final AppLauncher phone = new AppLauncher();

    @After
    public void tearDown() {
        // Cleared here because only the wired test sets it, and a leftover value would send the
        // next launch to the wired page.
        System.clearProperty("nas.wired");
        phone.tearDown();
    }

    /** Starts the app and taps the side menu's network row once it shows the uplink status view. */
    private void openNetworkRow(int status) throws InterruptedException {
        // The menu row is tapped only after the given status view is shown. That view differs by
        // uplink: iv_wired_statu for wired and tv_layout_menu_network_status for WiFi, so the wait
        // also confirms which uplink the app detected.
        phone.launch();
        MainActivity main = phone.home();
        main.findViewById(R.id.iv_slider_menu).performClick();
        phone.waitUntil(() -> main.findViewById(status).isShown());
        main.findViewById(R.id.rlyt_layout_menu_network).performClick();
    }

    @Test
    public void wiredPageShowsTheDevicesWiredAddresses() throws Exception {
        // Comma-separated IP, gateway and MAC, in the order the three wired fields are asserted
        // below.
        System.setProperty("nas.wired", "192.168.8.20,192.168.8.1,02:4E:41:53:00:02");
        phone.host("");
        openNetworkRow(R.id.iv_wired_statu);

        WiredSettingActivity wired = phone.waitFor(WiredSettingActivity.class);
        // Waiting on the IP covers the page filling in after it opens; once the IP is there the
        // gateway and MAC are read directly.
        phone.waitUntil(() -> AppLauncher.text(wired.findViewById(R.id.tv_wired_ip)).equals("192.168.8.20"));
        assertEquals("192.168.8.1", AppLauncher.text(wired.findViewById(R.id.tv_wired_gateway)));
        assertEquals("02:4E:41:53:00:02", AppLauncher.text(wired.findViewById(R.id.tv_wired_mac)));
    }

    /**
     * Returns the index of the first DMAP whose SSID matches, or -1. The null-adapter check lets
     * it be polled before the list has loaded.
     */
    private static int row(ListView list, String ssid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object ap = list.getAdapter().getItem(i);
            if (ap instanceof DMAP && ssid.equals(((DMAP) ap).getSsid())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void forgetsTheJoinedApAndRefusesAWrongPassword() throws Exception {
        phone.host("");
        // The device joined HomeNet before the app started.
        DMRemoteAP home = new DMRemoteAP();
        home.setSsid("HomeNet");
        home.setPassword("homenet12");
        // Set before launch so the settings screen opens with HomeNet already shown as the joined
        // network.
        DMSdk.getInstance().setDeviceRemoteAP(home);
        // Both location permissions are granted before launch, so the settings screen starts with
        // them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        openNetworkRow(R.id.tv_layout_menu_network_status);

        UDiskWiFiInternetSettingsActivity settings = phone.waitFor(UDiskWiFiInternetSettingsActivity.class);
        View joined = settings.findViewById(R.id.rlyt_wifi_connected_name);
        phone.waitUntil(joined::isShown);
        // Tapping the joined row opens a confirmation dialog; dialog_ok_two confirms forgetting
        // the network.
        joined.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_two).performClick();
        ListView list = settings.findViewById(R.id.lvWiFiList);
        // Once forgotten, HomeNet shows up as a plain entry in the list of available networks.
        phone.waitUntil(() -> row(list, "HomeNet") >= 0);
        assertEquals(settings.getString(R.string.DM_SetUI_Success_Operation), ShadowToast.getTextOfLatestToast());

        // Tapping the HomeNet entry opens the password dialog used to join it.
        list.performItemClick(null, row(list, "HomeNet"), 0);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditTextButtonView) password.findViewById(R.id.etbv_dialog_password)).setContentText("wrongpass1");
        password.findViewById(R.id.dialog_ok_two).performClick();
        // The device joined HomeNet with "homenet12", so "wrongpass1" must end in the failure
        // toast. The join finishes later, so the toast is polled.
        phone.waitUntil(() -> settings.getString(R.string.DM_SetUI_Failed_Operation).equals(ShadowToast.getTextOfLatestToast()));
    }
}
