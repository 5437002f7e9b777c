package com.zenribex.dmsdk.model;

import com.zenribex.dmsdk.api.IDMSdk;

/**
 * <p>升级固件实体类。</p>.
 *
 */
public class DMUpgrade extends Request {

    /** 固件升级监听器 */
    private IDMSdk.FwUpgradeListener listener;

    /**
     * 默认构造函数。
     * @param listener 固件升级监听器
     */
    public DMUpgrade(IDMSdk.FwUpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取固件升级监听器
     * @return FwUpgradeListener 固件升级监听器
     */
    public IDMSdk.FwUpgradeListener getFwUpgradeListener() {
        return listener;
    }

    /**
     * 设置固件升级监听器
     * @param listener
     */
    public void setFwUpgradeListener(IDMSdk.FwUpgradeListener listener) {
        this.listener = listener;
    }
}
