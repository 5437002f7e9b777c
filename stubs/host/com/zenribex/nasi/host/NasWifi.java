// Stand-in for the phone's Wi-Fi as the host shows it: Robolectric's WifiManager is seeded with the
// NAS device's access point, so scans find it and the phone is joined to it.
package com.zenribex.nasi.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

public class NasWifi {

    public static void seed(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String caps = "NONE".equals(ShadowDMSdk.encrypt) ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ShadowDMSdk.ssid, ShadowDMSdk.MAC, caps, -45, 2437)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ShadowDMSdk.ssid);
        shadowOf(info).setBSSID(ShadowDMSdk.MAC);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1, first octet in the lowest byte
        dhcp.netmask = 0x000000FF;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }
}
