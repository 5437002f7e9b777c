package com.zenribex.dmsdk.api;

import com.zenribex.dmsdk.model.DMP2pKey;

//p2p相关接口，暂不知道需要的功能
public interface IP2pSdk {

    /*
     * 设置P2P参数
     * @param: boolean 是否打开p2p功能
     */
    boolean setRemoteEnable(boolean enable);

    /*
     * 获取远程Key
     * @return: DMP2pKey 返回key
     */
    DMP2pKey getRemoteKey();
}
