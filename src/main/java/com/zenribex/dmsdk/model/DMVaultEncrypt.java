package com.zenribex.dmsdk.model;

/**
 * <p>加密文件实体类。</p>
 * <p>进行加密文件操作时，需要使用DMVaultEncrypt类的构造函数创建传输对象，
 * 用于保存加密操作必要的信息。
 * </p>
 *
 */
public class DMVaultEncrypt extends Request {

    /** 源文件的路径 */
    public String srcPath;

    /** 进度监听器 */
    public OnProgressChangeListener listener;

    /**
     * 构造函数
     * @param srcPath 源文件的路径
     * @param listener 进度条监听器
     */
    public DMVaultEncrypt(String srcPath, OnProgressChangeListener listener) {
        // No destination path is held. Only the source path and the listener are stored.
        this.srcPath = srcPath;
        this.listener = listener;
    }
}
