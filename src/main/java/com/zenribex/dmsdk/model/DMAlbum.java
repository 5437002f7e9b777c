/*
 * Carries one page of album results: an error code, paging totals and the album list built from
 * the given array. The count fields are stored exactly as passed, with no check that they agree
 * with the list size.
 */
package com.zenribex.dmsdk.model;

import java.util.Arrays;
import java.util.List;

//图库相簿
public class DMAlbum {


    public int errorCode;

    public List<DMAlbumInfo> mDmAlbumInfos;

    /**
     * 结果集合
     */
    public int count;

    /**
     * 结果集合中文件总个数
     */
    public int totalCount;

    /**
     * 结果集合的总页数
     */
    public int totalPage;

    /**
     * 结果集合的单页大小
     */
    public int pageSize;

    /**
     * 结果集合中的文件的总大小
     */
    public long totalSize;


    public DMAlbum(int errorCode, int count, int totalCount, int totalPage, int pageSize, long totalSize, DMAlbumInfo[] dmAlbumInfos) {
        this.errorCode = errorCode;
        this.count = count;
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.pageSize = pageSize;
        this.totalSize = totalSize;
        if (dmAlbumInfos != null) {
            // Arrays.asList gives a fixed-size view backed by the caller's array, so set writes
            // through to that array while add or remove throws UnsupportedOperationException.
            mDmAlbumInfos = Arrays.asList(dmAlbumInfos);
        }
    }

    /**
     * Error-only result: the list stays null and every count and size stays 0.
     */
    public DMAlbum(int errorCode) {
        this.errorCode = errorCode;
    }

    public DMAlbum(int errorCode, DMAlbumInfo[] dmAlbumInfoArray) {
        this.errorCode = errorCode;
        if (dmAlbumInfoArray != null) {
            mDmAlbumInfos = Arrays.asList(dmAlbumInfoArray);
        }
    }
}
