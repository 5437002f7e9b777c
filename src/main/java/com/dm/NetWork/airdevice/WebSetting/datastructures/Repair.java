/*
 * Wraps a single repair_state string with constructors and accessors. Unlike the other holders
 * here, the no-argument constructor leaves it null.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

public class Repair {

	public String repair_state;

	public Repair(String repair_state) {
		super();
		this.repair_state = repair_state;
	}

	public Repair() {
		super();
	}

	public String getRepair_state() {
		return repair_state;
	}

	public void setRepair_state(String repair_state) {
		this.repair_state = repair_state;
	}
	
	
	
}
