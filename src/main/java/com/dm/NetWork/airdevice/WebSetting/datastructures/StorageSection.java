/*
 * Describes one disk partition: capacity, used and free space, volume, fstype, rwState, pid and
 * vid as strings, plus a numeric total_byte.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

/**
 * 
 * 
 * @ClassName: StorageSection
 * @Description: encapsulates one partition of disk object. 每块磁盘都由多个分区组成。
 */
public class StorageSection {
	
	/**
	 * Sets total_byte to -1, as its initializer already does. This sets it apart from any real
	 * byte count, which cannot be negative.
	 */
	public StorageSection() {
		super();
		this.total_byte = -1;
	}

	public String total = "";//总容量
	public String used = "";//已用空间
	public String free = "";//剩余
	public String volume = "";
	public String fstype = "";
	public String rwState = "";
	public String pid = "";
	public String vid = "";

	// byte
	public long total_byte = -1;

	/**
	 * Prints every field in name=value form, with total_byte as a plain number.
	 */
	@Override
	public String toString() {
		return "StorageSection [total=" + total + ", used=" + used + ", free="
				+ free + ", volume=" + volume + ", fstype=" + fstype
				+ ", rwState=" + rwState + ", pid=" + pid + ", vid=" + vid
				+ ", total_byte=" + total_byte + "]";
	}

	
	
	

}
