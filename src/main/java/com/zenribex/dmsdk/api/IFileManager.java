package com.zenribex.dmsdk.api;

import android.content.Context;
import android.net.Uri;

import com.zenribex.dmsdk.model.DMAlbum;
import com.zenribex.dmsdk.model.DMAlbumInfo;
import com.zenribex.dmsdk.model.DMCopy;
import com.zenribex.dmsdk.model.DMDelete;
import com.zenribex.dmsdk.model.DMDownload;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMMultiDelete;
import com.zenribex.dmsdk.model.DMSearch;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.model.DMStreamDownload;
import com.zenribex.dmsdk.model.DMStreamUpload;
import com.zenribex.dmsdk.model.DMUpload;

import java.util.List;

/**
 * file manager api
 */
public interface IFileManager {
    /**
     * get file list
     *
     * @param dirPath dir path
     * @return DMFilePage
     */
    DMFilePage getFileListByPage(String dirPath, int pageNum, int pageSize, int sortType);

    /**
     * get album file list
     *
     * @param fileCategoryType file category type
     */
    DMFilePage getFileListByTypeAndPage(DMFileCategoryType fileCategoryType, int pageNum, int pageSize, int sortType);

    /**
     * showHideFile is an int flag rather than a boolean; pageNum, pageSize and sortType follow the
     * same paging scheme as the other list calls.
     */
    DMAlbum getAlbumListByPage(int showHideFile, int pageNum, int pageSize, int sortType);


    /**
     * get dir list by type
     *
     * @param fileCategoryType file category type
     */
    DMFilePage getDirListByType(DMFileCategoryType fileCategoryType);

    /**
     * get file list by type and dir path
     *
     * @param fileCategoryType file categroy
     * @param dirPath          dir path
     * @return DMFilePage
     */
    DMFilePage getFileListInDirByType(DMFileCategoryType fileCategoryType, String dirPath, int pageNum);

    /**
     * 分类获取文件的接口，包含分页
     *
     * @param fileCategoryType 根据文件类型分类
     * @param dirPath          搜索dir的路径的file，例如："/mnt/usb1"
     */
    DMFilePage getFileListInDirByTypeAndPage(DMFileCategoryType fileCategoryType, String dirPath,
                                             int pageNum, int pageSize, int sortType);

    /**
     * 创建目录
     */
    int creatDir(String dir);

    /**
     * 删除file
     */
    int delete(DMDelete dmDelete);

    /**
     * 批量删除
     *
     * @return 0表示成功，0-255  表示失败
     */
    int delete(DMMultiDelete dmMultiDelete);

    /**
     * @param filecategoryType
     * @param existFileToProgramOrNotPath /mnt/usb1/android/data/com.xxx
     * @return int 0表示成功，0-255  表示失败
     */
    int deleteFileListInDirByType(DMFileCategoryType filecategoryType, String existFileToProgramOrNotPath);


    /**
     * check exists file
     */
    boolean isExisted(String path);

    /**
     * 下载文件
     */
    int download(DMDownload download);

    /**
     * get sort type
     */
    int getFileSortType();

    /**
     * set sort type
     */
    int setFileSortType(int sortType);

    /**
     * set sort order
     */
    int setFileSortOrder(int sortOrder);

    /**
     * get sort order
     */
    int getFileSortOrder();

    /**
     * Returns a model object rather than an error code.
     */
    DMStorageInfo getStorageInfo();

    /**
     * Both arguments are names passed as given; the result is an error code like the other
     * mutating calls.
     */
    int rename(String oldname, String newname);

    /**
     * Overload that takes a service context, for downloads that run under a service.
     */
    int download(Context serviceContext, DMDownload download);

    /**
     * Overload that also takes a Uri, so a download can target a content Uri instead of a plain
     * path.
     */
    int download(Context serviceContext, Uri uri, DMDownload download);

    /**
     * 上传
     */
    int upload(DMUpload upload);

    /**
     * 拷贝
     */
    int copy(DMCopy copy);


    /**
     * Returns only an error code; results are not in the return value.
     */
    int search(DMSearch dmSearch);

    /**
     * Unpaged album list, unlike getAlbumListByPage.
     */
    List<DMAlbumInfo> getAlbumList();

    /**
     * 隐藏文件 -- 设置shareBase目录文件的Hidden属性
     */
    int setFileHide(String filePath, boolean enbale);

    /**
     * 隐藏相簿 -- 设置shareBase目录文件的Hidden属性
     */
    int setAlbumHide(String filePath, boolean enbale);

    /**
     * get Mount PC Enable -- 设置mount PC盘符是否可用， 默认可用
     */
    boolean getMountPcEnable();

    /**
     * set Mount PC Enable -- 设置mount PC盘符是否可用
     *
     * @param enable true可用，false不可用， 默认可用
     */
    int setMountPcEnable(boolean enable);

    /**
     * 获取是否隐藏文件可见设置
     */
    boolean getHideFilesVisible();

    /**
     * 设置隐藏文件可见
     *
     * @param enable true可用，false不可用， 默认不可用
     */
    int setHideFilesVisible(boolean enable);

    /**
     * 流式下载
     */
    int streamDownload(DMStreamDownload dmStreamDownload);

    /**
     * 流式上传
     */
    int streamUpload(DMStreamUpload dmStreamUpload);

    /**
     * 手动实现系统的同步机制
     */
    int syncSystem();

    /**
     * 硬盘安全退出
     */
    int safetyExit();

    /**
     * 获取硬盘安全退出状态
     */
    int getSafetyExit();
}
