/*
 * Declares the firmware upgrade contract: upgradeTask starts an upgrade for an OTA description and
 * reports an upgrade state, a progress value and an error code to a single listener, and stopTask
 * ends it.
 */
package com.telsaza.api;

import com.zenribex.dmsdk.model.IDMOTA;

public interface IFWUpgrade {
    enum UpgradeState{
        INPROGRESS,
        FAIL,
        SUCCESS
    }

    enum ErrorCode {
        NONE,
        DEVICE_DISCONNECT,
        NETWORK_DISCONNECT,
        FAIL_HEADER,
        FAIL_PROJECT,
        FAIL_LOWPOWER,
        FAIL_MD5,
        NO_NEED_UPDATE,
        DEVICE_UPDATING
    }

    public interface IFWUpgradeListener{
        public void onProgresschanaged(IFWUpgrade.UpgradeState result, int progress, IFWUpgrade.ErrorCode errorcode);
    }

    public void upgradeTask(IDMOTA ota, IFWUpgradeListener l);
    public void stopTask();
}
