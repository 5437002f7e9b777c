package com.zenribex.dmsdk.api;

import com.zenribex.dmsdk.model.ConnectMode;
import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMPower;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.zenribex.dmsdk.model.DMWifiSetting;
import com.zenribex.dmsdk.model.WiredInfo;

import java.util.List;

/**
 * router api
 */
public interface IRouterManager {


    /**
     * 获取当前工作模式
     *
     * @return 路由模式
     */
    ConnectMode getConnectMode();

    /**
     * get remote ap info
     *
     * @return DMRemoteAP
     */
    DMRemoteAP getDeviceRemoteAPInfo();

    /**
     * get remote ap list
     *
     * @return DMAP List
     */
    List<DMAP> getRemoteAPList();

    /**
     * 设置远程连接AP
     *
     * @return success or not
     */
    int setDeviceRemoteAP(DMRemoteAP ap);

    /**
     * get local wifi setting info
     *
     * @return wifi setting info
     */
    DMWifiSetting getDeviceWifiSettingInfo();

    /**
     * 设置本地wifi信息
     *
     * @return success or not
     */
    int setDeviceWifiSetting(DMWifiSetting settings);

    /**
     * get wired info
     *
     * @return wired info
     */
    WiredInfo getWiredInfo();

    /**
     * 获取电池信息
     * <p>
     * return power info
     *
     * @return power info
     */
    DMPower getPowerInfo();

    /**
     * set client status
     *
     * @param enable 0=sta  1=disk_pointer
     * @return int 0 is success
     */
    int setClientStatus(boolean enable);

    /**
     * get client status
     */
    int getClientStatus();

    /**
     * 添加隐藏ap
     * <p>
     * Set the hidden ap info
     *
     * @param ssid     hidden ap ssid
     * @param password hidden ap password
     */
    int addHiddenAP(String ssid, String password);

    /**
     * 忘记remote ap
     * <p>
     * forget the remote ap
     *
     * @param ssid     forget ssid
     * @param password forget password
     */
    int forgetRemoteAp(String ssid, String password);
}
