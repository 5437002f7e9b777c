/*
 * Serializable mobile-data settings: enable flag, status, dial number, APN mode and name, login,
 * operator and type, all strings, plus a field-by-field copy constructor.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.io.Serializable;

public class ThreeG implements Serializable {
	/**
	 * Status codes are strings, so compare them to status with equals rather than ==.
	 */
	public static final String STATUS_DISCONNECTED = "0";
	public static final String STATUS_CONNECTING = "1";
	public static final String STATUS_CONNECTED = "2";

	public String enable = "";
	public String status = "";
	public String dialnumber = "";
	public String apnmode = "";
	public String apn = "";
	public String username = "";
	public String password = "";
	public String operator = "";
	public String type = "";

	public ThreeG() {
		super();
	}

	/**
	 * copy
	 */
	public ThreeG(ThreeG other) {
		// other must be non-null. The copy shares only immutable strings with it.
		this.enable = other.enable;
		this.status = other.status;
		this.dialnumber = other.dialnumber;
		this.apnmode = other.apnmode;
		this.apn = other.apn;
		this.username = other.username;
		this.password = other.password;
		this.operator = other.operator;
		this.type = other.type;
	}

}
