/*
 * Builds WifiAPData from hand-made ScanResults and checks the security type read from the
 * capabilities string. It then joins and forgets networks through WiFiConnectManage, checking the
 * configurations saved in the test WifiManager.
 */
package com.dm.NetWork.WiFi.VO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.dm.NetWork.WiFi.Service.Connect.WiFiConnectManage;
import com.dm.NetWork.WiFi.Utils.WiFiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiAPDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only SSID and capabilities vary; BSSID and the -50 level are fixed.
     */
    private WifiAPData ap(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "84:5d:d7:00:00:01";
        result.capabilities = capabilities;
        result.level = -50;
        return new WifiAPData(context, result);
    }

    /**
     * Saved SSIDs are stored in quotes, so "Home" is matched as "\"Home\""; null when not saved.
     */
    private WifiConfiguration saved(String ssid) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) return config;
        }
        return null;
    }

    @Test
    public void securityTypeComesFromTheCapabilities() {
        // Expected mapping: WPA2-PSK gives 2, WEP 1, WPA2-EAP 3, and no security 0.
        assertEquals(2, ap("a", "[WPA2-PSK-CCMP][ESS]").getSecuritytype());
        assertEquals(1, ap("a", "[WEP][ESS]").getSecuritytype());
        assertEquals(3, ap("a", "[WPA2-EAP-CCMP][ESS]").getSecuritytype());
        WifiAPData open = ap("a", "[ESS]");
        assertEquals(0, open.getSecuritytype());
        assertFalse(open.getSecurity());
    }

    @Test
    public void joinsWithTheKeyOfItsTypeAndForgets() {
        WiFiConnectManage manage = new WiFiConnectManage(context);
        WifiAPData home = ap("Home", "[WPA2-PSK-CCMP][ESS]");
        // A secured network without a password fails the check, and the join is refused.
        assertFalse(WiFiUtils.checkWiFiAPDataPassword(home));
        assertFalse(manage.connectToAP1(home));
        home.setPassword("secret99");
        assertTrue(manage.connectToAP1(home));
        // The key is saved quoted, as a passphrase.
        assertEquals("\"secret99\"", saved("Home").preSharedKey);
        // An open network joins without a password and is saved with key management NONE.
        assertTrue(manage.connectToAP1(ap("Cafe", "[ESS]")));
        assertTrue(saved("Cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // A fresh object for the same SSID counts as remembered because its configuration was
        // saved above; forgetting removes it.
        WifiAPData again = ap("Home", "[WPA2-PSK-CCMP][ESS]");
        assertTrue(again.getRemember());
        assertTrue(manage.forgetAp(again));
        assertNull(saved("Home"));
    }
}
