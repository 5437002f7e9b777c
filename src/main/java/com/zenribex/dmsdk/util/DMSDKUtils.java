/*
 * Process-wide helpers: the uid counter behind Request, the Wi-Fi broadcast address worked out
 * from DHCP data, and Android version checks.
 */
package com.zenribex.dmsdk.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class DMSDKUtils {

    private static final AtomicInteger sUid = new AtomicInteger(0);

    /**
     * 生成请求的唯一标志
     */
    public static int generateUid() {
        return sUid.incrementAndGet();
    }

    /**
     * 当前Wi-Fi网络的广播地址，由DHCP信息中的IP和子网掩码算出。
     * @throws IOException 没有DHCP信息时
     */
    public static String getBroadcastAddress(Context context) throws IOException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null) {
            throw new IOException("no dhcp info");
        }
        // DhcpInfo holds the addresses little-endian: the first octet is the lowest byte.
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Byte k is taken from bit k*8 upward, so the lowest byte becomes the first octet,
            // matching the byte order noted above.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads).getHostAddress();
    }

    public static boolean isKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
