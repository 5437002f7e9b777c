package com.zenribex.dmsdk.model;

import java.io.InputStream;

/**
 * <p>上传文件实体类。</p>
 * <p>进行文件上传操作时，需要使用DMStreamUpload类的构造函数创建传输对象，
 * 用于保存上传操作必要的信息。
 * </p>
 *
 */
public class DMStreamUpload extends Request{

    /** 源文件的流 */
    private InputStream sourceStream;
    /**
     * 到设备上传文件的目的位置路径
     */
    private String desPath;
    //上传文件长度
    private long fileSize;

    // 文件修改时间
    private long modifyTime;
    /** 进度监听器 */
    private OnProgressChangeListener listener;

    /**
     * 默认的构造函数
     */
    public DMStreamUpload() {}

    /**
     * 构造函数
     * @param sourceStream 源文件的流
     * @param desPath 网络路径名
     * @param fileSize
     * @param modifyTime
     * @param listener 进度条监听器
     */
    public DMStreamUpload(InputStream sourceStream, String desPath, long fileSize, long modifyTime,
            OnProgressChangeListener listener) {
        // The stream is kept by reference. This class does not read or close it.
        this.sourceStream = sourceStream;
        this.desPath = desPath;
        this.fileSize = fileSize;
        this.modifyTime = modifyTime;
        this.listener = listener;
    }

    /**
     * 获得源文件的流
     * @return InputStream 文件流
     */
    public InputStream getSourceStream() {
        return sourceStream;
    }

    /**
     * 设置源文件的流
     * @param sourceStream 源文件的流
     */
    public void setSourceStream(InputStream sourceStream) {
        this.sourceStream = sourceStream;
    }

    /**
     * 获取文件上传到 网络 绝对路径
     * @return 返回文件上传到 网络 绝对路径
     */
    public String getDesPath() {
        return desPath;
    }

    /**
     * 设置文件上传到 网络 绝对路径
     * @param desPath 文件上传到网络的绝对路径
     */
    public void setDesPath(String desPath) {
        this.desPath = desPath;
    }

    /**
     * get file size for upload file
     * @return
     */
    public long getFileSize() {
        return fileSize;
    }
    /**
     * fileSize has a setter but modifyTime does not, so a changed length cannot be paired with a
     * new time.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    /**
     * get modify time of file
     * @return
     */
    public long getModifyTime() { return modifyTime;}

    /**
     * 获取进度条监听器
     * @return OnProgressChangeListener 进度条监听器
     */
    public OnProgressChangeListener getProgressListener() {
        return listener;
    }

    /**
     * 设置进度条监听器
     * @param listener 进度条监听器
     */
    public void setProgressListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
