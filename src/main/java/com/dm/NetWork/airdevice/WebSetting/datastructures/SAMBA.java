/*
 * Serializable Samba share settings: login, port, path, an anonymous-access flag, status and an
 * enable flag, all strings that start empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.io.Serializable;

public class SAMBA implements Serializable {
	public String user = "";
	public String password = "";
	public String port = "";
	public String path = "";
	public String anonymous_en = "";
	public String status = "";
	public String enable = "";
}
