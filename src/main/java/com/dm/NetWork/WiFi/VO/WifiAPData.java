/*
 * Holds one Wi-Fi access point as the UI shows it: SSID, whether a saved network matches it,
 * whether it is secured and with which type, a signal level of 0 to 3, whether it is the current
 * connection, an optional password and the raw ScanResult. The Context and ScanResult constructor
 * works all of these out from a scan. The other two constructors take them as given.
 */
package com.dm.NetWork.WiFi.VO;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.dm.NetWork.WiFi.Utils.AccessPointUtil;
import com.dm.NetWork.WiFi.Utils.WiFiUtils;

public class WifiAPData {
	private String ssid;
	private boolean remember;
	private boolean security;
	private int level;
	private boolean connected;
	private int securitytype;
	private String password;
	private ScanResult scanResult;

	/**
	 * Leaves scanResult null, and password stays null until setPassword is called.
	 */
	public WifiAPData(String ssid, boolean remember, boolean security,
			int level, boolean connected, int securitytype) {
		this.ssid = ssid;
		this.remember = remember;
		this.security = security;
		this.level = level;
		this.connected = connected;
		this.securitytype = securitytype;
		scanResult = null;
	}

	// Every argument is kept, including the scan result.
	public WifiAPData(String ssid, boolean remember, boolean security,
			int level, boolean connected, int securitytype, ScanResult scanResult) {
		this(ssid, remember, security, level, connected, securitytype);
		this.scanResult = scanResult;
	}

	/**
	 * Starts from blank defaults through the six-argument constructor, then fills each field from
	 * the scan, so scanResult must be non-null. Security is true for every type other than
	 * SECURITY_NONE.
	 */
	public WifiAPData(Context context, ScanResult scanResult) {
		this(null, false, false, 0, false, 0);
		this.scanResult = scanResult;
		setSSID(scanResult.SSID);
		int securitytype = AccessPointUtil.getSecurity(scanResult);

		setSecuritytype(securitytype);

		if (securitytype == AccessPointUtil.SECURITY_NONE) {
			setSecurity(false);
		} else {
			setSecurity(true);
		}

		// Turns the raw RSSI in dBm into one of four bars, 0 (weakest) to 3 (strongest).
		setLevel(WifiManager.calculateSignalLevel(scanResult.level, 4));
		setRemember(WiFiUtils.getCompareResultAndConfig(context, scanResult));
		
		// Gives false whenever WiFiUtils.getSSID returns null or a string that differs by even one
		// character, because equals needs an exact match.
		setConnected(scanResult.SSID.equals(WiFiUtils.getSSID(context)));
	}

	public void setSSID(String ssid) {
		this.ssid = ssid;
	}

	public String getSSID() {
		return ssid;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean getConnected() {
		return connected;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public boolean getRemember() {
		return remember;
	}

	public void setSecurity(boolean security) {
		this.security = security;
	}

	public boolean getSecurity() {
		return security;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setSecuritytype(int securitytype) {
		this.securitytype = securitytype;
	}

	public int getSecuritytype() {
		return securitytype;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ScanResult getScanResult() {
		return scanResult;
	}

	public void setScanResult(ScanResult scanResult) {
		this.scanResult = scanResult;
	}

	/**
	 * Prints every field, the password and the ScanResult's own text among them.
	 */
	@Override
	public String toString() {
		return "WifiAPData [ssid=" + ssid + ", remember=" + remember
				+ ", security=" + security + ", level=" + level
				+ ", connected=" + connected + ", securitytype=" + securitytype
				+ ", password=" + password + ", scanResult=" + scanResult + "]";
	}

}
