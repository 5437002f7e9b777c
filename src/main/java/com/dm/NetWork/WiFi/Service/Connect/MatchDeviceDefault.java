/*
 * Checks whether the gateway, or a given address string, starts with the shared CurMacthDevice
 * prefix, ignoring case.
 */
package com.dm.NetWork.WiFi.Service.Connect;

import android.content.Context;

public class MatchDeviceDefault extends AbstractMatchDevice{

	
	public static boolean isDevice(Context context) {
		return matchGatewayMacAddress(context, CurMacthDevice);
	}

	public static boolean isDevice(String string) {
		// Precondition: string is non-null and at least as long as the prefix, because substring
		// is taken before comparing.
		return CurMacthDevice.equalsIgnoreCase(string.substring(0,CurMacthDevice.length()));
	}
	
}
