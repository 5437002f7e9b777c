/*
 * Serializable holder for a DMS entry's name, path, status and enable flag, all strings that start
 * empty.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.io.Serializable;

public class DMS implements Serializable {
	public String name = "";
    public String path = "";
    public String status = "";
    public String enable = "";
}
