/*
 * Holds one node of a device tree: the gateway's address, SSID and encryption; the node's own
 * display name, IP, MAC and SSID; two image resource ids; and device and clickable flags. Each
 * setter for these values raises a shared dirty flag only when the new value differs from the
 * stored one, so a caller can apply a fresh reading and then ask isChanged() whether anything
 * actually moved. Parent and child links are plain references that do not touch that flag.
 */
package com.dm.NetWork.WiFi.Service;

import com.dm.NetWork.common.StringUtil;

import java.util.ArrayList;

public abstract class AbstractDeviceNode {
	
	private String gatewayIpAddress;
	private String gatewayMacAddress;
	private String gatewaySSID;
	private boolean gatewayEncrypt;
	
	/**
	 * Created empty with the node, so getChildDeviceNode() never returns null; children are only
	 * ever appended, never removed or checked for duplicates here.
	 */
	private ArrayList<AbstractDeviceNode> childDeviceNode = new ArrayList<AbstractDeviceNode>();
	/**
	 * Set independently of haveParentDeviceNode; keeping the two consistent is up to the caller.
	 */
	private AbstractDeviceNode parentDeviceNode;
	/**
	 * Dirty flag shared by all value setters; it is only raised by them and is cleared only when a
	 * caller passes false to setChanged.
	 */
	private boolean changed;
	
	private boolean haveParentDeviceNode;
	
	private String displayName;
	private String ip;
	private String mac;
	private String ssid;
	private boolean encrypt;
	private int imageResIdClickDisable;
	private int imageResIdClickEnable;
	
	private boolean device;
	private boolean clickable;

	public boolean isChanged() {
		return changed;
	}

	/**
	 * The only way to clear the flag; a caller that reads isChanged() and acts on it must reset it
	 * here, or every later check stays true.
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public AbstractDeviceNode getParentDeviceNode() {
		return parentDeviceNode;
	}

	/**
	 * Changing the parent does not raise the changed flag.
	 */
	public void setParentDeviceNode(AbstractDeviceNode parentDeviceNode) {
		this.parentDeviceNode = parentDeviceNode;
	}

	/**
	 * Returns the live list, so edits made through it change this node's children directly and
	 * bypass the changed flag.
	 */
	public ArrayList<AbstractDeviceNode> getChildDeviceNode() {
		return childDeviceNode;
	}

	/**
	 * Does not set the child's parent link or the changed flag; callers wire the parent
	 * separately.
	 */
	public void addChildDeviceNode(AbstractDeviceNode child) {
		this.childDeviceNode.add(child);
	}

	public boolean isHaveParentDeviceNode() {
		return haveParentDeviceNode;
	}

	/**
	 * Like the other setters, compares first so assigning the same value leaves the changed flag
	 * untouched.
	 */
	public void setHaveParentDeviceNode(boolean haveParentDeviceNode) {
		if (haveParentDeviceNode != this.haveParentDeviceNode) {
			this.haveParentDeviceNode = haveParentDeviceNode;
			setChanged(true);
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		// String fields are compared through StringUtil.compareSafe rather than equals, so a null
		// current value can be compared without calling a method on it; the flag is raised only
		// when compareSafe reports a difference.
		if (!StringUtil.compareSafe(this.displayName, displayName)) {
			this.displayName = displayName;
			setChanged(true);
		}

	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		if (!StringUtil.compareSafe(this.ip, ip)) {
			this.ip = ip;
			setChanged(true);
		}
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		if (!StringUtil.compareSafe(this.mac, mac)) {
			this.mac = mac;
			setChanged(true);
		}
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		if (!StringUtil.compareSafe(this.ssid, ssid)) {
			this.ssid = ssid;
			setChanged(true);
		}
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		if (encrypt != this.encrypt) {
			this.encrypt = encrypt;
			setChanged(true);
		}

	}

	public int getImageResIdClickDisable() {
		return imageResIdClickDisable;
	}

	public void setImageResIdClickDisable(int imageResIdClickDisable) {
		if (imageResIdClickDisable != this.imageResIdClickDisable) {
			this.imageResIdClickDisable = imageResIdClickDisable;
			setChanged(true);
		}
	}

	public int getImageResIdClickEnable() {
		return imageResIdClickEnable;
	}

	public void setImageResIdClickEnable(int imageResIdClickEnable) {
		if (imageResIdClickEnable != this.imageResIdClickEnable) {
			this.imageResIdClickEnable = imageResIdClickEnable;
			setChanged(true);
		}
	}

	public String getGatewayMacAddress() {
		return gatewayMacAddress;
	}

	public void setGatewayMacAddress(String gatewayMacAddress) {
		if (!StringUtil.compareSafe(this.gatewayMacAddress, gatewayMacAddress)) {
			this.gatewayMacAddress = gatewayMacAddress;
			setChanged(true);
		}
	}

	public String getGatewayIpAddress() {
		return gatewayIpAddress;
	}

	public void setGatewayIpAddress(String gatewayIpAddress) {
		if (!StringUtil.compareSafe(this.gatewayIpAddress, gatewayIpAddress)) {
			this.gatewayIpAddress = gatewayIpAddress;
			setChanged(true);
		}
	}

	public String getGatewaySSID() {
		return gatewaySSID;
	}

	public void setGatewaySSID(String gatewaySSID) {
		if (!StringUtil.compareSafe(this.gatewaySSID, gatewaySSID)) {
			this.gatewaySSID = gatewaySSID;
			setChanged(true);
		}
	}

	public boolean isGatewayEncrypt() {
		return gatewayEncrypt;
	}

	public void setGatewayEncrypt(boolean gatewayEncrypt) {
		if ( gatewayEncrypt != this.gatewayEncrypt) {
			this.gatewayEncrypt = gatewayEncrypt;
			setChanged(true);
		}
	}

	public boolean isDevice() {
		return device;
	}

	public void setDevice(boolean device) {
		if (device != this.device) {
			this.device = device;
			setChanged(true);
		}
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		if (clickable != this.clickable) {
			this.clickable = clickable;
			setChanged(true);
		}
	}


}
