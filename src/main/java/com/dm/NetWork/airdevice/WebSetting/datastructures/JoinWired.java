/*
 * Serializable wired-uplink settings: user and password, WiredMode, IP, mask, gateway, two DNS
 * servers and several mode flags. A copy constructor duplicates every field.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.io.Serializable;

public class JoinWired implements Serializable
{
	/**
	 * Copies each field from other, which must be non-null. Only immutable strings are shared, so
	 * later changes to either object don't affect the other.
	 */
	public JoinWired( JoinWired other )
	{
		user = other.user;
		password = other.password;
		WiredMode = other.WiredMode;
		ip = other.ip;
		mask = other.mask;
		gateway = other.gateway;
		dns1 = other.dns1;
		dns2 = other.dns2;
		JoinWired_flag = other.JoinWired_flag;
		JoinWired_enable = other.JoinWired_enable;
		PPPOE_enable = other.PPPOE_enable;
		DHCP_enable = other.DHCP_enable;
		StaticIP_enable = other.StaticIP_enable;
	}
	public JoinWired()
	{
		
	}
	
	public String user = "";
    public String password = "";
    public String WiredMode = "NONE";
    public String ip = "";
    public String mask = "";
    public String gateway = "";
    public String dns1 = "";
    public String dns2 = "";
	
    
    /**
     * The values are distinct powers of two, so any combination has its own sum. For example,
     * PPPoE with DHCP gives 5.
     */
    public static final int JoinWired_flag_PPPoE = 1;
    public static final int JoinWired_flag_StaticIP = 2;
    public static final int JoinWired_flag_DHCP = 4;
    
    /**
     * Kept as a decimal string. It starts at "0", which matches none of the three flag constants.
     */
    public String JoinWired_flag = "0";
    public String JoinWired_enable = "";
    public String PPPOE_enable = "";
    public String DHCP_enable = "";
    public String StaticIP_enable = "";
}
