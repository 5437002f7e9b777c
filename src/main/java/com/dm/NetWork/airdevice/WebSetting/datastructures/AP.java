/*
 * Plain holder for one access point's name, channel, encryption settings, rssi, password and MAC,
 * all as strings that start empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class AP
{
    public String name = "";
    public String channel = "";
    public String encrypt = "";
    public String tkip_aes = "";
    public String wpa_tkip_aes = "";
    public String wpa2_tkip_aes = "";
    public String rssi = "";
    public String password = "";
    public String mac = "";
}
