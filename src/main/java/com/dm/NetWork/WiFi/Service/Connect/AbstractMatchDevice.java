/*
 * Matches a gateway or access-point MAC address against known device prefixes and patterns. All
 * state is static and shared by every subclass: one prefix used for plain prefix checks, and a
 * pattern list that subclasses fill from their static initialisers and that isContains scans.
 */
package com.dm.NetWork.WiFi.Service.Connect;

import android.content.Context;

import com.dm.NetWork.NetWorkUtils;
import com.dm.NetWork.common.StringPatternMatch;

import java.util.ArrayList;

public class AbstractMatchDevice {

	// 一些特殊的 Mac 地址前缀
	protected final static String MAC_DEVICE_AIRDISK = "84:5d:d7";
	/**
	 * Starts with the AIRDISK prefix, so any address matching this one also matches
	 * MAC_DEVICE_AIRDISK.
	 */
	protected final static String MAC_DEVICE_AIRMUSIC = "84:5d:d7:a";
	/**
	 * Mutable static default prefix read by MatchDeviceDefault; a change here affects every caller
	 * at once.
	 */
	protected static String CurMacthDevice = MAC_DEVICE_AIRDISK;
	/**
	 * One list shared across all subclasses, so patterns added by any subclass are seen by every
	 * isContains call.
	 */
	protected static ArrayList<String> macthArea = new ArrayList<String>();
	
	protected static boolean addMacthArea(String string)
	{
		macthArea.add(string);
		return true;
	}
	
	protected static boolean addMacthArea(String []string)
	{
		for(String str: string)
			macthArea.add(str);
		return true;
	}
	
	/**
	 * Returns false without scanning when no pattern has been registered yet or when
	 * StringPatternMatch.isMacAddr rejects the input; otherwise the first matching pattern wins.
	 */
	protected static boolean isContains(String mac)
	{
		if(macthArea.size() > 0 && StringPatternMatch.isMacAddr(mac))
		{
			for (String str: macthArea) 
				if(StringPatternMatch.isMatch(mac, str))
					return true;
		}
		return false;
	}
	
	protected static boolean isAirDiskDevice(Context context) {
		return matchGatewayMacAddress(context, MAC_DEVICE_AIRDISK);
	}

	protected static boolean isAirMusicDevice(Context context) {
		return matchGatewayMacAddress(context, MAC_DEVICE_AIRMUSIC);
	}

	/**
	 * Compares only the first macPrefix.length() characters, ignoring case. A null gateway MAC
	 * gives false, but a non-null one shorter than the prefix makes substring throw.
	 */
	protected static boolean matchGatewayMacAddress(Context context, String macPrefix) {
		String gatewayMacAddress = NetWorkUtils.getGatewayMacAddress(context);
		if (gatewayMacAddress != null
				&& gatewayMacAddress.substring(0, macPrefix.length())
						.equalsIgnoreCase(macPrefix)) {
			return true;
		}
		return false;
	}
	
}
