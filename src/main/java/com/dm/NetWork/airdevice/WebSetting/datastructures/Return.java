/*
 * Holds a status, a delay and a text, each as a string that starts empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class Return
{
    public String status = "";
    public String delay = "";
    public String text = "";
}
