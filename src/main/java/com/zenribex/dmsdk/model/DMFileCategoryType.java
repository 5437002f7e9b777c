package com.zenribex.dmsdk.model;

/**
 * 文件分类。The ordinals double as the file type of a category list in the app
 * (FileManagerDirViewP), so new constants go at the end. The device codes (video 1, music 2,
 * picture 3, book 4, any other 0) are mapped in DMSdk.
 */
public enum DMFileCategoryType {
    /** 视频 */
    E_VIDEO_CATEGORY,
    /** 图片 */
    E_PICTURE_CATEGORY,
    /** 音乐 */
    E_MUSIC_CATEGORY,
    /** 文档 */
    E_BOOK_CATEGORY,
    /** 安装包 */
    E_SOFTWARE_CATEGORY,
    /** 其它 */
    E_OTHER_CATEGORY,
    /** 需第三方播放的视频 */
    E_UNSUPPORT_VIDEO_CATEGORY,
    /** 目录 */
    E_XLDIR_CATEGORY,
    /** 返回上一级 */
    E_XLFILE_UPPER
}
