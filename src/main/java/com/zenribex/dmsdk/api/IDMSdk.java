package com.zenribex.dmsdk.api;

import android.content.Context;

import com.zenribex.dmsdk.model.CommonOutPut;
import com.zenribex.dmsdk.model.DMDbScanStatus;
import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.dmsdk.model.DMOTA;
import com.zenribex.dmsdk.model.DMOTAV2;
import com.zenribex.dmsdk.model.DMPCLoginInfo;
import com.zenribex.dmsdk.model.DMReboot;
import com.zenribex.dmsdk.model.DMSambaInfo;
import com.zenribex.dmsdk.model.DMSetSambaInfo;
import com.zenribex.dmsdk.model.DMToken;
import com.zenribex.dmsdk.model.DMUpgrade;
import com.zenribex.dmsdk.model.DMUpgradeFWV2;

import java.util.List;

/**
 * Single entry point for the SDK; it combines the file, router, backup, vault and P2P interfaces,
 * so an implementation must provide every method of all five.
 */
public interface IDMSdk extends IFileManager, IRouterManager, IBackupManager, IVaultManager, IP2pSdk {

    /**
     * return private cloud version
     */
    String getPrivateVersion();

    /**
     * 对当前版本检测服务器是否有新的版本，有则返回版本
     *
     * @return DMOTA
     */
    DMOTA checkNewFw();

    /**
     * 更新当前固件
     */
    @Deprecated
    int upgradeFW(DMUpgrade fw);

    /**
     * 获取当前固件版本信息
     */
    String getFWVersion();

    /**
     * 连接指定的盒子
     *
     * @param ip       需要连接的ip
     * @param port     需要连接的端口
     * @param account  账户
     * @param password 密码
     */
    int connectDevice(String ip, String account, String password, int port);

    /**
     * 断开某盒子的连接
     */
    int disConnectDevice();

    /**
     * 获取设备连接状态
     *
     * @param sn 设备sn
     * @return boolean true表示连上
     */
    boolean isDeviceConnected(String sn);

    /**
     * 格式化磁盘
     */
    int formatDisk();

    /**
     * 获取sambaInfo
     */
    DMSambaInfo getSambaInfo();

    /**
     * 设置Sambainfo
     *
     * @return 0:设置成功
     */
    int setSambaInfo(DMSetSambaInfo fw);

    /**
     * 同步时间
     *
     * @return 0:设置成功
     */
    int syncTime();

    /**
     * 重启Air Disk，只是用sdk连接AirDisk的情况
     */
    DMReboot rebootAirDisk();

    /**
     * 查询密码是否设置
     *
     * @return 0:密码没有设置
     */
    int getPasswordState();

    /**
     * 登录指定的盒子
     *
     * @param account    登陆的帐号
     * @param password   密码，MD5加密（小写）
     * @param devNetWork 0：局域网，1：远程，2：连接Air Disk wifi（使用此接口，Air disk sdk自连接）
     */
    int loginDevice(String account, String password, String devNetWork);

    /**
     * 修改设备密码
     *
     * @param oldpw 老密码，MD5加密（小写）
     * @param newpw 新密码，MD5加密（小写）
     */
    int modifyPassword(String oldpw, String newpw);

    /**
     * 设置密码
     *
     * @param password 新密码，MD5加密（小写）
     * @return 0：成功，others：失败
     */
    int setPassword(String password);

    /**
     * PC帐号登录
     */
    int pcAuthLogin(String account, String password);

    /**
     * 通用输出
     */
    int commonOutput(CommonOutPut pcLoginInfo);

    /**
     * 获取PC帐号登录信息
     */
    DMPCLoginInfo getPcLoginInfo(String password);

    /**
     * 获取数据库更新状态
     */
    DMDbScanStatus getDbScanStatus();

    /**
     * Returns a raw int flag; its meaning is defined by the implementation, not here.
     */
    int getVersionFlag();

    int getSupportFunction();

    String getVersion();

    List<DMDevice> getDevices();

    /**
     * Takes an existing token plus account and password; callers receive a DMToken rather than an
     * error code.
     */
    DMToken getToken(String token, String account, String password);

    /**
     * Progress is reported through FwDownloadListener; cancelDownloadFw is the matching way to
     * stop it.
     */
    int downloadFw(FwDownloadListener listener);

    int startPrivateService(Context context);

    int stopPrivateService();

    int pcAuthLoginInit(String account, String password);

    DMUpgradeFWV2 upgradeFWV2(DMUpgrade fw, String md5);

    /**
     * V2 firmware check takes an explicit version number and a path, unlike checkNewFw.
     */
    DMOTAV2 checkNewFwV2(int version, String path);

    /**
     * The listener's int return lets the callback hand a value back to the upgrade, unlike
     * FwDownloadListener whose callback returns nothing.
     */
    int registerOTAV2ProgressListenter(FwUpgradeListener listener, String path);

    int cancelDownloadFw();

    /**
     * Both sizes are longs so progress over 2 GB does not overflow; progress is downloadSize /
     * totalSize.
     */
    interface FwUpgradeListener {
        int onProgressChange(long totalSize, long downloadSize);
    }

    /**
     * Same progress shape as FwUpgradeListener but with a void callback.
     */
    interface FwDownloadListener {
        void onProgressChange(long totalSize, long downloadSize);
    }

}
