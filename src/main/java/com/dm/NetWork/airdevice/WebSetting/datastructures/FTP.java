/*
 * Serializable holder for FTP settings: login, port, path, status, an anonymous-access flag and an
 * enable flag, all as strings that start empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.io.Serializable;

public class FTP implements Serializable {
	public String user = "";
    public String password = "";
    public String port = "";
    public String path = "";
    public String status = "";
    public String anonymous_en = "";
    public String enable = "";
}
