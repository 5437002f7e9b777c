/*
 * Serializable settings for one SSID: name, encryption, channel, password, MAC, reserved,
 * encrypt_len and format, all strings that start empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.io.Serializable;

public class SSIDParameter implements Serializable {
	public String name = "";
    public String encrypt = "";
    public String channel = "";
    public String password = "";
    public String mac = "";
    public String reserved = "";
    public String encrypt_len = "";
    public String format = "";
}
