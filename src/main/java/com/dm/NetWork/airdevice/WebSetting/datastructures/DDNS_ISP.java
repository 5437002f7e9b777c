/*
 * Holds one dynamic-DNS provider's name, domain, login, status and enable flag as strings, each
 * empty by default.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class DDNS_ISP
{
    public String name = "";
    public String domain = "";
    public String user = "";
    public String password = "";
    public String status = "";
    public String enable = "";
}
