package com.zenribex.dmsdk.model;

/**
 * <p>解密文件实体类。</p>
 * <p>进行解密文件操作时，需要使用DMVaultDecrypt类的构造函数创建传输对象，
 * 用于保存解密操作必要的信息。
 * </p>
 *
 */
public class DMVaultDecrypt extends Request {

    /** 源文件的路径 */
    public String srcPath;

    /** 目标文件路径 */
    public String desPath;

    /** 进度监听器 */
    public OnProgressChangeListener listener;

    /**
     * 构造函数
     * @param srcPath 源文件的路径
     * @param desPath 目标文件路径
     * @param listener 进度条监听器
     */
    public DMVaultDecrypt(String srcPath, String desPath,OnProgressChangeListener listener) {
        // All fields are public and can be changed after construction without any checks.
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.listener = listener;
    }
}
