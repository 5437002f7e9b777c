/*
 * Builds a WifiConfiguration from an SSID, password and security type, adds it through the system
 * WifiManager and asks the phone to join it. Rejoining and forgetting both find saved networks
 * through getConfiguration, which matches on the quoted SSID. The only state is the WifiManager,
 * taken once in the constructor.
 */
package com.dm.NetWork.WiFi.Service.Connect;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.dm.NetWork.WiFi.Utils.AccessPointUtil;

import java.util.List;

/**
 * Thin wrapper over WifiManager: switch Wi-Fi, join, rejoin and forget a network by SSID. The
 * connect calls return whether the request was accepted, not whether the link came up.
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// Looked up through the application context rather than the Context passed in.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		mWifiManager.setWifiEnabled(true);
	}

	public void closeWifi() {
		mWifiManager.setWifiEnabled(false);
	}

	/**
	 * @param type AccessPointUtil security type; 0 joins an open network and ignores password
	 */
	public boolean Connect(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// Saved networks store the SSID in double quotes, and getConfiguration compares in the
		// same form.
		config.SSID = "\"" + ssid + "\"";
		if (type == AccessPointUtil.SECURITY_NONE) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == AccessPointUtil.SECURITY_WEP) {
			// The quotes make this an ASCII key rather than a hex one.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			// Every type other than 0 and 1 takes this branch.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 on failure, and the check skips enableNetwork then; passing true
		// to enableNetwork disables the other saved networks so this one is tried.
		return netId >= 0 && mWifiManager.enableNetwork(netId, true);
	}

	/**
	 * Rejoins a network saved on the phone.
	 */
	public boolean connectConfiguration(String ssid) {
		WifiConfiguration config = getConfiguration(ssid);
		// False when no saved network has this SSID.
		return config != null && mWifiManager.enableNetwork(config.networkId, true);
	}

	/**
	 * Removes every saved network with this SSID; true if one was removed.
	 */
	public boolean Forget(String ssid) {
		boolean removed = false;
		WifiConfiguration config;
		// Several saved entries can share one SSID, so the list is read again after each removal;
		// the loop ends when none is left or a removal fails, so a failing entry is not retried
		// forever.
		while ((config = getConfiguration(ssid)) != null && mWifiManager.removeNetwork(config.networkId)) {
			removed = true;
		}
		if (removed) {
			// Saved only when something was removed.
			mWifiManager.saveConfiguration();
		}
		return removed;
	}

	public WifiConfiguration getConfiguration(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// The first match wins; a saved entry with a null SSID simply fails equals.
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}
}
