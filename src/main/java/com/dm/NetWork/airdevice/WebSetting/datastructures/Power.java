/*
 * Holds a power percent and status as strings, both empty by default.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class Power
{
    public String percent = "";
    public String status = "";
}
