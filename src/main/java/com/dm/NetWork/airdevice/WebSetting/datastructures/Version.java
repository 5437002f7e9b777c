/*
 * Holds two version strings, fw1 and fw2, each empty by default.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class Version
{
    public String fw1 = "";
    public String fw2 = "";
}
