/*
 * Static helpers that read the phone's Wi-Fi details from WifiManager and ConnectivityManager,
 * check Internet reach with a shell ping, and tell whether the current access point is a device.
 * The getters wrap their lookup in a catch-all and return null on any failure, so callers must
 * handle null. The Wi-Fi state checks have no such catch and let exceptions through.
 * isConnectedAirDevice chains isWiFiOpen, getGatewayMacAddress, compareFlag and WiFiUtils' connect
 * state.
 */
package com.dm.NetWork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.dm.NetWork.WiFi.Service.Connect.MatchDeviceDefault;
import com.dm.NetWork.WiFi.Utils.WiFiUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetWorkUtils {

    //获取本机mac地址
    public static String getLocalMacAddress(Context context) {
        WifiInfo info = null;
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
            info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static String getLocalIpAddress(Context context) {
        DhcpInfo dhcpinfo = null;
        String ip = null;
        try {
            WifiManager wifi = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
            dhcpinfo = wifi.getDhcpInfo();
            ip = Formatter.formatIpAddress(dhcpinfo.ipAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取网关mac地址
     */
    public static String getGatewayMacAddress(Context context) {
        WifiInfo info = null;
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
            info = wifi.getConnectionInfo();
            // The BSSID is the MAC of the access point the phone is joined to, which is what
            // compareFlag matches against.
            mac = info.getBSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;

    }

    /**
     * 获取网关ip地址
     */
    public static String getGatewayIpAddress(Context context) {
        DhcpInfo dhcpinfo = null;
        String ip = null;
        try {
            WifiManager wifi = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
            dhcpinfo = wifi.getDhcpInfo();
            // Same little-endian decoding as getLocalIpAddress, applied to the DHCP gateway field.
            ip = Formatter.formatIpAddress(dhcpinfo.gateway);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取网关 ssid名称
     */
    public static String getGatewaySSID(Context context) {
        WifiInfo info = null;
        String ssid = null;
        try {
            WifiManager wifi = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
            info = wifi.getConnectionInfo();
            ssid = info.getSSID();
            // Android wraps a UTF-8 SSID in double quotes, so "\"Home\"" becomes "Home"; callers
            // such as CheckIntenetTask compare against the bare name.
            ssid = ssid.replace("\"", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }


    //获取子网区域
    public static String getNetmask(Context context) {
        DhcpInfo dhcpinfo = null;
        String netmask = null;
        try {
            WifiManager wifi = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
            dhcpinfo = wifi.getDhcpInfo();
            netmask = Formatter.formatIpAddress(dhcpinfo.netmask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netmask;
    }

    //判断设备是否打开了Wifi
    public static boolean isWiFiOpen(Context context) {
        WifiManager wifi = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
        return wifi.isWifiEnabled();
    }

    //判断设备当前是否已经连接Wifi
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // A null state counts as not connected; any state other than CONNECTED, such as
        // CONNECTING, also gives false.
        if (wifi == null)
            return false;
        if (wifi == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the raw state so callers can tell CONNECTING or DISCONNECTED apart, unlike
     * isWiFiConnected.
     */
    public static NetworkInfo.State getCurWiFiState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        return wifi;
    }

    public static boolean isConnectToInternet(){
        // Goes through the system ping binary, so the call blocks up to about 5 s and should not
        // run on the UI thread.
        return pingIpAddr("www.baidu.com");
    }

    /**
     * IP 是否连接
     */
    private static boolean pingHost(String host) {
        // Unknown host, I/O failure or no reply within 5000 ms all give false.
        try {
            InetAddress address = InetAddress.getByName(host);
            // timeOut 超时时长
            return address.isReachable(5000);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Ping远程服务器
     */
    private static final boolean pingIpAddr(String ipAddr) {
        // Sends one packet with a 5-second deadline via -w. Blocks the caller until ping exits,
        // and exit code 0 means a reply came back.
        final String command = "ping -c 1 -w " + 5 + " " + ipAddr;
        try {
            final Process ping = Runtime.getRuntime().exec(command);
            //获取ping的结果
            final int result = ping.waitFor();
            return (result == 0);
        } catch (IOException | InterruptedException e) {

        }
        // A failure to start the process or an interrupt while waiting also yields false, with no
        // error passed on.
        return false;
    }

    /**
     * 判断当前是否连接 目的ap【flag】
     */
    public static boolean isConnectedAirDevice(Context con){
        // Only goes on when Wi-Fi is reported enabled. Otherwise, and whenever a step fails to
        // match, it returns false.
        if (NetWorkUtils.isWiFiOpen(con)) {
            // A null BSSID (lookup failed) falls through to the final false.
            String mac = NetWorkUtils.getGatewayMacAddress(con);
            if (mac != null) {
                if (NetWorkUtils.compareFlag(mac)) {
                    // A MAC match alone is not enough; WiFiUtils must also report the link as
                    // CONNECTED.
                    WiFiUtils.WiFiConnectState mWiFiConnectState = WiFiUtils.getWiFiConnectState(con);
                    if (mWiFiConnectState == WiFiUtils.WiFiConnectState.CONNECTED) {
                        return true;
                    }
                }else{
                    return false;
                }
            }
        }else{
            return false;
        }
        return false;
    }
    /**
     * 比较匹配mac地址
     */
    public static boolean compareFlag(String curMacAdreess) {
        // A null MAC gives false without consulting MatchDeviceDefault.
        if (curMacAdreess != null) {
            return MatchDeviceDefault.isDevice(curMacAdreess);
        }
        return false;
    }
}
