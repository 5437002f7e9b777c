package com.zenribex.dmsdk.model;

import java.io.OutputStream;

/**
 * Download holder. The caller owns targetStream, and this class never closes it.
 */
public class DMStreamDownload extends Request{

    /** 目标文件的流 */
    private OutputStream targetStream;
    
    /** 源文件的路径 */
    private String sourcePath;
    
    /** 进度监听器 */
    private OnProgressChangeListener listener;

    /**
     * 默认的构造函数
     */
    public DMStreamDownload() {}

    /**
     * 构造函数
     * 
     * @param sourcePath
     *            源文件的路径
     * @param targetStream
     *            下载到手机的流
     * @param listener
     *            进度条监听器
     */
    public DMStreamDownload(String sourcePath, OutputStream targetStream, OnProgressChangeListener listener) {
        this.sourcePath = sourcePath;
        this.targetStream = targetStream;
        this.listener = listener;
    }

    /**
     * 获取源文件的路径
     * 
     * @return 源文件的路径
     */
    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * 设置源文件的路径
     * 
     * @param sourcePath
     *            源文件的路径
     */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * 获取字节流
     * 
     * @return OutputStream 字节流
     */
    public OutputStream getTargetStream() {
        return targetStream;
    }

    /**
     * 设置完整文件的流
     * 
     * @param targetStream
     *            字节流
     */
    public void setTargetStream(OutputStream targetStream) {
        this.targetStream = targetStream;
    }

    /**
     * 获取进度条监听器
     * 
     * @return 进度监听器
     */
    public OnProgressChangeListener getProgressListener() {
        return listener;
    }

    /**
     * 设置进度监听器
     * 
     * @param listener
     */
    public void setProgressListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

}
