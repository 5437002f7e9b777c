/*
 * Groups a list of StorageSection partitions with a Repair state and exposes both through getters
 * and setters.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.util.ArrayList;
import java.util.List;

public class StorageInfo {

	/**
	 * Starts as an empty ArrayList, but the two-argument constructor and the setter replace it
	 * with the caller's list, which may be null.
	 */
	public List<StorageSection> mStorageSectionList = new ArrayList<StorageSection>();
	public Repair repair;
	

	/**
	 * Keeps the given list by reference, so later changes the caller makes to it show through
	 * here.
	 */
	public StorageInfo(List<StorageSection> mStorageSectionList, Repair repair) {
		super();
		this.mStorageSectionList = mStorageSectionList;
		this.repair = repair;
	}

	/**
	 * Keeps the empty list and leaves repair null.
	 */
	public StorageInfo() {
		super();
	}

	
	public List<StorageSection> getmStorageSectionList() {
		return mStorageSectionList;
	}

	public void setmStorageSectionList(List<StorageSection> mStorageSectionList) {
		this.mStorageSectionList = mStorageSectionList;
	}

	public Repair getRepair() {
		return repair;
	}

	public void setRepair(Repair repair) {
		this.repair = repair;
	}

}
