/*
 * Serializable holder for a single enable flag, kept as a string that starts empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.io.Serializable;

public class Client implements Serializable
{
	public String enable = "";
}
