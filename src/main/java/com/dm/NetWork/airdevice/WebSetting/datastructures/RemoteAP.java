/*
 * Serializable remote access point: SSID, encryption, channel, password, status, a reserved field,
 * tkip_aes and MAC, all strings that start empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.io.Serializable;

public class RemoteAP implements Serializable {

	public String ssid = "";
	public String encrypt = "";
	public String channel = "";
	public String password = "";
	public String status = "";
	public String reserved = "";
	public String tkip_aes = "";
	public String mac = "";

	/**
	 * Lists every field, password included, in a bracketed name=value form.
	 */
	@Override
	public String toString() {
		return "RemoteAP [ssid=" + ssid + ", channel=" + channel
				+ ", password=" + password + ", encrypt=" + encrypt
				+ ", status=" + status + ", reserved=" + reserved
				+ ", tkip_aes=" + tkip_aes + ", mac=" + mac + "]";
	}

}
