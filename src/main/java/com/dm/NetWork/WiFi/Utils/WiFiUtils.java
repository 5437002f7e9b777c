/*
 * Static helpers that combine the phone's Wi-Fi state from NetWorkUtils, the WifiManager's last
 * scan and the networks saved through WifiAdmin into WifiAPData items for the UI. Joining is
 * handed to WiFiConnectManage and forgetting to WifiAdmin. No state is kept; each call builds its
 * own WifiAdmin or manager.
 */
package com.dm.NetWork.WiFi.Utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.dm.NetWork.NetWorkUtils;
import com.dm.NetWork.WiFi.Service.Connect.WiFiConnectManage;
import com.dm.NetWork.WiFi.Service.Connect.WifiAdmin;
import com.dm.NetWork.WiFi.VO.WifiAPData;

import java.util.ArrayList;
import java.util.List;

public class WiFiUtils {

	public enum WiFiConnectState {
		CONNECTED, CONNECTING, UNKNOW
	}

	public static WiFiConnectState getWiFiConnectState(Context context) {
		// Never returns CONNECTING; only CONNECTED or UNKNOW.
		return NetWorkUtils.isWiFiConnected(context) ? WiFiConnectState.CONNECTED : WiFiConnectState.UNKNOW;
	}

	/**
	 * UNKNOW while the phone is not on this SSID; CONNECTING until the link is up.
	 */
	public static WiFiConnectState getWiFiConnectStateBySSID(Context context, String ssid) {
		// A null SSID gives UNKNOW; the comparison is exact and case-sensitive.
		if (ssid == null || !ssid.equals(getSSID(context))) {
			return WiFiConnectState.UNKNOW;
		}
		return NetWorkUtils.getCurWiFiState(context) == NetworkInfo.State.CONNECTED
				? WiFiConnectState.CONNECTED : WiFiConnectState.CONNECTING;
	}

	/**
	 * Current SSID without the quotes, as ScanResult.SSID has it.
	 */
	public static String getSSID(Context context) {
		return NetWorkUtils.getGatewaySSID(context);
	}

	/**
	 * The first access point of the last scan with this SSID, or null.
	 */
	public static WifiAPData findDevice(Context context, String ssid) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Results of the last scan, which can be null.
		List<ScanResult> results = wifi.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Only the first of several access points with the same SSID is returned.
				if (result.SSID != null && result.SSID.equals(ssid)) {
					return new WifiAPData(context, result);
				}
			}
		}
		return null;
	}

	public static boolean connect(Context context, WifiAPData item) {
		return new WiFiConnectManage(context).connectToAP1(item);
	}

	public static boolean forget(Context context, WifiAPData item) {
		return new WifiAdmin(context).Forget(item.getSSID());
	}

	/**
	 * Whether the phone has this network saved.
	 */
	public static boolean getCompareResultAndConfig(Context context, ScanResult result) {
		// The unquoted scan SSID is passed, and getConfiguration adds the quotes.
		return new WifiAdmin(context).getConfiguration(result.SSID) != null;
	}

	/**
	 * One WifiAPData per scan result, in scan order; null gives an empty list. Both callers pass
	 * true for the flag, which changes nothing.
	 */
	public static List<WifiAPData> getWifiListData(Context context, List<ScanResult> results, boolean flag) {
		List<WifiAPData> list = new ArrayList<WifiAPData>();
		if (results != null) {
			for (ScanResult result : results) {
				list.add(new WifiAPData(context, result));
			}
		}
		return list;
	}

	/**
	 * True when the network can be joined without asking for a password: open, saved on the phone,
	 * or a password already entered.
	 */
	public static boolean checkWiFiAPDataPassword(WifiAPData item) {
		// getSecurity is false for an open network. Example: secured, not remembered and password
		// null gives false, so the caller must ask for a password.
		return !item.getSecurity() || item.getRemember() || item.getPassword() != null;
	}
}
