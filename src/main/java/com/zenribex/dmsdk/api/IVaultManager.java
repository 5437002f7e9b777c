package com.zenribex.dmsdk.api;

import com.zenribex.dmsdk.model.DMEncryptFileIsExit;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMLoginVault;
import com.zenribex.dmsdk.model.DMMultiDelete;
import com.zenribex.dmsdk.model.DMOpenVault;
import com.zenribex.dmsdk.model.DMVaultDecrypt;
import com.zenribex.dmsdk.model.DMVaultEncrypt;
import com.zenribex.dmsdk.model.DMVaultPath;
import com.zenribex.dmsdk.model.DMVaultPwTips;

/**
 * Vault operations; most return either an int error type or a model carrying its own errorCode.
 */
public interface IVaultManager {

    /**
     * check vault is open or not
     *
     * @return DMIsOpeningVault
     */
    DMIsOpeningVault isOpeningVault();

    /**
     * check is first open vault
     */
    boolean isEmptyVault();

    /**
     * open vault
     *
     * @return DMOpenVault
     */
    DMOpenVault openVault(String account, String password);

    /**
     * inputVaultPw
     *
     * @return DMLoginVault
     */
    DMLoginVault loginVault(String password);

    /**
     * close vault
     *
     * @return int ErrorType
     */
    int closeVault(String accountPassword);

    /**
     * logoutVault
     * sync verify the logout, whenever your enter this interface,
     * return value should be 0, but it is not guaranteed. it may return a error code
     * you need call exitServce, if you get a error code
     *
     * @return int ErrorType
     */
    int logoutVault();

    /**
     * clear Vault Setting
     */
    boolean vaultResetBySafeCode(String safeCode);

    /**
     * reSetVaultSetting
     *
     * @return int ErrorType
     */
    int reSetVaultSetting(String currPw, String newPw, String newPwTips);

    /**
     * get Vault Path
     */
    DMVaultPath getVaultPath();

    /**
     * get password tips
     */
    DMVaultPwTips getPwTips();

    /**
     * encrypt file
     *
     * @return int ErrorType
     */
    int encryptFile(DMVaultEncrypt dmVaultEncrypt);

    /**
     * decrypt file
     *
     * @return int ErrorType
     */
    int decryptFile(DMVaultDecrypt dmVaultDecrypt);

    /**
     * encrypt delete file
     *
     * @return int ErrorType
     */
    int encryptFileDelete(String dstDicryptPath);

    /**
     * Batch overload of encryptFileDelete that takes a DMMultiDelete instead of a single path.
     */
    int encryptFileDelete(DMMultiDelete mDmMultiDelete);

    /**
     * encrypt exit file
     *
     * @return DMEncryptFileIsExit
     */
    DMEncryptFileIsExit encryptFileIsExits(String dstEncryptPath);

    /**
     * 获取已加密文件列表
     */
    DMFilePage getEncryptFileListByPage(String dirPath, int pageNum, int pageSize, int sortType);
}
