/*
 * Holds one search request: the directory path, the search text and the listener that receives the
 * matching DMFile list. Each request is tagged with a uid from DMSDKUtils.generateUid() when it is
 * built, so the request can later be stopped by that uid.
 */
package com.zenribex.dmsdk.model;

import com.zenribex.dmsdk.util.DMSDKUtils;

import java.util.List;

/**
 * <p>搜索功能实体类。</p>
 * <p>当搜索请求成功后，返回匹配搜索字符串的文件信息对象集合。</p>
 *
 */
public class DMSearch {

    /** 异步请求的标志，创建请求者必须保存该标志，依据该标志直接停止异步请求 */
    private int uid = -1;

    private String path;

    private String searchText;

    private OnSearchListener listener;

    /**
     * Replaces the -1 default with a generated uid, because this is the only constructor.
     */
    public DMSearch(String path, String text, OnSearchListener listener) {
        this.uid = DMSDKUtils.generateUid();
        this.path = path;
        this.searchText = text;
        this.listener = listener;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Overwrites the generated tag, so any stop request must use the new value.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public OnSearchListener getSearchListener() {
        return listener;
    }

    public void setSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 搜索操作回调接口。</p>
     *  当搜索任务完成时，触发FileSearched方法反馈搜索结果
     */
    public interface OnSearchListener {

        /**
         * 完成。调用此方法提示搜索结果。
         * @param files 搜索字符串匹配的文件信息对象集合
         */
        void onFileSearched(List<DMFile> files);

    }
}
