/*
 * Decides whether a MAC address belongs to a known device by checking it against the pattern list
 * inherited from AbstractMatchDevice. The two patterns below are registered once when the class is
 * initialised, and connectedDevice applies the same check to the current gateway's MAC.
 */
package com.dm.NetWork.WiFi.Service.Connect;

import android.content.Context;

import com.dm.NetWork.NetWorkUtils;

public class DeviceMatch extends AbstractMatchDevice{
	
	
	static String area[] = {	"84.5[dD]{1}.[dD]{1}7.[0-9A-Fa-f]{2}.[0-9A-Fa-f]{2}.[0-9A-Fa-f]{2}",
				"(3[cC].40.4[fF].00.[0-9A-Fa-f]{2}.[0-9A-Fa-f]{2})"
	};
			
	/**
	 * Runs once on class load, so the patterns exist in the shared list before any DeviceMatch
	 * method can run.
	 */
	static
	{
		addMacthArea(area);
	}
	
	public static boolean isDevice(String gatewayMacAddress) {
		boolean bRet = false;
		// Any exception from the match is logged and turned into false, so callers only ever see a
		// boolean.
		try {
			bRet = isContains(gatewayMacAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}


	/**
	 * A null gateway MAC short-circuits to false before any pattern is tried.
	 */
	public static boolean connectedDevice(Context context) {
		String gatewayMacAddress = NetWorkUtils.getGatewayMacAddress(context);
		if (gatewayMacAddress != null) {
			return isDevice(gatewayMacAddress);
		} else {
			return false;
		}
	}


}
