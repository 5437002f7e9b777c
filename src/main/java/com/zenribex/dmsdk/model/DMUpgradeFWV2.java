package com.zenribex.dmsdk.model;

/**
 * <p>OTA V2升级返回实体类, 保存结果状态值。</p>
 *
 */
public class DMUpgradeFWV2 extends DMModelBase {

    /** OTA升级状态 */
    public int statu;

    /**
     * 构造函数
     * @param errorCode 操作结果
     * @param statu OTA升级状态
     */
    public DMUpgradeFWV2(int errorCode, int statu) {
        // errorCode is the inherited field from DMModelBase. statu holds the raw OTA status as
        // given.
        super.errorCode = errorCode;
        this.statu = statu;
    }
}
