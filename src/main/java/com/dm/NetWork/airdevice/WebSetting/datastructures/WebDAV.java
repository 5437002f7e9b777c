/*
 * Holds WebDAV settings (user, password, port, path, status and enable flag) as strings that start
 * empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class WebDAV
{
    public String user = "";
    public String password = "";
    public String port = "";
    public String path = "";
    public String status = "";
    public String enable = "";
}
