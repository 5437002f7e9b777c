/*
 * Reads a scan result's capabilities by substring, in the order WEP, PSK, EAP, so a string with
 * both PSK and EAP counts as PSK; no match means open.
 */
package com.dm.NetWork.WiFi.Utils;

import android.net.wifi.ScanResult;

/**
 * Security type of an access point, read from its scan result's capabilities, e.g.
 * "[WPA2-PSK-CCMP][ESS]".
 */
public class AccessPointUtil {

	/**
	 * These values are also the type argument of WifiAdmin.Connect.
	 */
	public static final int SECURITY_NONE = 0;
	public static final int SECURITY_WEP = 1;
	public static final int SECURITY_PSK = 2;
	public static final int SECURITY_EAP = 3;

	public static int getSecurity(ScanResult result) {
		// Null capabilities are read as empty, giving SECURITY_NONE.
		String cap = result.capabilities == null ? "" : result.capabilities;
		if (cap.contains("WEP")) {
			return SECURITY_WEP;
		} else if (cap.contains("PSK")) {
			return SECURITY_PSK;
		} else if (cap.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}

	public static String getSecurityStr(ScanResult result) {
		switch (getSecurity(result)) {
		case SECURITY_WEP:
			return "WEP";
		case SECURITY_PSK:
			return "WPA/WPA2 PSK";
		case SECURITY_EAP:
			return "802.1x EAP";
		default:
			return "NONE";
		}
	}
}
