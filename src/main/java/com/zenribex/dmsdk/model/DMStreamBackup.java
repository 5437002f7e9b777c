package com.zenribex.dmsdk.model;

import java.io.InputStream;

/**
 * Stream upload that also carries a backup UUID and a target directory. The progress listener type
 * is DMBackup's, not the nested interface below.
 */
public class DMStreamBackup extends Request{

    //上传文件长度
    private long fileSize;
    // 文件修改时间
    private long modifyTime;


	/**
	 * 到原位置上传文件，就设为空
	 */ 
	String fileDir;

	/**
	 * 到设备上传文件的目的位置路径
	 */
	String filePath;
	
	/**
	 * 文件UUID
	 */
	String fileUuid;
	
	/** 源文件的流 */
    private InputStream sourceStream;
    
    /** 进度监听器 */
    DMBackup.OnProgressChangeListener listener;


    /**
     * The stream is stored as given. This class does not open, read or close it.
     */
    public DMStreamBackup(InputStream sourceStream, String fileUuid, String fileDir, String filePath, long modifyTime,
            long fileSize, DMBackup.OnProgressChangeListener listener) {
        this.sourceStream = sourceStream;
        this.fileUuid = fileUuid;
        this.fileDir = fileDir;
        this.filePath = filePath;
        this.listener = listener;
        this.modifyTime = modifyTime;
        this.fileSize = fileSize;
    }

    public String getFileUuid() {
		return fileUuid;
	}

	public void setFileUuid(String fileUuid) {
		this.fileUuid = fileUuid;
	}

    /**
     * 获取文件夹完整路径
     * @return 返回文件夹完整路径
     */
    public String getFileDir() {
        return fileDir;
    }

    /**
     * 设置文件夹完整路径
     * @param filePath 文件夹完整路径
     */
    public void setFileDir(String filePath) {
        this.fileDir = filePath;
    }

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 获取源文件的流
	 * 
	 * @return 源文件的流
	 */
	public InputStream getSourceStream() {
		return sourceStream;
	}

	/**
	 * 设置源文件的流
	 * 
	 * @param sourceStream
	 *            源文件的流
	 */
	public void setSourceStream(InputStream sourceStream) {
		this.sourceStream = sourceStream;
	}

    /**
     * get modify time of file
     * @return
     */
    public long getModifyTime() { return modifyTime;}

    /**
     * get file size for upload file
     * @return
     */
    public long getFileSize() {
        return fileSize;
    }
    
    /**
     * 获取进度条监听器
     * 
     * @return 进度监听器
     */
    public DMBackup.OnProgressChangeListener getProgressListener() {
        return listener;
    }

    /**
     * 设置进度监听器
     * 
     * @param listener
     */
    public void setProgressListener(DMBackup.OnProgressChangeListener listener) {
        this.listener = listener;
    }
    
    /**
     * 进度条监听接口。</p>
     * 当备份进度发生改变时，触发ProgressChanged方法反馈当前操作的进度信息。
     */
    public interface OnProgressChangeListener {

        /**
         * 进度发生变化。调用此方法提示备份操作的进度信息。
         * 
         * @param index 进度条管理对象id号
         * @param progress 当前进度
         * @param total 总进度
         * @return 返回是否需要取消任务，0为不取消，其它参数为取消
         */
        int onProgressChange(int index, long progress, long total);

    }
}
