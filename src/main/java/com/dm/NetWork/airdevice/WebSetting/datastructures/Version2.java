/*
 * Has the same two string fields as Version, fw1 and fw2, in a separate type.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class Version2
{
    public String fw1 = "";
    public String fw2 = "";
}
