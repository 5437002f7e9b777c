/*
 * Holds one wireless Status string, which stays empty until set.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class WirelessStatus
{
    public String Status = "";
}
